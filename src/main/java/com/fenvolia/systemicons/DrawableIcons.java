/*
 * Builds a list of DrawableIcon entries by reflecting over the static fields of a class supplied
 * by the subclass, pairing each field's int value with its name. Lookups by name or resource id
 * are linear scans. When a lookup misses, a default icon is returned if a default name was given,
 * otherwise null. Passing true to the boolean constructor skips the reflection and leaves the list
 * empty.
 */
package com.fenvolia.systemicons;

import icons.DrawableIcon;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

@Keep
abstract public class DrawableIcons extends ArrayList<DrawableIcon> {
	private static final long serialVersionUID = 6476965849420620924L;
	private int defaultResId;
    private String defaultResName;

    public DrawableIcons() {
        this(false);
    }

    public DrawableIcons(boolean loadFrameworkResources) {
        if (!loadFrameworkResources) {
            // Called while the superclass constructor runs, before subclass field initializers, so
            // the override must not depend on instance fields. A null result leaves the list
            // empty.
            Class<?> drawableClass = getDrawableClass();
            if (drawableClass != null) {
                for (Field drawableField : drawableClass.getDeclaredFields()) {
                    if (Modifier.isStatic(drawableField.getModifiers())) {
                        try {
                            // A field not convertible to int throws IllegalArgumentException,
                            // which is printed and skipped, so one bad field does not stop the
                            // loop.
                            add(drawableField.getInt(null), drawableField.getName());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public DrawableIcons(int defaultResId, String defaultResName) {
        this();
        this.defaultResId = defaultResId;
        this.defaultResName = defaultResName;
    }

    abstract public Class<?> getDrawableClass();

    private DrawableIcon getDefaultOrNull() {
        if (defaultResName == null) return null;
        return new DrawableIcon(defaultResId, defaultResName);
    }

    public void add(Integer resourceId, String name) {
        add(new DrawableIcon(resourceId, name));
    }

    public DrawableIcon getByName(String name) {
        // A null or empty name never matches and goes straight to the default.
        if (name == null || name.equals("")) return getDefaultOrNull();
        for (DrawableIcon icon : this) {
            if (icon.getName().equals(name)) return icon;
        }
        return getDefaultOrNull();
    }

    public DrawableIcon getByResId(int resourceId) {
        for (DrawableIcon icon : this) {
            if (icon.getResId()==resourceId) return icon;
        }
        return getDefaultOrNull();
    }
}
