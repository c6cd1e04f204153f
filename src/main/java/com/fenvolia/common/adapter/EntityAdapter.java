/*
 * Binds a caller-owned entity list to a ListView: counts and items are read from that list on each
 * call, so changes show after notifyDataSetChanged.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvolia.common.control.Control;
import com.fenvolia.common.control.ControlFactory;
import com.fenvolia.common.entities.Entity;

import java.util.List;

/**
 * Shows a list of entities in the given ListView, one control per row made by the factory.
 */
public class EntityAdapter extends BaseAdapter implements AdapterHost {
	private final Activity activity;
	private final List<? extends Entity> entities;
	private final ControlFactory factory;

	public EntityAdapter(Activity activity, List<? extends Entity> entities, ControlFactory factory, ListView listView) {
		this.activity = activity;
		this.entities = entities;
		this.factory = factory;
		// The adapter attaches itself here, so callers need no separate setAdapter call.
		listView.setAdapter(this);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id names a row and not an entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entity entity = entities.get(position);
		// A recycled Control is refilled with populateControl rather than rebuilt. Any other
		// recycled view is dropped, and the factory makes a new control.
		if (convertView instanceof Control) {
			((Control) convertView).populateControl(entity);
			return convertView;
		}
		return factory.create(activity, entity, this);
	}
}
