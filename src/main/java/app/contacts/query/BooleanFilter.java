package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

public abstract class BooleanFilter extends QueryFilter {

    public BooleanFilter() {
        super();
    }

    @Override
    protected boolean shouldApply(InputQuery2 inputQuery2, Object obj) {
        return matchesBoolean(inputQuery2, (Boolean) obj);
    }

    @Override
    protected String formatValue(Object obj) {
        return formatBoolean((Boolean) obj);
    }

    /**
     * For example, true gives "starred = 1". A null Boolean throws when unboxed.
     */
    protected String formatBoolean(Boolean bool) {
        return getFilterName() + " = " + ((bool.booleanValue() ? 1 : 0));
    }

    /**
     * By default the filter applies only when the value is true.
     */
    protected boolean matchesBoolean(InputQuery2 inputQuery2, Boolean bool) {
        return bool;
    }

    protected abstract String getFilterName();
}
