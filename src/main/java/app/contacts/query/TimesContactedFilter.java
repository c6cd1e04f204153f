/*
 * Compares times_contacted with the number, and optional operator, found in the query's
 * times-contacted text, as parsed by NumericFilter.
 */
package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

public class TimesContactedFilter extends NumericFilter {
    public TimesContactedFilter() {
    }

    @Override
    protected String getFilterName() {
        return "times_contacted";
    }

    @Override
    protected String getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2.getQueryFilterSettings().getQueryContactTimesContacted();
    }
}
