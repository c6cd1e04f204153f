package com.fenvolia.common;

import android.util.Log;

/**
 * Gets the result of a task. The task runs on the calling thread, so a task may itself wait for
 * another one.
 */
public class AsyncResultGetter {
	private final AsyncTaskWithArgs task;

	public AsyncResultGetter(AsyncTaskWithArgs task) {
		this.task = task;
	}

	/**
	 * The task's result, or null when it fails (the failure is logged).
	 */
	public Object getNoExceptions() {
		try {
			return task.run();
		} catch (Exception e) {
			Log.e("AsyncResultGetter", "Task failed", e);
			return null;
		}
	}
}
