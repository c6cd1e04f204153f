package com.fenvolia.common;

/**
 * Arguments of an AsyncTaskWithArgs; subclasses add the fields.
 */
public class TaskArguments {
}
