/*
 * Models the user-editable settings of a contacts query as a tree of input objects. This root
 * keeps three strings: which fields to return, the sort field and the sort direction. It also owns
 * a filter screen and an advanced screen, each created on first access with this object as its
 * parent. Choice lists and their display labels come from methods that the TaskerInput annotations
 * name by string, and the field list is built once from the variables that ContactData exposes.
 */
package com.fenvolia.autocontacts.query2.json;

import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.BroadcastReceiverQuery;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.util.ArrayList;

public class InputQuery2 extends TaskerDynamicInput {
    private InputQuery2Advanced queryAdvanced;
    private InputQuery2Filter queryFilter;
    /**
     * Cache behind getTaskerVariableClassesFromClass. It is transient, so serialization leaves it
     * out, and it is rebuilt on the next access.
     */
    private transient ArrayList<TaskerVariableClass> taskerVariableClassesFromClass;
    private String queryContactsFieldsToGet;
    private String contactSort;
    private String contactSortDirection;

    // Lazily built list of the variables that ContactData exposes
    private synchronized ArrayList<TaskerVariableClass> getTaskerVariableClassesFromClass() {
        // The check and build run under the method's lock, so concurrent first callers share one
        // list rather than each building one and overwriting the other's.
        if (taskerVariableClassesFromClass == null) {
            taskerVariableClassesFromClass = BroadcastReceiverQuery.getTaskerVariableClassesFromClass(CommonApplication.getContext(), UtilAutoContacts.VAR_NAME_PREFIX, ContactData.class, true);
        }
        return taskerVariableClassesFromClass;
    }

    public InputQuery2(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput parent) {
        super(taskerIntent, parent);
    }

    @TaskerInput(Order = 99999, Name = 2131755314, Description = 2131755181, Options = {"0:" + "Ascending", "1:" + "Descending"}, DefaultValue = 2131755356, OptionsBlurb = "getContactSortDirectionBlurb")
    public String getContactSortDirection() {
        return contactSortDirection;
    }

    @SuppressWarnings("unused")
    public String getContactSortDirectionBlurb(String direction) {
        ContactSortDirection enumDirection = Util.getEnumFromString(direction, ContactSortDirection.class);
        if (enumDirection == null) return null;
        return enumDirection.name();
    }

    public ContactSortDirection getContactSortDirectionEnum() {
        // The value is converted on every call rather than cached, so it follows the latest
        // setContactSortDirection value and may be null.
        return Util.getEnumFromString(getContactSortDirection(), ContactSortDirection.class);
    }

    @TaskerInput(Order = 99998, Name = 2131755313, Description = 2131755181, OptionsDynamic = "getSortFields")
    public String getContactSort() {
        return contactSort;
    }

    @SuppressWarnings("unused")
    public String[] getSortFields() {
        ArrayList<String> options = new ArrayList<>();
        options.add("0:Don't Sort");
        options.add("name:Name");
        options.add("event_next_date:Next Event Date");
        options.add("nickname:Nickname");
        return options.toArray(new String[options.size()]);
    }

    @TaskerInput(Order = 100000, Name = 2131755196, Description = 2131755181, OptionsDynamic = "getFieldsToGet", OptionsBlurb = "getFieldToGetName", IsOptionsMultiple = true, DefaultValue = 2131755263)
    public String getQueryContactsFieldsToGet() {
        return queryContactsFieldsToGet;
    }

    @SuppressWarnings("unused")
    public String[] getFieldsToGet() {
        ArrayList<String> options = new ArrayList<>();
        // The loop condition calls the getter on every pass, so the cache is already built before
        // the body reads the field directly.
        for (int index = 0; index < getTaskerVariableClassesFromClass().size(); index++) {
            TaskerVariableClass variable = taskerVariableClassesFromClass.get(index);
            // A variable named X and labelled Y gives the entry X:Y. getFieldToGetName maps the X
            // part back to Y.
            options.add(variable.getName() + ":" + variable.getLabel());
        }
        return options.toArray(new String[options.size()]);
    }

    @SuppressWarnings("unused")
    public String getFieldToGetName(String value) {
        for (TaskerVariableClass variable : getTaskerVariableClassesFromClass()) {
            if (value.equals(variable.getName())) {
                value = variable.getLabel();
                break;
            }
        }
        return value;
    }

    @TaskerInput(Order = 20, Name = 2131755332, Description = 2131755181, IsScreen = true)
    public InputQuery2Filter getQueryFilterSettings() {
        // Created once with the same intent and this object as parent. Later calls return that
        // instance until setQueryFilterSettings replaces it.
        if (queryFilter == null)
            queryFilter = new InputQuery2Filter(getTaskerIntent(), this);
        return queryFilter;
    }

    @TaskerInput(Order = 100001, Name = 2131755055, Description = 2131755181, IsScreen = true)
    public InputQuery2Advanced getQueryAdvancedSettings() {
        // Uses the same lazy pattern as the filter screen, here for the advanced screen.
        if (queryAdvanced == null)
            queryAdvanced = new InputQuery2Advanced(getTaskerIntent(), this);
        return queryAdvanced;
    }

    public void setQueryFilterSettings(InputQuery2Filter queryFilter) {
        this.queryFilter = queryFilter;
    }

    public void setQueryAdvancedSettings(InputQuery2Advanced queryAdvanced) {
        this.queryAdvanced = queryAdvanced;
    }

    public void setQueryContactsFieldsToGet(String queryContactsFieldsToGet) {
        this.queryContactsFieldsToGet = queryContactsFieldsToGet;
    }

    public void setContactSort(String contactSort) {
        this.contactSort = contactSort;
    }

    public void setContactSortDirection(String contactSortDirection) {
        this.contactSortDirection = contactSortDirection;
    }

    /**
     * Each constant carries a short direction string, ASC or DESC, which getDirection returns.
     * getContactSortDirectionEnum is how the stored option string reaches these constants.
     */
    public enum ContactSortDirection {
        Ascending("ASC"), Descending("DESC");

        private String direction;

        ContactSortDirection(String direction) {
            this.direction = direction;
        }

        public String getDirection() {
            return direction;
        }
    }
}
