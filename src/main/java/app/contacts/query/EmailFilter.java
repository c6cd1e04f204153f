package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

public class EmailFilter extends InFilter {
    public EmailFilter() {
    }

    @Override
    protected String getFilterName() {
        return "data1";
    }

    @Override
    protected String getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2.getQueryFilterSettings().getQueryContactEmail();
    }
}
