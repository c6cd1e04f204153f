/*
 * Orders contacts alphabetically by name, ignoring case by lowercasing both names.
 */
package contactsort;

import com.fenvolia.autocontacts.query2.json.ContactData;

public class NameSorter extends ContactSorter {

    @Override
    protected int compareContacts(ContactData first, ContactData second) {
        // Both names must be non-null.
        return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
    }

    @Override
    protected String getKey() {
        return ContactData.VARIABLE_NAME;
    }
}
