package com.fenvolia.common.tasker.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The inputs of a dynamic Tasker action: its @TaskerInput getters (with their setters), String or
 * Boolean values, or child screens (IsScreen). Stored as JSON; transient fields are left out.
 */
public class TaskerDynamicInput {
    private transient IntentTaskerActionPluginDynamic taskerIntent;
    private transient TaskerDynamicInput parent;

    public TaskerDynamicInput(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput parent) {
        this.taskerIntent = taskerIntent;
        this.parent = parent;
    }

    public IntentTaskerActionPluginDynamic getTaskerIntent() {
        return taskerIntent;
    }

    /** The @TaskerInput getters, by Order. */
    public ArrayList<Method> getInputs() {
        ArrayList<Method> inputs = new ArrayList<>();
        for (Method method : getClass().getMethods()) {
            if (method.getAnnotation(TaskerInput.class) != null) inputs.add(method);
        }
        Collections.sort(inputs, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return Integer.compare(a.getAnnotation(TaskerInput.class).Order(), b.getAnnotation(TaskerInput.class).Order());
            }
        });
        return inputs;
    }

    public Object getValue(Method getter) {
        return invoke(getter.getName(), new Class[0]);
    }

    public void setValue(Method getter, Object value) {
        invoke("set" + getter.getName().substring(3), new Class[]{getter.getReturnType()}, value);
    }

    /** The "key:label" options of an input, static or from its OptionsDynamic method. */
    public String[] getOptions(TaskerInput input) {
        if (!input.OptionsDynamic().isEmpty()) return (String[]) invoke(input.OptionsDynamic(), new Class[0]);
        return input.Options();
    }

    /** The text shown for a value: through OptionsBlurb, else the label of its option. */
    public String getValueText(TaskerInput input, String value) {
        ArrayList<String> texts = new ArrayList<>();
        for (String item : input.IsOptionsMultiple() ? value.split(",") : new String[]{value}) {
            String text = item;
            if (!input.OptionsBlurb().isEmpty()) {
                text = (String) invoke(input.OptionsBlurb(), new Class[]{String.class}, item);
            } else {
                for (String option : getOptions(input)) {
                    if (option.startsWith(item + ":")) text = option.substring(item.length() + 1);
                }
            }
            if (text != null) texts.add(text);
        }
        return TextUtils.join(", ", texts);
    }

    /** Sets the parent links after loading from JSON, creating missing child screens. */
    void attach(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput parent) {
        this.taskerIntent = taskerIntent;
        this.parent = parent;
        for (Method input : getInputs()) {
            if (input.getAnnotation(TaskerInput.class).IsScreen()) ((TaskerDynamicInput) getValue(input)).attach(taskerIntent, this);
        }
    }

    /** Gives every unset input of this screen and its child screens its DefaultValue. */
    void applyDefaults(Context context) {
        for (Method input : getInputs()) {
            TaskerInput annotation = input.getAnnotation(TaskerInput.class);
            if (annotation.IsScreen()) {
                ((TaskerDynamicInput) getValue(input)).applyDefaults(context);
            } else if (annotation.DefaultValue() != 0 && getValue(input) == null) {
                String value = context.getString(annotation.DefaultValue());
                setValue(input, input.getReturnType() == Boolean.class ? (Object) Boolean.valueOf(value) : value);
            }
        }
    }

    /** "Name: value" lines of the set inputs, child screens included. */
    public void appendBlurb(Context context, StringBuilder sb) {
        for (Method input : getInputs()) {
            TaskerInput annotation = input.getAnnotation(TaskerInput.class);
            Object value = getValue(input);
            if (annotation.IsScreen()) {
                ((TaskerDynamicInput) value).appendBlurb(context, sb);
            } else if (value != null) {
                IntentTaskerPlugin.appendIfNotNull(sb, context.getString(annotation.Name()), value instanceof String ? getValueText(annotation, (String) value) : value);
            }
        }
    }

    private Object invoke(String name, Class[] types, Object... args) {
        try {
            return getClass().getMethod(name, types).invoke(this, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
