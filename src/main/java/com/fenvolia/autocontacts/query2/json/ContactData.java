/*
 * Holds one row of the contacts provider's data view as public string columns and exposes it to
 * Tasker through annotated getters. Most typed getters first check the row's mimetype and return
 * null when the row is of another kind, so each getter can be called on every row and only the
 * matching ones yield a value. Some getters compare against a platform content type, while others
 * resolve their own variable name to a mime type through MimeTypeFilter's known list. Messaging
 * getters instead return a content URI built from the row's _id. Each TaskerVariable's Metadata
 * names the columns its getter reads, and equality and hashing use only data4, the normalized
 * phone number.
 */
package com.fenvolia.autocontacts.query2.json;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;

import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.TaskerImageProvider;
import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common.web.ImageManager;

import java.io.IOException;
import java.text.ParseException;
import java.util.Objects;

import app.contacts.query.MimeTypeFilter;

@SuppressWarnings("SpellCheckingInspection")
public class ContactData {
	/**
	 * Comma-separated column lists placed in TaskerVariable Metadata; most kinds share _id,
	 * mimetype and data1 because their getters read only those.
	 */
	public static final String FIELDS_ADDRESS = "_id,mimetype,data1";
	public static final String FIELDS_CONTACT_GROUP = FIELDS_ADDRESS;
	public static final String FIELDS_EVENT = FIELDS_ADDRESS;
	public static final String FIELDS_NAME = "display_name";
	/**
	 * Messaging URIs need only mimetype and _id, so data1 is left out.
	 */
	public static final String MESSAGING_FIELDS = "_id,mimetype";
	/**
	 * The Hangouts getters also compare data4, so their Metadata must include it.
	 */
	public static final String MESSAGING_FIELDS_DATA_4_RESTRICTIONS = MESSAGING_FIELDS + ",data4";
	public static final String FIELDS_NICKNAME = FIELDS_ADDRESS;
	public static final String FIELDS_NOTE = FIELDS_ADDRESS;
	public static final String FIELDS_PHONE = FIELDS_ADDRESS;
	/**
	 * The type getters parse data2 as the type code and pass data3 as the custom label, so both
	 * are added.
	 */
	public static final String FIELDS_PHONE_TYPE = FIELDS_ADDRESS + ",data2,data3";
	public static final String FIELDS_WEBSITE = FIELDS_ADDRESS;

	/**
	 * Names of the Tasker variables; getFieldForMimeType also uses several of them as keys into
	 * MimeTypeFilter's known mime types, so renaming one changes which rows match.
	 */
	public static final String VARIABLE_ADDRESS = "address";
	public static final String VARIABLE_ADDRESS_CITY = "address_city";
	public static final String VARIABLE_ADDRESS_COUNTRY = "address_country";
	public static final String VARIABLE_ADDRESS_NEIGHBORHOOD = "address_neighborhood";
	public static final String VARIABLE_ADDRESS_POBOX = "address_pobox";
	public static final String VARIABLE_ADDRESS_POSTCODE = "address_postcode";
	public static final String VARIABLE_ADDRESS_REGION = "address_region";
	public static final String VARIABLE_ADDRESS_STREET = "address_street";
	public static final String VARIABLE_CONTACT_GROUP = "group_label";
	public static final String VARIABLE_EMAIL = "email";
	public static final String VARIABLE_EMAIL_TYPE = "email_type";
	public static final String VARIABLE_HANGOUTS = "hangouts_conversation";
	public static final String VARIABLE_HANGOUTS_VIDEO = "hangouts_video";
	public static final String VARIABLE_MYENIGMA = "myenigma_conversation";
	public static final String VARIABLE_NAME = "name";
	public static final String VARIABLE_NICKNAME = "nickname";
	public static final String VARIABLE_NICKNAME_TYPE = "nickname_type";
	public static final String VARIABLE_NOTE = "note";
	public static final String VARIABLE_NOTE_NAME = "note_name";
	public static final String VARIABLE_NUMBER = "number";
	public static final String VARIABLE_NUMBER_PRIMARY = "number_primary";
	public static final String VARIABLE_NUMBER_TYPE = "number_type";
	public static final String VARIABLE_SKYPE = "skype_conversation";
	public static final String VARIABLE_EVENT = "event";
	public static final String VARIABLE_EVENT_LABEL = "event_label";
	public static final String VARIABLE_EVENT_NEXT_DATE = "event_next_date";
	public static final String VARIABLE_EVENT_START_DATE = "event_start_date";
	public static final String VARIABLE_EVENT_TYPE = "event_type";
	public static final String VARIABLE_EVENT_TYPE_LABEL = "event_type_label";
	public static final String VARIABLE_TELEGRAM = "telegram_conversation";
	public static final String VARIABLE_THREEMA = "threema_conversation";
	public static final String VARIABLE_VIBER = "viber_conversation";
	public static final String VARIABLE_WEBSITE = "website";
	public static final String VARIABLE_WEBSITE_NAME = "website_name";
	public static final String VARIABLE_WECHAT = "wechat_conversation";
	public static final String VARIABLE_WHATSAPP = "whatsapp_conversation";
	public static final String VARIABLE_WHATSAPP_CALL = "whatsapp_call";
	/**
	 * Suffixes matching the endings of names such as VARIABLE_NOTE_NAME and VARIABLE_EMAIL_TYPE.
	 */
	public static final String NAME_SUFFIX = "_name";
	public static final String TYPE_SUFFIX = "_type";

