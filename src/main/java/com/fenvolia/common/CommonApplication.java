package com.fenvolia.common;

import android.app.Application;

import kotlinx.coroutines.CoroutineScope;

/**
 * Application base: holds the app context and one coroutine scope for the whole app.
 */
public class CommonApplication extends Application {
    public static CommonApplication context;
    private CoroutineScopeHolder coroutineScopeHolder;

    public static CommonApplication getContext() {
        return context;
    }

    public static CoroutineScope getCoroutineScope() {
        return context.coroutineScopeHolder.getScope();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        coroutineScopeHolder = new CoroutineScopeHolder(this);
    }
}
