/*
 * Formats a list setting as an SQL IN clause on the subclass's column.
 */
package app.contacts.query;

import com.fenvolia.common.Util;

public abstract class InFilter extends QueryFilter {
    public InFilter() {
    }

    @Override
    protected String formatValue(Object value) {
        return buildInSelection((String) value);
    }

    protected String buildInSelection(String input) {
        String[] values = Util.splitValues(input);
        // Escape quotes so each value stays a single SQL literal
        if (values != null) {
            for (int index = 0; index < values.length; index++) {
                if (values[index] != null) {
                    values[index] = values[index].replace("'", "''");
                }
            }
        }
        // Values are joined with quote-comma-quote and wrapped, so a and o'b on the lookup column
        // give "lookup IN ('a','o''b')".
        String joined = Util.join(values, "','");
        return getFilterName() + " IN  ('" + joined + "')";
    }

    protected abstract String getFilterName();
}
