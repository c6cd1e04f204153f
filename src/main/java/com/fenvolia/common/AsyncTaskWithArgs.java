package com.fenvolia.common;

/**
 * Work that runs with its arguments and hands back a result through setResult.
 */
public abstract class AsyncTaskWithArgs {
	private final TaskArguments args;
	private Object result;

	public AsyncTaskWithArgs(TaskArguments args) {
		this.args = args;
	}

	protected abstract boolean doOnStart(TaskArguments args) throws Exception;

	protected void setResult(Object result) {
		this.result = result;
	}

	Object run() throws Exception {
		doOnStart(args);
		return result;
	}
}
