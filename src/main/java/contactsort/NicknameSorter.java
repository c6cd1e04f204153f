/*
 * Orders contacts by nickname through the shared string comparison helper, called with its flag
 * set to true.
 */
package contactsort;

import com.fenvolia.autocontacts.query2.json.ContactData;
import com.fenvolia.common.Util;

public class NicknameSorter extends ContactSorter {

    @Override
    protected int compareContacts(ContactData first, ContactData second) {
        return Util.compareStrings(first.getNickname(), second.getNickname(), true);
    }

    @Override
    protected String getKey() {
        return ContactData.VARIABLE_NICKNAME;
    }
}
