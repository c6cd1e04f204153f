/*
 * Builds the control for an entity when EntityAdapter has no reusable row.
 */
package com.fenvolia.common.control;

import android.app.Activity;

import com.fenvolia.common.adapter.AdapterHost;
import com.fenvolia.common.entities.Entity;

public interface ControlFactory {
	Control create(Activity context, Entity entity, AdapterHost adapterHost);
}
