/*
 * Keeps contacts as a list and in two static caches. currentContacts is the list served to
 * callers. appCache holds the database rows read just before a refresh, so nicknames set in the
 * app survive it. getCurrentContacts runs a full refresh while the database is empty, otherwise
 * loads currentContacts from ContactDB once and hands out clones. The instance filters always
 * build new lists and leave the source untouched.
 */
package com.fenvolia.autocontact.contact;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callbacks.ContactAction;

public class Contacts extends ArrayList<Contact> {
	private static Contacts appCache;

	public static boolean areContactsRefreshed(Context context) {
		ContactDB contactDB = ContactDB.getHelper(context);
		// The database counts as refreshed once it holds at least one row, so an empty system
		// address book makes every getCurrentContacts call refresh again.
		return contactDB.count() > 0;
	}

	public static Contact getById(Contacts contacts, String id) {
		// Linear scan that returns the first contact whose id equals the argument, or null when
		// none matches.
		for (Contact contact : contacts) {
			if (contact.getId().equals(id))
				return contact;
		}

		return null;
	}

	/**
	 * Created on first use; setContactsCache replaces its contents.
	 */
	public static Contacts getContactsCache() {
		// Created lazily, so the refresher's setContactsCache call and the nickname lookup during
		// a refresh share one instance.
		if (appCache == null)
			appCache = new Contacts();

		return appCache;
	}

	public static Contacts getContactsWithNicknames(Contacts contacts) {
		return contacts.getWithNicknames();
	}

	public static Contacts currentContacts;

	public static Contacts getCurrentContacts(Context context,
			ContactAction callbackprogress) {
		// First run: the refresh rebuilds the database and currentContacts, and its own result is
		// cloned here.
		if (!Contacts.areContactsRefreshed(context)){
			return (Contacts) refreshContacts(context, callbackprogress).clone();
		}

		// An empty list counts as not loaded and is read from the database again.
		if (currentContacts == null || currentContacts.size() == 0) {
			ContactDB contactDB = ContactDB.getHelper(context);
			currentContacts = contactDB.selectAllOrderedByName();
		}

		// ArrayList.clone is shallow: callers can add or remove entries without touching the
		// cache, but the Contact objects stay shared.
		return (Contacts) currentContacts.clone();
	}

	public static Contacts refreshContacts(Context context, ContactAction callback) {
		return ContactsRefresherTask.refreshContacts(context, callback);
	}

	public static void resetCurrentContacts() {
		setCurrentContacts(null);
	}

	/**
	 * Replaces the cached entries, so each refresh holds only the database rows read before it.
	 */
	public static void setContactsCache(Contacts appCache) {
		// A null argument leaves the existing cache unchanged.
		if (appCache != null) {
			getContactsCache().clear();
			getContactsCache().addAll(appCache);
		}
	}

	private static void setCurrentContacts(Contacts currentContacts) {
		Contacts.currentContacts = currentContacts;
	}

	public static void updateNicknameInCurrentContacts(Context context, String id,
			String nickname) {
		// Because the clone shares Contact objects with currentContacts, the nickname set here
		// also shows up in the cached list.
		Contact contact = getCurrentContacts(context, null).getById(id);
		if (contact != null)
			contact.setNickname(nickname);
	}

	public boolean containsContactById(String id) {
		return getById(id) != null;
	}

	/**
	 * Filters the list passed in, not this instance, keeping contacts that have an event labelled
	 * "Birthday", the label the system reader gives to birthday events.
	 */
	public Contacts getWithBirthday(Contacts contactsWithNumbers) {
		Contacts contacts = new Contacts();

		for (Contact contact : contactsWithNumbers) {
			if (contact.getEvents().hasType("Birthday"))
				contacts.add(contact);
		}

		return contacts;
	}

	public Contacts getWithEvents() {
		Contacts contacts = new Contacts();

		for (Contact contact : this) {
			// Any event counts, whatever its label.
			if (contact.getEvents().getInfos().size() > 0)
				contacts.add(contact);
		}

		return contacts;
	}

	public Contacts getWithNicknames() {
		Contacts contacts = new Contacts();

		for (Contact contact : this) {
			if (contact.hasNickname())
				contacts.add(contact);
		}

		return contacts;
	}

	public Contacts(List<Contact> contacts) {
		addAll(contacts);
	}

	public Contacts() {

	}

	private static final long serialVersionUID = 6486065849420620924L;

	public Contact getById(String id) {
		return getById(this, id);
	}
}