	// Column values of a row read from the contacts provider
	public String display_name;
	public String contact_id;
	/**
	 * Data row id appended by getUriForMessaging; left unset it stays 0 and the URI ends in
	 * /data/0.
	 */
	public int _id;

	public String raw_contact_id;
	/**
	 * Read by getLookup and getPhoto, which builds the photo URL from it.
	 */
	public String lookup;
	/**
	 * Listed in getPhoto's Metadata, though getPhoto builds its URL from lookup rather than from
	 * these.
	 */
	public String photo_uri;
	public String photo_thumb_uri;
	public String times_contacted;
	public String starred;

	public String mimetype;
	/**
	 * Generic data columns whose meaning depends on mimetype; data1 holds the address, email,
	 * number, nickname, note, website, group or event date, and data4 is read as the normalized
	 * number, the street and the Hangouts restriction.
	 */
	public String data1;
	public String data2;
	public String data3;
	public String data4;
	public String data5;
	public String data6;
	public String data7;
	public String data8;
	public String data9;
	public String data10;
	public String data11;
	public String data12;
	public String data13;
	public String data14;
	public String data15;
	public String carrier_presence;
	public String chat_capability;
	public String contact_chat_capability;
	public String contact_presence;
	public String contact_status;
	public String contact_status_icon;
	public String contact_status_label;
	public String contact_status_res_package;
	public String contact_status_ts;
	public String custom_ringtone;
	public String group_sourceid;
	public String hash_id;
	/**
	 * Text like every other column; isPrimary parses it.
	 */
	public String is_primary;
	public String is_super_primary;
	public String last_time_contacted;
	public String name_raw_contact_id;
	public String phonetic_name;
	public String phonetic_name_style;
	public String photo_id;
	public String photo_file_id;
	public String res_package;
	public String send_to_voicemail;
	public String sort_key;
	public String sort_key_alt;
	public String status;
	public String status_icon;
	public String status_label;
	public String status_res_package;
	public String status_ts;
	public String times_used;

	public String display_name_source;
	public String phonebook_bucket;
	public String phonebook_bucket_alt;
	public String phonebook_label;
	public String phonebook_label_alt;
	public String has_phone_number;
	public String in_default_directory;
	public String in_visible_group;
	public String pinned;
	public String contact_last_updated_timestamp;
	public String last_time_used;

