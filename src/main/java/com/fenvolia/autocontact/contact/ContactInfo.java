/*
 * Represents one typed value of a contact, such as a number with its label, stored in JSON as
 * {"d": data, "t": type}. For event entries, the raw data is normalised once into a date string
 * through Dates and then parsed once into a Time; both results are cached.
 */
package com.fenvolia.autocontact.contact;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autocontact.dates.Date;
import com.fenvolia.autocontact.dates.Dates;
import com.fenvolia.autocontacts.util.UtilAutoContacts;

import java.text.ParseException;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo {
	private String data;
	private String type;
	private String correctDate;
	protected Context context;
	private Time eventDate;

	public ContactInfo(Context context, JSONObject json) throws JSONException {
		this(context, json.getString("d"), json.getString("t"));
	}

	public ContactInfo(Context context, String data, String type) {
		this.context = context;
		this.data = data;
		this.type = type;
	}

	public String getCorrectDate() {
		if (correctDate == null) {
			// Falls back to the raw data when Dates returns no date for it.
			Date date = Dates.getRealDate(context, getData());
			if (date == null) {
				correctDate = getData();
			} else {
				correctDate = date.getCorrectDate();
			}
		}
		return correctDate;
	}

	public String getData() {
		return data;
	}

	public Time getEventDate() {
		// A parse failure returns null without caching, so each later call tries to parse again; a
		// null date string leaves eventDate null.
		if (eventDate == null) {
			try {
				parseDateToEventDate(getCorrectDate());
			} catch (ParseException e) {
				return null;
			}
		}
		return eventDate;
	}

	public String getType() {
		return type;
	}

	public void parseDateToEventDate(String dateString) throws ParseException {
		if (dateString != null) {
			eventDate = UtilAutoContacts.parseTime(context, dateString);
		}
	}

	public void setCorrectDate(String correctDate) {
		this.correctDate = correctDate;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setType(String type) {
		this.type = type;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("d", getData());
		object.put("t", type);
		return object;
	}

	/**
	 * Entries without a date sort first. Two dated entries are each mapped through
	 * UtilAutoContacts.setToDateFromNowOn against the same current time before being compared.
	 */
	public static class EventDateComparator implements Comparator<ContactInfo> {

		@Override
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			Time lhsDate = lhs.getEventDate();
			Time rhsDate = rhs.getEventDate();
			if (lhsDate == null && rhsDate == null) {
				return 0;
			} else if (lhsDate == null && rhsDate != null) {
				return -1;
			} else if (lhsDate != null && rhsDate == null) {
				return 1;
			} else {
				Time now = new Time();
				now.setToNow();
				lhsDate = UtilAutoContacts.setToDateFromNowOn(now, lhsDate);
				rhsDate = UtilAutoContacts.setToDateFromNowOn(now, rhsDate);
				return Time.compare(lhsDate, rhsDate);
			}
		}
	}
}
