package contactsort;

import com.fenvolia.autocontacts.query2.json.ContactData;
import com.fenvolia.common.Util;

public class NicknameSorter extends ContactSorter {

    @Override
    protected int compare2(ContactData contactData1, ContactData contactData2) {
        // Ordering comes from Util.compareStrings, always called here with its flag set to true.
        return Util.compareStrings(contactData1.getNickname(), contactData2.getNickname(), true);
    }

    @Override
    protected String getKey() {
        return "nickname";
    }
}
