/*
 * A boolean filter applies only when its value is true, and it formats as the subclass's column
 * equal to 1 or 0.
 */
package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

public abstract class BooleanFilter extends QueryFilter {

    public BooleanFilter() {
        super();
    }

    @Override
    protected boolean shouldApply(InputQuery2 inputQuery2, Object value) {
        return matchesBoolean(inputQuery2, (Boolean) value);
    }

    @Override
    protected String formatValue(Object value) {
        return formatBoolean((Boolean) value);
    }

    /**
     * For example, on column starred, true gives "starred = 1" and false gives "starred = 0".
     */
    protected String formatBoolean(Boolean value) {
        return getFilterName() + " = " + ((value.booleanValue() ? 1 : 0));
    }

    protected boolean matchesBoolean(InputQuery2 inputQuery2, Boolean value) {
        return value;
    }

    protected abstract String getFilterName();
}
