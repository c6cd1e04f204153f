/*
 * Connects Tasker to the plug-in. onReceive rebuilds the action from the fire intent, marks an
 * ordered broadcast as pending and starts the action's service with the same extras. getVars reads
 * the public getters annotated with @TaskerVariable to describe Tasker variables, and
 * getTaskerVariableClassesFromClass calls it for a whole class.
 */
package com.fenvolia.common.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import intents.IntentFactory;

/**
 * Tasker's fire entry (com.twofortyfouram.locale.intent.action.FIRE_SETTING): hands the intent to
 * the action's long-running service, which signals Tasker when done. Also lists the Tasker
 * variables of a class.
 */
public class BroadcastReceiverQuery extends BroadcastReceiver {
    public static final int RESULT_CODE_PENDING = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        IntentTaskerActionPlugin action = new IntentFactory(context).create(intent);
        // The result code can be set only on an ordered broadcast, so it is set only there.
        if (isOrderedBroadcast()) setResultCode(RESULT_CODE_PENDING);
        // The copied intent keeps every extra and the action, and only its target class changes.
        context.startService(new Intent(intent).setClass(context, action.getLongRunningServiceClass()));
    }

    public static ArrayList<TaskerVariableClass> getTaskerVariableClassesFromClass(Context context, String prefix, Class<?> cls, boolean multiple) {
        ArrayList<TaskerVariableClass> vars = getVars(context, prefix, cls, null, true, null);
        // multiple overrides each variable's own Multiple flag.
        if (multiple) for (TaskerVariableClass var : vars) var.setMultiple(true);
        return vars;
    }

    /**
     * The @TaskerVariable getters of cls, sorted by label. With checkApi, those outside the
     * running API level are left out. labelPrefix, when given, starts each label.
     */
    public static ArrayList<TaskerVariableClass> getVars(Context context, String prefix, Class<?> cls, ArrayList<String> namesToOmit, boolean checkApi, Object labelPrefix) {
        ArrayList<TaskerVariableClass> vars = new ArrayList<>();
        // getMethods also returns public inherited getters.
        for (Method method : cls.getMethods()) {
            TaskerVariable variable = method.getAnnotation(TaskerVariable.class);
            if (variable == null) continue;
            if (checkApi && (Build.VERSION.SDK_INT < variable.MinApi() || Build.VERSION.SDK_INT > variable.MaxApi())) continue;
            String name = variable.Name();
            // With no Name given, "getBatteryLevel" becomes "batterylevel" and "isCharging"
            // becomes "charging".
            if (name.isEmpty()) name = method.getName().replaceFirst("^(get|is)", "").toLowerCase();
            // Omission compares the name before the prefix is added.
            if (namesToOmit != null && namesToOmit.contains(name)) continue;
            String label = labelPrefix == null ? variable.Label() : labelPrefix + variable.Label();
            // With prefix "p_", the name "charging" is stored as "p_charging".
            vars.add(new TaskerVariableClass(prefix + name, label, variable.Metadata(), variable.Multiple(), method));
        }
        // String.compareTo is case-sensitive, so labels that start with an uppercase letter sort
        // before lowercase ones.
        Collections.sort(vars, new Comparator<TaskerVariableClass>() {
            @Override
            public int compare(TaskerVariableClass a, TaskerVariableClass b) {
                return a.getLabel().compareTo(b.getLabel());
            }
        });
        return vars;
    }
}
