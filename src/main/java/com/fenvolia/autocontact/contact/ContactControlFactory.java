/*
 * Creates a ContactControl for each entity the adapter asks for. The generic create casts the
 * entity to Contact, so any other entity type throws ClassCastException.
 */
package com.fenvolia.autocontact.contact;

import android.app.Activity;

import com.fenvolia.common.adapter.AdapterHost;
import com.fenvolia.common.control.Control;
import com.fenvolia.common.control.ControlFactory;
import com.fenvolia.common.entities.Entity;

public class ContactControlFactory implements ControlFactory {

	@Override
	public Control create(Activity context, Entity entity,
			AdapterHost adapterHost) {
		return create(context, (Contact) entity, adapterHost);
	}

	public ContactControl create(Activity context, Contact entity,
			AdapterHost adapterHost) {
		return new ContactControl(context, entity, adapterHost);
	}

}
