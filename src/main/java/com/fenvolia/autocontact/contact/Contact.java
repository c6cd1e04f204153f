/*
 * Holds one contact: id, name and nickname as plain fields, plus an info JSON blob carrying
 * numbers, emails, events, address, the gpid and gpidv ids, website and main phone. When a contact
 * is loaded from storage, only the blob string is set. In that case initInfoJson parses the string
 * once, and each getter pulls its part through getInfoObject or getInfos and caches it in a field.
 * When a contact is built in memory, the setters fill those fields and getInfoJsonString assembles
 * them into a JSON object whose string is cached. Single-value getters take the first entry of a
 * list, and events are sorted by their next date.
 */
package com.fenvolia.autocontact.contact;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.entities.Entity;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.Function;

public class Contact extends Entity<Contacts, Contact, ContactControl> {
	private String id;
	private String name;
	private Context context;
	private ContactData emails;
	private ContactData events;
	/**
	 * Parsed and string forms of the info blob; either may be set first, and the other is derived
	 * on demand.
	 */
	private JSONObject infoJson;
	private String infoJsonString;
	private String nickname;
	private String googlePlusId;
	private String googlePlusIdVideo;
	private String website;
	private String mainPhoneNumber;
	public void call(Context context) {

	}

	public Contact(Context context) {
		this.context = context;
	}

	public Contact(Context context, String id, String name) {
		this(context);
		this.id = id;
		this.name = name;
	}

	/**
	 * Parses the stored blob if needed and passes the parsed object to the function. It returns
	 * null when there is no blob, and reports a JSON error and returns null instead of rethrowing
	 * it. Other exceptions thrown by the function propagate to the caller.
	 */
	private <T> T getInfoObject(Function function) throws Exception {
		try {
			initInfoJson();
			if (infoJson != null) {
				return (T) function.call(infoJson);
			}
			return null;
		} catch (JSONException e) {
			UtilAutoContacts.notifyException(context, e);
			return null;
		}
	}

	/**
	 * Reads the array under infoType, e.g. "emails". A missing key makes getJSONArray throw; that
	 * error is reported, so the caller still gets a list, empty when there is no blob or no such
	 * array.
	 */
	private ContactInfos getInfos(String infoType) {
		ContactInfos infos = null;
		try {

			initInfoJson();
			if (infoJson != null) {
				JSONArray infosJson = infoJson.getJSONArray(infoType);
				infos = ContactInfos.fromJSONArray(context, infosJson);
			}
		} catch (JSONException e) {
			UtilAutoContacts.notifyException(context, e);
		}

		return infos != null ? infos : new ContactInfos();
	}

	@Override
	public Object getAdapterItemId() {
		return getId();
	}

	private Address address;

	public Address getAddress() {
		// If the lookup yields null, an empty Address is cached so later calls skip the parse. If
		// it throws, the field stays null and the next call tries again.
		if (address == null) {
			try {
				address = getInfoObject(new Function<JSONObject, Address>() {

					@Override
					public Address call(JSONObject json) throws Exception {
						return Address.fromJson(json.optJSONObject("address"));
					}

				});
				if (address == null) {
					address = new Address();
				}
			} catch (Exception e) {
				UtilAutoContacts.notifyException(context, e);
			}
		}
		return address;
	}

	public String getEmail() {
		return getFirstData(getEmails().getInfos().first(), false);
	}

	public String getEmailType() {
		return getFirstType(getEmails().getInfos().first());
	}

	public ContactData getEmails() {
		if (emails == null) {
			emails = new ContactData(context, getInfos("emails"));
		}
		return emails;
	}

	public String getEvent() {
		// Events return the normalised date string, while emails and numbers return raw data.
		return getFirstData(getEvents().getInfos().first(), true);
	}

	public Time getEventDate() {
		return getFirstDate(getEvents().getInfos().first());
	}

	public String getEventType() {
		return getFirstType(getEvents().getInfos().first());
	}

	public ContactData getEvents() {
		if (events == null) {
			events = new ContactData(context, getInfos("events"));
			// Sorting once here decides which entry first() returns. Entries without a parseable
			// date sort ahead of dated ones, as ContactInfo.EventDateComparator orders them.
			events.getInfos().sortByEventDate();
		}
		return events;
	}

	/**
	 * With correctDate set, this returns the normalised date string instead of the raw data.
	 */
	public String getFirstData(ContactInfo first, boolean correctDate) {
		String data = null;
		if (first != null) {
			if (correctDate) {
				data = first.getCorrectDate();
			} else {
				data = first.getData();
			}
		}
		return data;
	}

	public Time getFirstDate(ContactInfo first) {
		Time date = null;
		if (first != null) {
			date = first.getEventDate();
		}
		return date;
	}

	public String getFirstType(ContactInfo first) {
		String type;
		if (first != null) {
			type = first.getType();
		} else {
			type = null;
		}
		return type;
	}

	public String getGooglePlusId() {
		if (googlePlusId == null) {
			googlePlusId = getStringField("gpid");
		}
		return googlePlusId;
	}

	public String getGooglePlusIdUri() {
		String googlePlusId = getGooglePlusId();
		return googlePlusId != null ? "content://com.android.contacts/data/" + googlePlusId : null;
	}

