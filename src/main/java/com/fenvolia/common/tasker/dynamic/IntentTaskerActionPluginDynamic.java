package com.fenvolia.common.tasker.dynamic;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.GsonHolder;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A Tasker action whose inputs are a TaskerDynamicInput tree (TInput, the class's type argument),
 * kept as JSON in the bundle. Subclasses implement fire(), fillLocalVarsAndValues() and
 * getConfigActivity() (a subclass of ActivityConfigDynamic) and read getTaskerInput().
 */
public abstract class IntentTaskerActionPluginDynamic<TInput extends TaskerDynamicInput> extends IntentTaskerActionPlugin {
    public static final String BUNDLE_KEY_INPUT = "com.fenvolia.common.tasker.dynamic.INPUT";

    private TInput taskerInput;

    public IntentTaskerActionPluginDynamic(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentTaskerActionPluginDynamic(Context context) {
        super(context);
    }

    protected abstract String getVarNamePrefix();

    @Override
    protected void addKeysToList() {
        stringKeys.add(BUNDLE_KEY_INPUT);
    }

    /**
     * The inputs read from the bundle; with none there, a new TInput (parent null) with its
     * DefaultValues.
     */
    public TInput getTaskerInput() {
        if (taskerInput == null) {
            Class<TInput> inputClass = getInputClass();
            String json = getTaskerBundle().getString(BUNDLE_KEY_INPUT);
            if (json != null) {
                taskerInput = GsonHolder.getGson().fromJson(json, inputClass);
                taskerInput.attach(this, null);
            } else {
                try {
                    taskerInput = inputClass.getConstructor(IntentTaskerActionPluginDynamic.class, TaskerDynamicInput.class).newInstance(this, null);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                taskerInput.applyDefaults(context);
            }
        }
        return taskerInput;
    }

    /** Stores the inputs in the bundle. */
    public void saveTaskerInput() {
        getTaskerBundle().putString(BUNDLE_KEY_INPUT, GsonHolder.getGson().toJson(getTaskerInput()));
    }

    @Override
    public void setExtraStringBlurb() {
        StringBuilder sb = new StringBuilder();
        getTaskerInput().appendBlurb(context, sb);
        setExtraStringBlurb(sb.toString());
    }

    private Class<TInput> getInputClass() {
        for (Class<?> cls = getClass(); ; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
                return (Class<TInput>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
    }
}
