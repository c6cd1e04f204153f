package contactsort;

import com.fenvolia.autocontacts.query2.json.ContactData;

public class NameSorter extends ContactSorter {

    @Override
    protected int compare2(ContactData contactData1, ContactData contactData2) {
        // Both names are lowercased, so case never changes the order.
        return contactData1.getName().toLowerCase().compareTo(contactData2.getName().toLowerCase());
    }

    @Override
    protected String getKey() {
        return "name";
    }
}
