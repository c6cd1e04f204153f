package com.fenvolia.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that runs what it is given on the main thread.
 */
public class UiHandler extends Handler {
	public UiHandler() {
		super(Looper.getMainLooper());
	}
}