	public String getGooglePlusIdVideo() {
		if (googlePlusIdVideo == null) {
			googlePlusIdVideo = getStringField("gpidv");
		}
		return googlePlusIdVideo;
	}

	public String getGooglePlusIdVideoUri() {
		String googlePlusIdVideo = getGooglePlusIdVideo();
		return googlePlusIdVideo != null ? "content://com.android.contacts/data/" + googlePlusIdVideo : null;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getInfoJsonString() {
		// Serialises the current field values into a fresh JSON object only when no parsed blob is
		// held; otherwise the parsed object's string is reused. Optional keys are written only
		// when their value is non-null.
		if (infoJsonString == null) {
			if (infoJson == null) {
				try {
					infoJson = new JSONObject();
					infoJson.put("numbers", getNumbers().getInfos().toJson());
					infoJson.put("emails", getEmails().getInfos().toJson());
					infoJson.put("events", getEvents().getInfos().toJson());

					Address address = getAddress();
					if (address != null) {
						infoJson.put("address", address.toJson());
					}

					String googlePlusId = getGooglePlusId();
					String googlePlusIdVideo = getGooglePlusIdVideo();

					if (googlePlusId != null) {
						infoJson.put("gpid", googlePlusId);
					}
					if (googlePlusIdVideo != null) {
						infoJson.put("gpidv", googlePlusIdVideo);
					}
					String website = getWebsite();
					if (website != null) {
						infoJson.put("website", website);
					}

					String phoneNumber = getMainPhoneNumber();
					if (phoneNumber != null){
						infoJson.put("mainphone", phoneNumber);
					}
					
					
				} catch (JSONException e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			// Cached, so setter calls made after this point no longer change the returned string.
			infoJsonString = infoJson.toString();
		}
		return infoJsonString;
	}

	public String getMainPhoneNumber() {
		if (mainPhoneNumber == null){
			mainPhoneNumber = getStringField("mainphone");
		}
		return mainPhoneNumber;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNumber() {
		String mainPhoneNumber = getMainPhoneNumber();
		// A stored main phone takes precedence over the first entry of the numbers list.
		return mainPhoneNumber != null ? mainPhoneNumber : getFirstData(getNumbers().getInfos().first(), false);
	}

	public String getNumberType() {
		return getFirstType(getNumbers().getInfos().first());
	}

	public ContactData getNumbers() {
		if (numbers == null) {
			numbers = new ContactData(context, getInfos("numbers"));
		}
		return numbers;
	}

	private ContactData numbers;

	public String getStringField(final String name) {
		try {
			return getInfoObject(new Function<JSONObject, String>() {

				@Override
				public String call(JSONObject json) throws Exception {
					// optString with a null fallback gives null for a missing key, so callers can
					// test for absence.
					return json.optString(name,null);
				}

			});
		} catch (Exception e) {
			UtilAutoContacts.notifyException(context, e);
		}
		return null;
	}

	public String getWebsite() {
		if (website == null) {
			website = getStringField("website");
		}
		return website;
	}

	public boolean hasNickname() {
		// An empty nickname counts as no nickname.
		return getNickname() != null && !getNickname().equals("");
	}

	/**
	 * Parses the stored string only when no object is held yet; a malformed string throws
	 * JSONException to the caller.
	 */
	public void initInfoJson() throws JSONException {
		if (infoJson == null && infoJsonString != null) {
			infoJson = new JSONObject(infoJsonString);
		}
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setEmails(ContactInfos emails) {
		this.emails = new ContactData(context, emails);
	}

	public void setEvents(ContactInfos events) {
		this.events = new ContactData(context, events);
	}

	/**
	 * The first id goes to googlePlusId and the second to the video id. Extra entries are ignored,
	 * and an empty list leaves both fields unchanged.
	 */
	public void setGooglePlusId(ArrayList<String> googlePlusIds) {
		if (googlePlusIds.size() > 0) {
			googlePlusId = googlePlusIds.get(0);
		}
		if (googlePlusIds.size() > 1) {
			googlePlusIdVideo = googlePlusIds.get(1);
		}
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void setInfoJsonString(String infoJsonString) {
		this.infoJsonString = infoJsonString;
	}

	public void setMainPhoneNumber(String mainPhoneNumber) {
		this.mainPhoneNumber = mainPhoneNumber;
	}
	
	@Override
	public void setName(String displayName) {
		this.name = displayName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNumbers(ContactInfos numbers) {
		this.numbers = new ContactData(context, numbers);
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void sms(Context context, String smsText) {

	}

	@Override
	public String toString() {
		return getName();
	}

	public void email(Context context, String subject, String body) {

	}

	/**
	 * Orders contacts by their soonest upcoming event date. A contact with no usable dates gets
	 * getNextDate's far-future default and so sorts after dated ones.
	 */
	public static class EventDateComparator implements Comparator<Contact> {

		@Override
		public int compare(Contact lhs, Contact rhs) {
			Time lhsDate = lhs.getEvents().getInfos().getNextDate();
			Time rhsDate = rhs.getEvents().getInfos().getNextDate();
			return Time.compare(lhsDate, rhsDate);
		}
	}
}
