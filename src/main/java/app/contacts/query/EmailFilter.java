package app.contacts.query;

import android.provider.ContactsContract;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

public class EmailFilter extends InFilter {
    public EmailFilter() {
    }

    /**
     * Rows of other MIME types stay, so a contact's other fields are still read; a contact without
     * the email is left out per contact.
     */
    @Override
    protected String formatValue(Object value) {
        return "mimetype <> '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' OR " + super.formatValue(value);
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
