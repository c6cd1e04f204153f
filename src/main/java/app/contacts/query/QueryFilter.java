/*
 * Holds the SQL text a subclass formats from the value passed to applyValue; FilterChain reads it
 * through getValue.
 */
package app.contacts.query;

public abstract class QueryFilter extends querybase.QueryPart {
    private String value;

    public QueryFilter() {
    }

    @Override
    protected void applyValue(Object value) {
        this.value = formatValue(value);
    }

    public String getValue() {
        return this.value;
    }

    protected abstract String formatValue(Object value);
}
