package app.contacts.query;

public abstract class QueryFilter extends querybase.QueryPart {
    private String value;

    public QueryFilter() {
    }

    @Override
    protected void applyValue(Object obj) {
        this.value = formatValue(obj);
    }

    public String getValue() {
        return this.value;
    }

    protected abstract String formatValue(Object obj);
}
