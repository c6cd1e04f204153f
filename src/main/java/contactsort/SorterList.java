package contactsort;

import com.fenvolia.autocontacts.query2.json.ContactDatas;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

public class SorterList extends ArrayList<ContactSorter> {

    /**
     * Gives the matching sorter's list, or an empty list for an empty, "0" or unknown key; never
     * null.
     */
    public static ArrayList getSortedListFor(String s) {
        if (!Util.isEmpty(s) && !"0".equals(s)) {
            for (ContactSorter sorter : createSorters()) {
                if(sorter.matches(s)) {
                    return sorter.getSortedList();
                }
            }
        }
        return new ArrayList();
    }

    /**
     * Builds new sorters on every call; each has its own key, so at most one matches.
     */
    public static SorterList createSorters() {
        SorterList sorterList = new SorterList();
        sorterList.add(new NameSorter());
        sorterList.add(new EventDateSorter());
        sorterList.add(new NicknameSorter());
        return sorterList;
    }

    /**
     * Gives null for an empty, "0" or unknown key, or when the matching sorter finds no variable.
     */
    public static TaskerVariableClass getVariableFor(String s) {
        if (!Util.isEmpty(s) && !"0".equals(s)) {
            for (ContactSorter sorter : createSorters()) {
                if (sorter.matches(s)) {
                    return sorter.getVariable();
                }
            }
        }
        return null;
    }

    public static void sortAll(String key, boolean reverse, ContactDatas contactDatas) {
        SorterList.createSorters().sortFor(key, reverse, contactDatas);
    }

    public void sortFor(String s, boolean reverse, ContactDatas contactDatas) {
        if (Util.isEmpty(s) || "0".equals(s))
            return;
        // Every matching sorter runs, not only the first; with distinct keys that is at most one
        // sort.
        for (ContactSorter sorter : this) {
            if(sorter.matches(s)) {
                sorter.sort(reverse, contactDatas);
            }
        }
    }
}
