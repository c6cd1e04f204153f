/*
 * Holds the filter criteria of a contacts query as one input screen under InputQuery2. Contact id,
 * name, times contacted, number, email, phone type and group label are kept as plain strings. The
 * two switches are Boolean objects that read as false until set. A further screen,
 * InputQuery2FilterAdvanced, is created on first access with this object as its parent, so the
 * settings form a three-level tree below the query root.
 */
package com.fenvolia.autocontacts.query2.json;

import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputQuery2Filter extends TaskerDynamicInput {
    private String queryContactId;
    private String queryContactName;
    /**
     * Kept as a string like the other criteria; nothing here parses it into a number.
     */
    private String queryContactTimesContacted;
    private String queryContactNumber;
    private String queryContactEmail;
    /**
     * Uses the Boolean wrapper rather than boolean, so an unset value stays null until
     * getQueryContactStarred first reads it.
     */
    private Boolean queryContactStarred;
    private String contactQueryPhoneType;
    private String contactQueryGroupLabel;
    private InputQuery2FilterAdvanced filterAdvanced;
    private Boolean contactOnlyPhoneDefault;

    public InputQuery2Filter(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput parent) {
        super(taskerIntent, parent);
    }

    @TaskerInput(Order = 20, Name = 2131755318, Description = 2131755319)
    public String getQueryContactId() {
        return queryContactId;
    }

    @TaskerInput(Order = 30, Name = 2131755320, Description = 2131755323)
    public String getQueryContactName() {
        return queryContactName;
    }

    @TaskerInput(Order = 40, Name = 2131755330, Description = 2131755331)
    public String getQueryContactTimesContacted() {
        return queryContactTimesContacted;
    }

    @TaskerInput(Order = 35, Name = 2131755324, Description = 2131755325)
    public String getQueryContactNumber() {
        return queryContactNumber;
    }

    @TaskerInput(Order = 37, Name = 2131755316, Description = 2131755317)
    public String getQueryContactEmail() {
        return queryContactEmail;
    }

    @TaskerInput(Order = 50, Name = 2131755328, Description = 2131755329, DefaultValue = 2131755192)
    public Boolean getQueryContactStarred() {
        // Reading replaces null with false and stores it, so this getter has a side effect. After
        // the first call the field is non-null unless the setter puts null back.
        if (queryContactStarred == null) queryContactStarred = false;
        return queryContactStarred;
    }

    @TaskerInput(Order = 60, Name = 2131755311, Description = 2131755312)
    public String getContactQueryPhoneType() {
        return contactQueryPhoneType;
    }

    @TaskerInput(Order = 70, Name = 2131755309, Description = 2131755310)
    public String getContactQueryGroupLabel() {
        return contactQueryGroupLabel;
    }

    @TaskerInput(Order = 9999999, Name = 2131755315, Description = 2131755181, IsScreen = true)
    public InputQuery2FilterAdvanced getFilterAdvancedSettings() {
        // Built lazily with this filter as parent, which places it at the third level below
        // InputQuery2. setFilterAdvancedSettings can swap in another instance.
        if (filterAdvanced == null)
            filterAdvanced = new InputQuery2FilterAdvanced(getTaskerIntent(), this);
        return filterAdvanced;
    }

    @TaskerInput(Order = 70, Name = 2131755307, Description = 2131755308, DefaultValue = 2131755192)
    public Boolean getContactOnlyPhoneDefault() {
        // Uses the same null-to-false default as the starred flag, written back into the field on
        // first read.
        if (contactOnlyPhoneDefault == null) contactOnlyPhoneDefault = false;
        return contactOnlyPhoneDefault;
    }

    public void setQueryContactId(String queryContactId) {
        this.queryContactId = queryContactId;
    }

    public void setQueryContactName(String queryContactName) {
        this.queryContactName = queryContactName;
    }

    public void setQueryContactTimesContacted(String queryContactTimesContacted) {
        this.queryContactTimesContacted = queryContactTimesContacted;
    }

    public void setQueryContactNumber(String queryContactNumber) {
        this.queryContactNumber = queryContactNumber;
    }

    public void setQueryContactEmail(String queryContactEmail) {
        this.queryContactEmail = queryContactEmail;
    }

    public void setQueryContactStarred(Boolean queryContactStarred) {
        this.queryContactStarred = queryContactStarred;
    }

    public void setContactQueryPhoneType(String contactQueryPhoneType) {
        this.contactQueryPhoneType = contactQueryPhoneType;
    }

    public void setContactQueryGroupLabel(String contactQueryGroupLabel) {
        this.contactQueryGroupLabel = contactQueryGroupLabel;
    }

    public void setFilterAdvancedSettings(InputQuery2FilterAdvanced filterAdvanced) {
        this.filterAdvanced = filterAdvanced;
    }

    public void setContactOnlyPhoneDefault(Boolean contactOnlyPhoneDefault) {
        this.contactOnlyPhoneDefault = contactOnlyPhoneDefault;
    }
}
