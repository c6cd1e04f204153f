/*
 * Gives dynamic-input Tasker actions the same long-running service and variable-name prefix that
 * IntentQueryContacts uses. Subclasses supply only their input type and action logic.
 */
package com.fenvolia.autocontacts.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocontacts.service.ServiceLongRunningTaskerActionAutoContacts;
import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class IntentTaskerActionPluginDynamicBase<TInput extends TaskerDynamicInput> extends IntentTaskerActionPluginDynamic<TInput> {
	public IntentTaskerActionPluginDynamicBase(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentTaskerActionPluginDynamicBase(Context context) {
		super(context);
	}

	@Override
	public Class getLongRunningServiceClass() {
		return ServiceLongRunningTaskerActionAutoContacts.class;
	}

	/**
	 * The shared prefix keeps the variable names from dynamic actions consistent with those set by
	 * the contact query action.
	 */
	@Override
	protected String getVarNamePrefix() {
		return UtilAutoContacts.VAR_NAME_PREFIX;
	}
}
