/*
 * Binds a Contacts list to a ListView by passing it, with a control factory, unchanged to the
 * generic EntityAdapter.
 */
package com.fenvolia.autocontact.contact;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.EntityAdapter;
import com.fenvolia.common.control.ControlFactory;

public class ContactAdapter extends EntityAdapter {

	public ContactAdapter(Activity context, Contacts contacts,
			ControlFactory factory, ListView listView) {
		super(context, contacts, factory, listView);
	}

}
