package com.fenvolia.common.adapter;

/**
 * What hosts the controls of a list.
 */
public interface AdapterHost {
}
