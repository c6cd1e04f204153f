/*
 * Orders contacts by their next event time, earliest first, and puts contacts without a time after
 * all dated ones.
 */
package contactsort;

import android.text.format.Time;

import com.fenvolia.autocontacts.query2.json.ContactData;

public class EventDateSorter extends ContactSorter {

    @Override
    protected int compareContacts(ContactData first, ContactData second) {
        Time firstTime = first.getEventNextTime();
        Time secondTime = second.getEventNextTime();
        // Reference equality also catches both times being null, which then count as equal.
        if (firstTime == secondTime)
            return 0;
        if (firstTime == null)
            return 1;
        if (secondTime == null)
            return -1;
        // Time.compare is negative when the first time is earlier.
        return Time.compare(firstTime, secondTime);
    }

    @Override
    protected String getKey() {
        return ContactData.VARIABLE_EVENT_NEXT_DATE;
    }
}
