/*
 * Turns free text into a numeric comparison on the subclass's column. The first run of digits is
 * the number and the first run of <, > or = characters is the operator.
 */
package app.contacts.query;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NumericFilter extends QueryFilter {
    private static final Pattern digitPattern = Pattern.compile("[0-9]+");
    private static final Pattern operatorPattern = Pattern.compile("[><=]+");

    public NumericFilter() {
    }

    @Override
    protected String formatValue(Object value) {
        return buildNumericSelection((String) value);
    }

    protected String buildNumericSelection(String input) {
        Matcher digitMatcher = digitPattern.matcher(input);
        Matcher operatorMatcher = operatorPattern.matcher(input);
        if (!digitMatcher.find()) {
            return null;
        }
        // Each run is searched for anywhere in the text, so ">=5" and "5>=" both give
        // "times_contacted >= 5" on that column. A plain "5" uses =, and text without digits gives
        // null.
        String operator = operatorMatcher.find() ? operatorMatcher.group() : "=";
        return getFilterName() + " " + operator + " " + digitMatcher.group();
    }

    protected abstract String getFilterName();
}
