package com.fenvolia.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import callbacks.Function;

/**
 * Static helpers over collections with callbacks.Function.
 */
public class UtilList {
    private static final String TAG = "UtilList";

    /**
     * The first item the function gives TRUE for, or null. An item whose function throws counts as
     * no match.
     */
    public static <T> T findFirst(Context context, Collection<T> items, Function<T, Boolean> function) {
        for (T item : items) {
            try {
                if (Boolean.TRUE.equals(function.call(item))) return item;
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return null;
    }

    /**
     * Each item mapped, null results left out.
     */
    public static <S, T> ArrayList<T> mapCollection(Collection<S> items, Function<S, T> function) {
        ArrayList<T> mapped = new ArrayList<>();
        for (S item : items) {
            try {
                T value = function.call(item);
                if (value != null) mapped.add(value);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return mapped;
    }
}
