package com.fenvolia.common.tasker;

import java.lang.reflect.Method;

/**
 * One Tasker variable read off a @TaskerVariable getter. A multiple variable is named with a
 * trailing "()", as Tasker names arrays.
 */
public class TaskerVariableClass {
    private final String name;
    private final String label;
    private final String metadata;
    private boolean multiple;
    private final transient Method method;

    public TaskerVariableClass(String name, String label, String metadata, boolean multiple, Method method) {
        this.name = name;
        this.label = label;
        this.metadata = metadata;
        this.multiple = multiple;
        this.method = method;
    }

    public String getName() {
        return multiple ? name + "()" : name;
    }

    public String getLabel() {
        return label;
    }

    public String getMetadata() {
        return metadata;
    }

    /** The value of this variable's getter on source. */
    public Object getValue(Object source) {
        try {
            return method.invoke(source);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }
}
