/*
 * Refreshes the contact store by reading the system address book and rewriting the app database
 * from it. The old database rows are first copied into the contacts cache, because the system
 * reader takes nicknames from that cache. The database is cleared only after the system read
 * returns. Every system contact is then inserted and added to currentContacts, with progress
 * posted to the UI thread. Both lists then pass through the database's lite-version limit.
 */
package com.fenvolia.autocontact.contact;

import android.content.Context;

import com.fenvolia.common.AsyncTaskWithArgs;
import com.fenvolia.common.AsyncResultGetter;
import com.fenvolia.common.TaskArguments;
import com.fenvolia.common.UiHandler;

import callbacks.ContactAction;

public class ContactsRefresherTask extends AsyncResultGetter {

	public ContactsRefresherTask(ContactsRefresher asyncTask) {
		super(asyncTask);

	}

	public static class ContactsRefresherArguments extends TaskArguments {
		public Context context;
		public ContactAction callbackprogress;
	}

	public static Contacts refreshContacts(Context context,
			ContactAction callbackprogress) {
		ContactsRefresherArguments contactsRefresherArguments = new ContactsRefresherArguments();
		contactsRefresherArguments.context = context;
		contactsRefresherArguments.callbackprogress = callbackprogress;
		ContactsRefresherTask task = new ContactsRefresherTask(
				new ContactsRefresher(contactsRefresherArguments));
		// The refresher sets a Contacts instance as its result, which makes this cast valid.
		return (Contacts) task.getNoExceptions();
		
	}

	public static class ContactsRefresher extends
			AsyncTaskWithArgs {

		public ContactsRefresher(ContactsRefresherArguments args) {
			super(args);

		}

		@Override
		protected boolean doOnStart(TaskArguments args) throws Exception {
			return doOnStart((ContactsRefresherArguments) args);
		}

		protected boolean doOnStart(ContactsRefresherArguments args) {
			UiHandler uiHandler = new UiHandler();
			ContactDB contactDB = ContactDB.getHelper(args.context);
			// Must run before the system read, which copies cached nicknames onto the fresh
			// contacts.
			Contacts.setContactsCache(contactDB.selectAllOrderedByName());
			Contacts contactsFromSystem = GetContactsFromSystemTask
					.getContactsFromSystem(args.context, args.callbackprogress);
			contactDB.clear();
			// Replaced in place rather than reset, so getCurrentContacts does not reload from the
			// half-rewritten database.
			Contacts.currentContacts = new Contacts();
			int total = contactsFromSystem.size();
			int count = 0;
			for (final Contact contact : contactsFromSystem) {
				contactDB.insert(contact);
				count++;
				if(args.callbackprogress!=null){
					// The anonymous Runnable needs an effectively final copy, because count keeps
					// changing after the post.
					final int finalCount = count;
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							args.callbackprogress.onProgress(total, finalCount);
						}
					});
				}
				Contacts.currentContacts.add(contact);
			}
			// Applied only after the loop, so progress reports run up to the full system total.
			Contacts.currentContacts = contactDB.limitLiteVersion(Contacts.currentContacts);
			setResult(contactDB.limitLiteVersion(contactsFromSystem));

			return true;
		}

	}

	
}
