/*
 * Holds the advanced query settings: a single string, the query joiner, exposed through its
 * annotated getter. InputQuery2 creates this object on first access as a child screen with itself
 * as parent.
 */
package com.fenvolia.autocontacts.query2.json;

import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputQuery2Advanced extends TaskerDynamicInput {
    private String queryJoiner;

    public InputQuery2Advanced(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput parent) {
        super(taskerIntent, parent);
    }

    @TaskerInput(Order = 100001, Name = 2131755335, Description = 2131755336, DefaultValue = 2131755063)
    public String getQueryJoiner() {
        return queryJoiner;
    }

    public void setQueryJoiner(String queryJoiner) {
        this.queryJoiner = queryJoiner;
    }
}