	public String version;
	public String dirty;
	public String account_type_and_data_set;
	public String account_type;
	public String data_version;
	public String account_name;
	public String sourceid;
	public String backup_id;
	public String mode;
	public String display_name_alt;
	public String data_set;
	public String data_sync1;
	public String data_sync2;
	public String data_sync3;
	public String data_sync4;
	public String raw_contact_is_user_profile;

	/**
	 * Passes a null type, so only the mimetype is checked and any data4 is accepted.
	 */
	private String getUriForMessaging(String mimeType) {
		return getUriForMessaging(mimeType, null);
	}
	private String getUriForMessaging(String mimeType, String type) {
		// The argument is the receiver, so a row with a null mimetype just yields null.
		if (!mimeType.equals(mimetype))
			return null;
		if (type != null && !type.equals(data4))
			return null;
		return "content://" + android.provider.ContactsContract.AUTHORITY + "/" + "data" + "/" + _id;
	}

	/**
	 * Resolves a variable name such as "address" to a mime type through MimeTypeFilter and returns
	 * dataField only when that type equals this row's; an unknown name or a different row kind
	 * yields null.
	 */
	private String getFieldForMimeType(String mimeType, String dataField) {
		MimeTypeFilter.MimeType mimeTypeObject = MimeTypeFilter.getKnownMimeTypes().findByName(mimeType);
		if (mimeTypeObject == null)
			return null;
		if (!mimeTypeObject.getMimeType().equals(mimetype))
			return null;
		return dataField;
	}

    /**
     * Rows are equal when their data4 values are both null or equal strings, whatever their
     * mimetype or contact; two rows with data4 "+15551234" are equal, so a HashSet keeps one.
     */
    @Override
    public boolean equals(Object o) {
        String otherNumber = ((ContactData)o).getPhoneNumberNormalized();
        String myNumber = getPhoneNumberNormalized();
        return otherNumber==myNumber || (otherNumber != null && otherNumber.equals(myNumber));
    }

    @TaskerVariable(Label = "Address", Name = VARIABLE_ADDRESS, Metadata = FIELDS_ADDRESS + "," + "data1")
	public String getAddress() {
		return getFieldForMimeType(VARIABLE_ADDRESS, data1);
	}

