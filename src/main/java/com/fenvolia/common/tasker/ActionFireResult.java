/*
 * Holds whether a Tasker action's fire() succeeded; it is fixed at construction.
 */
package com.fenvolia.common.tasker;

public class ActionFireResult {
    private final boolean success;

    public ActionFireResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
