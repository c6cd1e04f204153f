/*
 * Renders one contact row from layout_contact, with nickname and name on the first line and the
 * main or first phone number on the second. The generic populateControl casts to Contact and
 * forwards to the typed overload.
 */
package com.fenvolia.autocontact.contact;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autocontacts.R;
import com.fenvolia.common.adapter.AdapterHost;
import com.fenvolia.common.control.Control;
import com.fenvolia.common.entities.Entity;

public class ContactControl extends Control {

	public ContactControl(Activity context, Contact entity, AdapterHost host) {
		super(context, entity, host);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_contact;
	}

	@Override
	public void populateControl(Entity entity) {
		populateControl((Contact) entity);
	}

	public void populateControl(Contact contact) {
		TextView text2 = findViewById(R.id.text2);
		TextView text1 = findViewById(R.id.text1);

		String name = contact.getName();
		// A nickname "Bo" with name "Robert" gives "Bo - Robert"; a null nickname shows only the
		// name.
		text1.setText(contact.getNickname() != null ? contact.getNickname() + " - " + name : name);
		text2.setText(contact.getNumber());
	}

}
