/*
 * Holds the advanced filter options for a contacts query: a name pattern string and a Boolean for
 * empty fields. InputQuery2Filter creates this screen on first access with itself as parent.
 */
package com.fenvolia.autocontacts.query2.json;

import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputQuery2FilterAdvanced extends TaskerDynamicInput {
    private String queryContactNameRegex;
    private Boolean queryGetEmptyFields;

    public InputQuery2FilterAdvanced(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput parent) {
        super(taskerIntent, parent);
    }

    @TaskerInput(Order = 10, Name = 2131755321, Description = 2131755322)
    public String getQueryContactNameRegex() {
        // Returned exactly as stored. Nothing here compiles or checks the pattern, so an invalid
        // expression passes through unchanged.
        return queryContactNameRegex;
    }

    @TaskerInput(Order = 20, Name = 2131755333, Description = 2131755334, DefaultValue = 2131755192)
    public Boolean getQueryGetEmptyFields() {
        // A null value reads as false and is stored, so the flag defaults to off and stays
        // non-null after the first read.
        if (queryGetEmptyFields == null) queryGetEmptyFields = false;
        return queryGetEmptyFields;
    }

    public void setQueryContactNameRegex(String queryContactNameRegex) {
        this.queryContactNameRegex = queryContactNameRegex;
    }

    public void setQueryGetEmptyFields(Boolean queryGetEmptyFields) {
        this.queryGetEmptyFields = queryGetEmptyFields;
    }
}
