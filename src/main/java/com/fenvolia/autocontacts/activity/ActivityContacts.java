package com.fenvolia.autocontacts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.fenvolia.autocontact.contact.ContactAdapter;
import com.fenvolia.autocontact.contact.ContactControlFactory;
import com.fenvolia.autocontact.contact.Contacts;

/**
 * Lists the current contacts: "nickname - name" and the number.
 */
public class ActivityContacts extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		new ContactAdapter(this, Contacts.getCurrentContacts(this, null), new ContactControlFactory(), listView);
	}
}
