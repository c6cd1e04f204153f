package contactsort;

import android.text.format.Time;

import com.fenvolia.autocontacts.query2.json.ContactData;

public class EventDateSorter extends ContactSorter {

    @Override
    protected int compare2(ContactData first, ContactData sec) {
        Time firstTime = first.getEventNextTime();
        Time secTime = sec.getEventNextTime();
        // Reference equality also covers both being null, which counts as equal.
        if (firstTime == secTime)
            return 0;
        // Contacts without a next event go after those with one, or first when reversed.
        if (firstTime == null)
            return 1;
        if (secTime == null)
            return -1;
        return Time.compare(firstTime, secTime);
    }

    @Override
    protected String getKey() {
        return "event_next_date";
    }
}
