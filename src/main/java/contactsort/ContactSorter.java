/*
 * Base for contact sorters: each subclass supplies a key and a pairwise comparison, and this class
 * checks a requested sort key against that key, sorts a contact list in place, and builds the
 * variables whose names come from the key.
 */
package contactsort;

import com.fenvolia.autocontacts.query2.json.ContactData;
import com.fenvolia.autocontacts.query2.json.ContactDatas;
import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public abstract class ContactSorter {

    public ArrayList getSortVariables() {
        // the variable name is the sort key prefixed with "ac"
        return taskervars.TaskerVariables.convert(taskervars.TaskerVariables.fromNames(new ArrayList(Arrays.asList(UtilAutoContacts.VAR_NAME_PREFIX + getKey()))));
    }

    public TaskerVariableClass getVariable() {
        ArrayList variables = taskervars.TaskerVariables.fromNames(new ArrayList(Arrays.asList(UtilAutoContacts.VAR_NAME_PREFIX + getKey())));
        if (variables.size() > 0)
            return (TaskerVariableClass) variables.get(0);
        // No variable was produced for the key, so callers get null.
        return null;
    }

    public boolean matches(String sortBy) {
        // A "0" key is rejected before the key comparison, so it matches no sorter.
        if (Util.isEmpty(sortBy) || "0".equals(sortBy))
            return false;
        return sortBy.equals(getKey());
    }

    public void sort(boolean reverse, ContactDatas contactDatas) {
        // Collections.sort is stable, so contacts that compare equal keep their relative order in
        // both directions.
        Collections.sort(contactDatas, new Comparator<ContactData>() {
                    @Override
                    public int compare(ContactData data1, ContactData data2) {
                        int result = compareContacts(data1, data2);
                        // Negating flips the order for reverse sorts; for example, a result of 3
                        // becomes -3.
                        return reverse ? result * -1 : result;
                    }
                });
    }

    protected abstract int compareContacts(ContactData first, ContactData second);

    protected abstract String getKey();
}
