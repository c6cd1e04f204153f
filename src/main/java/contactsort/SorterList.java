/*
 * Holds the fixed set of sorters (name, next event date, nickname) and offers static lookups. Each
 * lookup builds a fresh list, finds the sorter whose key equals the requested one, and then either
 * sorts contacts with it or returns its variables.
 */
package contactsort;

import com.fenvolia.autocontacts.query2.json.ContactDatas;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

public class SorterList extends ArrayList<ContactSorter> {

    /**
     * Gives the matching sorter's variables, or an empty list for an empty, "0" or unknown key; never
     * null.
     */
    public static ArrayList getSortVariablesFor(String key) {
        if (!Util.isEmpty(key) && !"0".equals(key)) {
            for (ContactSorter sorter : createSorters()) {
                if(sorter.matches(key)) {
                    return sorter.getSortVariables();
                }
            }
        }
        return new ArrayList();
    }

    public static SorterList createSorters() {
        SorterList sorterList = new SorterList();
        sorterList.add(new NameSorter());
        sorterList.add(new EventDateSorter());
        sorterList.add(new NicknameSorter());
        return sorterList;
    }

    /**
     * Unlike getSortVariablesFor, this returns null when the key is empty, "0" or unknown.
     */
    public static TaskerVariableClass getVariableFor(String key) {
        if (!Util.isEmpty(key) && !"0".equals(key)) {
            for (ContactSorter sorter : createSorters()) {
                if (sorter.matches(key)) {
                    return sorter.getVariable();
                }
            }
        }
        return null;
    }

    public static void sortAll(String key, boolean reverse, ContactDatas contactDatas) {
        // A new list is built on each call, so no sorter instance is shared between sorts.
        SorterList.createSorters().sortFor(key, reverse, contactDatas);
    }

    public void sortFor(String key, boolean reverse, ContactDatas contactDatas) {
        // Exits before the loop even though matches repeats this check for every sorter.
        if (Util.isEmpty(key) || "0".equals(key))
            return;
        // The loop does not stop at a match, so every sorter whose key matches sorts the list in
        // turn.
        for (ContactSorter sorter : this) {
            if(sorter.matches(key)) {
                sorter.sort(reverse, contactDatas);
            }
        }
    }
}
