package taskervars;

import com.fenvolia.autocontacts.query2.json.ContactData;
import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.tasker.BroadcastReceiverQuery;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

/**
 * The "ac" variables of ContactData, looked up by name.
 */
public class TaskerVariables {
    /**
     * The variables with the given names, in that order; a trailing "()" is ignored and unknown or
     * repeated names are dropped.
     */
    public static ArrayList<TaskerVariableClass> fromNames(ArrayList<String> names) {
        ArrayList<TaskerVariableClass> all = BroadcastReceiverQuery.getTaskerVariableClassesFromClass(CommonApplication.getContext(), UtilAutoContacts.VAR_NAME_PREFIX, ContactData.class, true);
        ArrayList<TaskerVariableClass> result = new ArrayList<>();
        for (String name : names) {
            for (TaskerVariableClass variable : all) {
                if (variable.getName().replace("()", "").equals(name.replace("()", "")) && !result.contains(variable)) {
                    result.add(variable);
                }
            }
        }
        return result;
    }

    /**
     * The variables as the typed list the query action keeps its fields in.
     */
    public static ArrayList<TaskerVariableClass> convert(ArrayList variables) {
        return new ArrayList<TaskerVariableClass>(variables);
    }
}