	/**
	 * Each address part reads a different column of the same row and is non-null only when its own
	 * variable name maps to this row's mimetype.
	 */
	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Address City", Name = VARIABLE_ADDRESS_CITY, Metadata = FIELDS_ADDRESS + "," + "data7")
	public String getAddressCity() {
		return getFieldForMimeType(VARIABLE_ADDRESS_CITY, data7);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Address Country", Name = VARIABLE_ADDRESS_COUNTRY, Metadata = FIELDS_ADDRESS + "," + "data10")
	public String getAddressCountry() {
		return getFieldForMimeType(VARIABLE_ADDRESS_COUNTRY, data10);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Address Neighborhood", Name = VARIABLE_ADDRESS_NEIGHBORHOOD, Metadata = FIELDS_ADDRESS + "," + "data6")
	public String getAddressNeighborhood() {
		return getFieldForMimeType(VARIABLE_ADDRESS_NEIGHBORHOOD, data6);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Address PO Box", Name = VARIABLE_ADDRESS_POBOX, Metadata = FIELDS_ADDRESS + "," + "data5")
	public String getAddressPoBox() {
		return getFieldForMimeType(VARIABLE_ADDRESS_POBOX, data5);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Address Postal Code", Name = VARIABLE_ADDRESS_POSTCODE, Metadata = FIELDS_ADDRESS + "," + "data9")
	public String getAddressPostalCode() {
		return getFieldForMimeType(VARIABLE_ADDRESS_POSTCODE, data9);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Address Region", Name = VARIABLE_ADDRESS_REGION, Metadata = FIELDS_ADDRESS + "," + "data8")
	public String getAddressRegion() {
		return getFieldForMimeType(VARIABLE_ADDRESS_REGION, data8);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Address Street", Name = VARIABLE_ADDRESS_STREET, Metadata = FIELDS_ADDRESS + "," + "data4")
	public String getAddressStreet() {
		return getFieldForMimeType(VARIABLE_ADDRESS_STREET, data4);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Group Label", Name = VARIABLE_CONTACT_GROUP, Metadata = FIELDS_CONTACT_GROUP)
	public String getContactGroup() {
		// data1 of a membership row is GroupMembership.GROUP_ROW_ID, the value ContactGroups.get
		// compares with ContactGroup's _id.
		if (!GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype))
			return null;
		return data1;
	}

	@TaskerVariable(Label = "Email Address", Name = VARIABLE_EMAIL, Metadata = FIELDS_ADDRESS)
	public String getEmail() {
		if (!Email.CONTENT_ITEM_TYPE.equals(mimetype))
			return null;
		return data1;
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Email Address Type", Name = VARIABLE_EMAIL_TYPE, Metadata = FIELDS_PHONE_TYPE)
	public String getEmailType() {
		if (!Email.CONTENT_ITEM_TYPE.equals(mimetype))
			return null;
		// A null or non-numeric data2 yields null rather than a label.
		Integer typeInt = Util.parseInt(data2,null);
		if (typeInt==null)
			return null;
		// Email.getTypeLabel returns data3 for the custom type and a localized label otherwise;
		// data2 "1" gives the home label.
		CharSequence type = Email.getTypeLabel(CommonApplication.getContext().getResources(), typeInt, data3);
		if (type == null)
			return null;
		return type.toString();
	}

	@TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct Hangouts conversation with the contact", Label = "Hangouts Uri", Name = VARIABLE_HANGOUTS, Metadata = MESSAGING_FIELDS_DATA_4_RESTRICTIONS)
	public String getHangouts() {
		// Both Hangouts getters share this mimetype and differ only in the data4 value they
		// require.
		return getUriForMessaging("vnd.android.cursor.item/vnd.googleplus.profile.comm", "10");
	}

	@TaskerVariable(HtmlLabel = "Use with Browse URL to start a video call in Hangouts with the contact", Label = "Hangouts Video Uri", Name = VARIABLE_HANGOUTS_VIDEO, Metadata = MESSAGING_FIELDS_DATA_4_RESTRICTIONS)
	public String getHangoutsVideo() {
		return getUriForMessaging("vnd.android.cursor.item/vnd.googleplus.profile.comm", "14");
	}

	@TaskerVariable(HtmlLabel = "Unique ID for the contact (Lookup)", Label = "Id", Name = "id", Metadata = "lookup")
	public String getLookup() {
		return lookup;
	}

	@TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct MyEnigma conversation with the contact", Label = "MyEnigma Uri", Name = VARIABLE_MYENIGMA, Metadata = MESSAGING_FIELDS)
	public String getMyEnigma() {
		return getUriForMessaging("vnd.android.cursor.item/vnd.myenigma.profile");
	}

	@TaskerVariable(Label = "Name", Name = VARIABLE_NAME, Metadata = FIELDS_NAME)
	public String getName() {
		// Commas are removed, so "Doe, Jane" becomes "Doe Jane"; a null name stays null.
		return display_name!=null?display_name.replace(",", ""):display_name;
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Nickname", Name = VARIABLE_NICKNAME, Metadata = FIELDS_NICKNAME + "," + "data1")
	public String getNickname() {
		return getFieldForMimeType(VARIABLE_NICKNAME, data1);
	}

	/**
	 * data1 is shared by many getters, so the value surfaces only through those whose mimetype
	 * check passes for this row.
	 */
	public void setNickname(String nickname){
		data1 = nickname;
	}

	@TaskerVariable(Label = "Note", Name = VARIABLE_NOTE, Metadata = FIELDS_NOTE + "," + "data1")
	public String getNote() {
		return getFieldForMimeType(VARIABLE_NOTE, data1);
	}

    @TaskerVariable(Label = "Phone Number", Name = VARIABLE_NUMBER, Metadata = FIELDS_PHONE)
	public String getPhoneNumber() {
		if (!Phone.CONTENT_ITEM_TYPE.equals(mimetype))
			return null;
		// Raw number as entered; the normalized form is data4.
		return data1;
	}

    /**
     * No mimetype check; equals, hashCode and ContactDatas.getByNumber all rely on this value.
     */
    public String getPhoneNumberNormalized() {
        return data4;
    }

	@TaskerVariable(Label = "Phone Number Type", Name = VARIABLE_NUMBER_TYPE, Metadata = FIELDS_PHONE_TYPE)
	public String getPhoneNumberType() {
		if (!Phone.CONTENT_ITEM_TYPE.equals(mimetype))
			return null;
		// Same flow as getEmailType with Phone labels; data2 "2" gives the mobile label.
		Integer typeInt = Util.parseInt(data2,null);
		if (typeInt==null)
			return null;
		CharSequence type = Phone.getTypeLabel(CommonApplication.getContext().getResources(), typeInt, data3);
		if (type == null)
			return null;
		return type.toString();
	}

	@SuppressWarnings("JavadocReference")
	@TaskerVariable(HtmlLabel = "Photo for the contact", Label = "Photo", Name = "photo", Metadata = "lookup,photo_thumb_uri,photo_uri")
	public String getPhoto() {
		// The local variable shadows the field with the same value.
		String lookup = getLookup();
		String url = Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup).toString();
		CommonApplication context = CommonApplication.getContext();
		try {
			// Picasso's get() loads synchronously, so this must run off the main thread; the
			// bitmap is registered with TaskerImageProvider and its result becomes the variable.
			return TaskerImageProvider.addImage(context,lookup,0, false, ImageManager.getPicasso().load(url).get(), null);
		} catch (IOException e) {
			UtilAutoContacts.insertLogQueryingContactsSystem(context, "Error getting contact image: " + e.getMessage());
		}
		// On a load failure the error is logged and the lookup URI string is returned instead, so
		// callers may receive either form.
		return url;
	}

	@TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct Skype conversation with the contact", Label = "Skype Uri", Name = VARIABLE_SKYPE, Metadata = MESSAGING_FIELDS)
	public String getSkype() {
		return getUriForMessaging("vnd.android.cursor.item/com.skype.android.chat.action");
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Event Label", Name = VARIABLE_EVENT_LABEL, Metadata = FIELDS_ADDRESS + ",data3", MaxApi = Build.VERSION_CODES.KITKAT_WATCH)
	public String getEventLabel() {
		// The label and type variables are capped by MaxApi, while getEventTypeLabel, which
		// combines them, starts at Lollipop, where Event.getTypeLabel exists.
		return getFieldForMimeType(VARIABLE_EVENT_LABEL, data3);
	}

	@SuppressWarnings("unused")
	public Time getEventNextTime(){
		// Starts from the current time; the start time passed on may be null for non-event rows or
		// for empty or unparsable dates.
		Time time = new Time();
		time.setToNow();
		return UtilAutoContacts.setToDateFromNowOn(time, getEventStartTime());
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Event Next Date", Name = VARIABLE_EVENT_NEXT_DATE, Metadata = FIELDS_EVENT + "," + "data1")
	public String getEventNextTimeString(){
		Time time = getEventNextTime();
		// A missing next date gives a null variable rather than a formatted empty one.
		if (time==null)
			return null;
		return UtilAutoContacts.formatTime(CommonApplication.getContext(), time);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Event Start Date", Name = VARIABLE_EVENT_START_DATE, Metadata = FIELDS_EVENT + "," + "data1")
	public String getEventStartDate() {
		return getFieldForMimeType(VARIABLE_EVENT_START_DATE, data1);
	}

	public Time getEventStartTime(){
		String startDate = getEventStartDate();
		// Rows of other kinds and empty dates return null before any parsing.
		if (Util.isEmpty(startDate))
			return null;
		try {
			return UtilAutoContacts.parseTime(CommonApplication.getContext(), startDate);
		} catch (ParseException e) {
			// A parse failure is only printed and also yields null, so callers cannot tell it from
			// a missing date.
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Event Type", Name = VARIABLE_EVENT_TYPE, Metadata = FIELDS_ADDRESS+",data2", MaxApi = Build.VERSION_CODES.KITKAT_WATCH)
	public String getEventType(){
		return getFieldForMimeType(VARIABLE_EVENT_TYPE, data2);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(Label = "Event Type Label", Name = VARIABLE_EVENT_TYPE_LABEL, Metadata = FIELDS_ADDRESS+",data2,data3", MinApi = Build.VERSION_CODES.LOLLIPOP)
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public String getEventTypeLabel(){
		// data2 is returned only for rows that pass the event-type mimetype check.
		String eventType = getEventType();
		if (Util.isEmpty(eventType))
			return null;
		Integer eventTypeInteger = Util.parseInt(eventType, null);
		if (eventTypeInteger==null)
			return null;
		// getEventLabel (data3) is the custom text; data2 "3" gives the birthday label.
		CharSequence type = Event.getTypeLabel(CommonApplication.getContext().getResources(), eventTypeInteger, getEventLabel());
		if (type == null)
			return null;
		return type.toString();
	}

	@TaskerVariable(HtmlLabel = "Use with Browse URL to directly call the contact on Whatsapp", Label = "Whatsapp Call Uri", Name = VARIABLE_WHATSAPP_CALL, Metadata = MESSAGING_FIELDS)
	public String getWhatsappCall() {
		return getUriForMessaging("vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
	}

	@TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct Telegram conversation with the contact", Label = "Telegram Uri", Name = VARIABLE_TELEGRAM, Metadata = MESSAGING_FIELDS)
	public String getTelegram() {
		return getUriForMessaging("vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile");
	}

	@TaskerVariable(HtmlLabel = "Number of times a contact was contacted", Label = "Times Contacted", Name = "times_contacted", Metadata = "times_contacted")
	public String getTimesContacted() {
		return times_contacted;
	}

    @TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct Threema conversation with the contact", Label = "Threema Uri", Name = VARIABLE_THREEMA, Metadata = MESSAGING_FIELDS)
    public String getThreema() {
        return getUriForMessaging("vnd.android.cursor.item/vnd.ch.threema.app.profile");
    }

	@TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct Viber conversation with the contact", Label = "Viber Uri", Name = VARIABLE_VIBER, Metadata = MESSAGING_FIELDS)
	public String getViber() {
		return getUriForMessaging("vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message");
	}

	@TaskerVariable(Label = "Website", Name = VARIABLE_WEBSITE, Metadata = FIELDS_WEBSITE + "," + "data1")
	public String getWebsiteUrl() {
		return getFieldForMimeType(VARIABLE_WEBSITE, data1);
	}

	@SuppressWarnings("unused")
	@TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct WeChat conversation with the contact", Label = "WeChat Uri", Name = VARIABLE_WECHAT, Metadata = MESSAGING_FIELDS)
	public String getWeChat() {
		return getUriForMessaging("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile");
	}

	@TaskerVariable(HtmlLabel = "Use with Browse URL to open a direct Whatsapp conversation with the contact", Label = "Whatsapp Uri", Name = VARIABLE_WHATSAPP, Metadata = MESSAGING_FIELDS)
	public String getWhatsapp() {
		return getUriForMessaging("vnd.android.cursor.item/vnd.com.whatsapp.profile");
	}

	@Override
	public int hashCode() {
		// Hashes only data4 to stay consistent with equals; a null number hashes to 0.
		return Objects.hashCode(getPhoneNumberNormalized());
	}

	public boolean isPrimary() {
		if (is_primary==null)
			return false;
		// Parsed with fallback 0, so "1" is true and "0" or non-numeric text is false.
		return Util.parseInt(is_primary,0)>0;
	}
}
