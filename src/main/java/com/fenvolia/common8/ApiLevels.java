/*
 * Compares the device's SDK_INT with a given API level; isAtLeastSdk simply calls isAtLeast.
 */
package com.fenvolia.common8;

import android.os.Build;

public class ApiLevels {
    public static boolean isBelow(int api) {
        return Build.VERSION.SDK_INT < api;
    }

    public static boolean isAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    public static boolean isAtLeastSdk(int api) {
        return isAtLeast(api);
    }
}
