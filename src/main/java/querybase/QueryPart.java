package querybase;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

/**
 * One part of a query: reads its value from the input and applies it when there is one.
 */
public abstract class QueryPart {
    public QueryPart() {
    }

    public void apply(InputQuery2 inputQuery2) {
        Object value = getQueryValue(inputQuery2);
        if (shouldApply(inputQuery2, value)) {
            applyValue(value);
        }
    }

    /**
     * By default a part applies when its value is set and, for text, not empty.
     */
    protected boolean shouldApply(InputQuery2 inputQuery2, Object value) {
        return value != null && !"".equals(value);
    }

    protected abstract Object getQueryValue(InputQuery2 inputQuery2);

    protected abstract void applyValue(Object value);
}
