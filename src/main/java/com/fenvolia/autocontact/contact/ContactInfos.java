/*
 * Lists a contact's entries of one kind and converts them to and from a JSON array of {"d","t"}
 * objects. Parsing stops at the first malformed element, reports it and keeps the entries read so
 * far. getNextDate and sortByEventDate order entries by their date relative to now.
 */
package com.fenvolia.autocontact.contact;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autocontacts.util.UtilAutoContacts;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfos extends ArrayList<ContactInfo> {
	private static final long serialVersionUID = 4987478824670453063L;

	/**
	 * A string that is not a JSON array is reported and gives an empty list.
	 */
	public static ContactInfos fromJSON(Context context, String json) {
		try {
			return fromJSONArray(context, new JSONArray(json));
		} catch (JSONException e) {
			UtilAutoContacts.notifyException(context, e);
		}
		
		return new ContactInfos();
	}

	public static ContactInfos fromJSONArray(Context context, JSONArray infosJson) {
		ContactInfos infos = new ContactInfos();
		try {
			for (int i = 0; i < infosJson.length(); i++) {
				JSONObject object = infosJson.getJSONObject(i);
				ContactInfo info = new ContactInfo(context, object);
				infos.add(info);
			}
		} catch (JSONException e) {
			UtilAutoContacts.notifyException(context, e);
		}
		return infos;
	}

	public static Time setToDateFromNowOn(Time date) {
		Time now = new Time();
		now.setToNow();
		return UtilAutoContacts.setToDateFromNowOn(now, date);
	}

	public ContactInfo first() {
		if (size() > 0) {
			return get(0);
		}
		return null;
	}

	public Time getNextDate() {
		Time nextDate = new Time();
		// Time.set takes day, zero-based month and year, so this default is 1 February 2999, which
		// a list with no usable dates returns unchanged.
		nextDate.set(1, 1, 2999);
		Time now = new Time();
		now.setToNow();
		for (ContactInfo info : this) {
			Time date = info.getEventDate();
			// Every entry is mapped against the same now; an entry whose mapped date is null is
			// skipped.
			date = UtilAutoContacts.setToDateFromNowOn(now, date);
			if (date != null) {
				if (date.before(nextDate)) {
					nextDate = date;
				}
			}
		}
		return nextDate;
	}

	public void sortByEventDate() {
		Collections.sort(this, new ContactInfo.EventDateComparator());
	}

	public ContactInfoCsv toCsv(Context context, boolean correctDates) {
		return ContactInfoCsv.fromContactInfos(context, this, correctDates);
	}

	public JSONArray toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (ContactInfo info : this) {
			array.put(info.toJson());
		}
		return array;
	}
}
