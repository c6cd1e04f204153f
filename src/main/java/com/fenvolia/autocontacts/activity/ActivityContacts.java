package com.fenvolia.autocontacts.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.fenvolia.autocontact.contact.ContactAdapter;
import com.fenvolia.autocontact.contact.ContactControlFactory;
import com.fenvolia.autocontact.contact.Contacts;
import com.fenvolia.common.Util;

/**
 * Lists the current contacts: "nickname - name" and the number. Without the contacts permission it
 * asks for it and lists them once granted; after a refusal the list stays empty.
 */
public class ActivityContacts extends Activity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		if (Util.checkPermissions(this, Manifest.permission.READ_CONTACTS)) list();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Util.hasPermissions(this, Manifest.permission.READ_CONTACTS)) list();
	}

	private void list() {
		new ContactAdapter(this, Contacts.getCurrentContacts(this, null), new ContactControlFactory(), listView);
	}
}
