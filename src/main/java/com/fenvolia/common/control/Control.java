package com.fenvolia.common.control;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fenvolia.common.adapter.AdapterHost;
import com.fenvolia.common.entities.Entity;

/**
 * A view for one entity: inflates its layout and fills it from the entity.
 */
public abstract class Control extends FrameLayout {
	public Control(Activity context, Entity entity, AdapterHost host) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
		populateControl(entity);
	}

	protected abstract int getLayoutResId();

	public abstract void populateControl(Entity entity);
}
