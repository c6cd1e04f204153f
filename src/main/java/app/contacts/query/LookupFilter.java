/*
 * Restricts rows to the lookup keys listed in the query's contact-id setting, formatted by
 * InFilter.
 */
package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

public class LookupFilter extends InFilter {
    public LookupFilter() {
    }

    @Override
    protected String getFilterName() {
        return "lookup";
    }

    @Override
    protected String getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2.getQueryFilterSettings().getQueryContactId();
    }
}
