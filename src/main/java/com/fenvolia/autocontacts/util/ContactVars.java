/*
 * Flattens a Contacts collection into parallel arrays, one slot per contact in iteration order,
 * and exposes them through getters carrying TaskerVariable labels. Array getters return every
 * contact's value, and the matching single-value getters return the first non-null entry across
 * contacts through getFirstNonNull. Date-derived getters read only the first contact's event date
 * and route it through doForFirstEventDate, which builds a TimeInfo and passes it to a mapper
 * supplied by each getter. All state is filled once in the constructor, and the public setters can
 * later replace individual arrays.
 */
package com.fenvolia.autocontacts.util;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autocontact.contact.Address;
import com.fenvolia.autocontact.contact.Contact;
import com.fenvolia.autocontact.contact.ContactInfos;
import com.fenvolia.autocontact.contact.Contacts;
import com.fenvolia.autocontacts.intent.IntentQueryContacts;
import com.fenvolia.common.TimeInfo;
import com.fenvolia.common.tasker.TaskerVariable;

import java.util.ArrayList;

import callbacks.Function;

public class ContactVars {

	/**
	 * Each array holds one entry per contact at the same index, with null wherever the contact
	 * returned null. getAddresses relies on the five address arrays being at least as long as
	 * streets.
	 */
	private String[] allEmails;
	private String[] allEmailTypes;
	private String[] allEvents;
	private String[] allEventTypes;
	private String[] numbers;
	private String[] numberTypes;
	private String[] allNumbers;
	private String[] allNumberTypes;
	private String[] emails;
	private String[] emailTypes;
	private String[] events;
	private String[] eventTypes;
	/**
	 * Has no TaskerVariable getter of its own; every date-derived getter reads only slot 0 of this
	 * array, the first contact's date.
	 */
	private Time[] eventDates;
	private IntentQueryContacts intentQueryContacts;
	/**
	 * Used to report exceptions caught in doForFirstEventDate and to format the next event date in
	 * getEventNext.
	 */
	private Context context;
	private String[] googlePlusIds;

	private String[] nicknames;
	private String[] names;
	private String[] streets;
	private String[] cities;
	private String[] regions;
	private String[] postcodes;
	private String[] countries;

	private String[] websites;
	private String[] ids;
	private String[] googlePlusIdsVideo;

	public ContactVars(Context context, Contacts contacts,
			IntentQueryContacts intentQueryContacts) {
		super();
		this.context = context;
		this.intentQueryContacts = intentQueryContacts;
		// Read once, before the loop. When true, a contact without a nickname gets its name stored
		// in nicknames instead.
		boolean nameAsNickname = intentQueryContacts.getNameAsNickname();

		// Each list gets exactly one add per contact in every iteration, even when the value is
		// null, so index i in every list refers to the same contact.
		ArrayList<String> ids=new ArrayList<String>();
		ArrayList<String> googlePlusIds=new ArrayList<String>();
		ArrayList<String> googlePlusIdsVideo=new ArrayList<String>();
		ArrayList<String> names=new ArrayList<String>();
		ArrayList<String> nicknames=new ArrayList<String>();
		ArrayList<String> websites=new ArrayList<String>();
		ArrayList<String> streets=new ArrayList<String>();
		ArrayList<String> cities=new ArrayList<String>();
		ArrayList<String> regions=new ArrayList<String>();
		ArrayList<String> postcodes=new ArrayList<String>();
		ArrayList<String> countries=new ArrayList<String>();
		ArrayList<String> numbers=new ArrayList<String>();
		ArrayList<String> numberTypes=new ArrayList<String>();
		ArrayList<String> allNumbers=new ArrayList<String>();
		ArrayList<String> allNumberTypes=new ArrayList<String>();
		ArrayList<String> emails=new ArrayList<String>();
		ArrayList<String> emailTypes=new ArrayList<String>();
		ArrayList<String> allEmails=new ArrayList<String>();
		ArrayList<String> allEmailTypes=new ArrayList<String>();
		ArrayList<String> events=new ArrayList<String>();
		ArrayList<String> eventTypes=new ArrayList<String>();
		ArrayList<Time> eventDates=new ArrayList<Time>();
		ArrayList<String> allEvents=new ArrayList<String>();
		ArrayList<String> allEventTypes=new ArrayList<String>();
		
		for (Contact contact : contacts) {
			ids.add(contact.getId());
			googlePlusIds.add(contact.getGooglePlusIdUri());
			googlePlusIdsVideo.add(contact.getGooglePlusIdVideoUri());
			names.add(contact.getName());			
			
			// For example, a null nickname with name "Ann" gives "Ann" when the flag is true and
			// null when it is false. A non-null nickname is kept either way.
			nicknames.add((contact.getNickname() == null && nameAsNickname) ? contact.getName() :
				contact.getNickname());
			
			websites.add(contact.getWebsite());
			// The five address parts go into separate arrays and are joined again later by
			// getAddresses.
			Address address=contact.getAddress();
			streets.add(address.getStreet());
			cities.add(address.getCity());
			regions.add(address.getRegion());
			postcodes.add(address.getPostcode());
			countries.add(address.getCountry());

			numbers.add(contact.getNumber());
			numberTypes.add(contact.getNumberType());
			// getCsv is called twice, once for the data and once for the type. Numbers and emails
			// pass false here, while events pass true.
			allNumbers.add(contact.getNumbers().getCsv(false).getData());
			allNumberTypes.add(contact.getNumbers().getCsv(false).getType());
			
			emails.add(contact.getEmail());
			emailTypes.add(contact.getEmailType());
			allEmails.add(contact.getEmails().getCsv(false).getData());
			allEmailTypes.add(contact.getEmails().getCsv(false).getType());

			events.add(contact.getEvent());
			eventTypes.add(contact.getEventType());
			// The Time value is kept next to the event strings so the date getters can compute
			// differences from it.
			eventDates.add(contact.getEventDate());
			allEvents.add(contact.getEvents().getCsv(true).getData());
			allEventTypes.add(contact.getEvents().getCsv(true).getType());
		}

		// toArray with a presized array fills that array in list order. An empty Contacts
		// therefore yields zero-length arrays, and every single-value and date getter returns
		// null.
		setIds(ids.toArray(new String[ids.size()]));
		setGooglePlusIds(googlePlusIds.toArray(new String[googlePlusIds.size()]));
		setGooglePlusIdsVideo(googlePlusIdsVideo.toArray(new String[googlePlusIdsVideo.size()]));
		setNames(names.toArray(new String[names.size()]));
		setNicknames(nicknames.toArray(new String[nicknames.size()]));
		setWebsites(websites.toArray(new String[websites.size()]));
		setNumbers(numbers.toArray(new String[numbers.size()]));
		setNumberTypes(numberTypes.toArray(new String[numberTypes.size()]));
		setStreets(streets.toArray(new String[streets.size()]));
		setCities(cities.toArray(new String[cities.size()]));
		setRegions(regions.toArray(new String[regions.size()]));
		setPostcodes(postcodes.toArray(new String[postcodes.size()]));
		setCountries(countries.toArray(new String[countries.size()]));
		
		setAllNumbers(allNumbers.toArray(new String[allNumbers.size()]));
		setAllNumberTypes(allNumberTypes.toArray(new String[allNumberTypes.size()]));
		setEmails(emails.toArray(new String[emails.size()]));
		setEmailTypes(emailTypes.toArray(new String[emailTypes.size()]));
		setAllEmails(allEmails.toArray(new String[allEmails.size()]));
		setAllEmailTypes(allEmailTypes.toArray(new String[allEmailTypes.size()]));

		setEvents(events.toArray(new String[events.size()]));
		setEventTypes(eventTypes.toArray(new String[eventTypes.size()]));
		setEventDates(eventDates.toArray(new Time[eventDates.size()]));
		setAllEvents(allEvents.toArray(new String[allEvents.size()]));
		setAllEventTypes(allEventTypes.toArray(new String[allEventTypes.size()]));
		
	}

	/**
	 * Appends the prefix and then the value, or nothing at all when the value is null, so a
	 * missing part leaves no stray separator.
	 */
	public void appendIfNotNull(StringBuilder addressBuilder, String value, String prefix) {
		if (value!=null) {
			addressBuilder.append(prefix);
			addressBuilder.append(value);
		}
	}

	// timeMapper is not applied: the time is always built with getTimeToNow
	private String doForFirstEventDate(Function<Time, TimeInfo> timeMapper,Function<TimeInfo, String> resultMapper,Function<Time, Time> dateConverter) {
		// Only index 0 is examined. If the first contact's date is null, the result is null even
		// when later contacts have dates, unlike the scan in getFirstNonNull.
		if (getEventDates().length > 0) {
			// Any exception from the converter, from TimeInfo construction or from resultMapper is
			// passed to notifyException and turned into a null result instead of propagating.
			try {
				Time firstDate = getEventDates()[0];
				if (firstDate!=null){
					if (dateConverter!=null){
						// The converted date replaces the stored one before the TimeInfo is built;
						// with a null converter the stored date is used unchanged.
						firstDate=dateConverter.call(firstDate);
					}
					return resultMapper.call(getTimeToNow(firstDate));
				}
			} catch (Exception e) {
				UtilAutoContacts.notifyException(context,e);
			}
		}
		return null;
	}

	/**
	 * Used for the "to next event" values: the stored date first passes through
	 * ContactInfos.setToDateFromNowOn, and the TimeInfo of the result reaches resultMapper.
	 */
	private String doForTimeFromNow(Function<TimeInfo, String> resultMapper) {
		return doForFirstEventDate(new Function<Time, TimeInfo>(){
			@Override
			public TimeInfo call(Time t) throws Exception{
				return getTimeFromNow(t);
			}
		},resultMapper,new Function<Time, Time>(){
			@Override
			public Time call(Time t) throws Exception{
				return ContactInfos.setToDateFromNowOn(t);
			}
		});
	}
	
	/**
	 * Used for the "since event" values and the day, month and year parts: no converter is passed,
	 * so the stored date goes into TimeInfo unconverted.
	 */
	private String doForTimeToNow(Function<TimeInfo, String> resultMapper){
		return doForFirstEventDate(new Function<Time, TimeInfo>(){
			@Override
			public TimeInfo call(Time t) throws Exception{
				return getTimeToNow(t);
			}
		},resultMapper,null);
	}
	
	/**
	 * Builds the same new TimeInfo(t) as getTimeToNow; the two differ only in name.
	 */
	private TimeInfo getTimeFromNow(Time t) {
		return new TimeInfo(t);
	}

	private TimeInfo getTimeToNow(Time t) {
		return new TimeInfo(t);
	}

	@TaskerVariable(Label = "08. Address")
	public String getAddress() {
		// getAddresses never yields a null entry, so whenever there is at least one contact this
		// returns the first contact's address, even if it is a zero-length string.
		return getFirstNonNull(getAddresses());
	}

	@TaskerVariable(Label = "Addresses", Multiple = true)
	public String[] getAddresses() {
		ArrayList<String> addressArrayList=new ArrayList<String>();
		final String separator = " ";
		// The loop runs over the length of streets and indexes the other four arrays with the same
		// i, so each of them must be at least as long as streets.
		for(int i=0;i<getStreets().length;i++){
			String street=getStreets()[i];
			String city=getCities()[i];
			String region=getRegions()[i];
			String postcode=getPostcodes()[i];
			String country=getCountries()[i];
			// A fresh builder per contact keeps the addresses of different contacts from running
			// together.
			StringBuilder addressBuilder = new StringBuilder();
			// Example: street "1 Main", city null, postcode "123", region "North", country "X"
			// gives " 1 Main 123 - North X", with a leading space because every part is prefixed.
			// An address whose parts are all null gives a zero-length string, not null.
			appendIfNotNull(addressBuilder,street,separator);
			appendIfNotNull(addressBuilder,city,separator);
			appendIfNotNull(addressBuilder,postcode,separator);
			// The region is joined with " - " instead of a space and is placed after the postcode.
			appendIfNotNull(addressBuilder,region," - ");
			appendIfNotNull(addressBuilder,country,separator);
			addressArrayList.add(addressBuilder.toString());
		}
		return addressArrayList.toArray(new String[addressArrayList.size()]);
	}

	@TaskerVariable(Label = "All Email Address Types", Multiple = true)
	public String[] getAllEmailTypes() {
		// Returns the stored array itself, not a copy, so changes made by the caller alter this
		// object's state. The same holds for the other array getters.
		return allEmailTypes;
	}

	@TaskerVariable(Label = "All Email Addresses", Multiple = true)
	public String[] getAllEmails() {
		return allEmails;
	}

	@TaskerVariable(Label = "All Event Types", Multiple = true)
	public String[] getAllEventTypes() {
		return allEventTypes;
	}

	@TaskerVariable(Label = "All Events", Multiple = true)
	public String[] getAllEvents() {
		return allEvents;
	}

	@TaskerVariable(Label = "All Phone Number Types", Multiple = true)
	public String[] getAllNumberTypes() {
		return allNumberTypes;
	}

	@TaskerVariable(Label = "All Phone Numbers", Multiple = true)
	public String[] getAllNumbers() {
		// Each entry is the getCsv data for one contact's whole number list, not the single value
		// in getNumbers.
		return allNumbers;
	}

	@TaskerVariable(Label = "Address Cities", Multiple = true)
	public String[] getCities() {
		return cities;
	}

	@TaskerVariable(Label = "Address Countries", Multiple = true)
	public String[] getCountries() {
		return countries;
	}

	@TaskerVariable(Label = "11. Days Since Event")
	public String getDaysSinceEvent() {
		// The "since" getters map the unconverted first event date. The "C" variants ask
		// getDifference for its cumulative string instead of the plain one.
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getDaysString();
			}
		});
		
	}

	@TaskerVariable(Label = "14. Days Since Event Cummulative")
	public String getDaysSinceEventC() {
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getDaysCumulativeString();
			}
		});
	}
	
	@TaskerVariable(Label = "17. Days To Next Event")
	public String getDaysToEvent() {
		// Runs the same mapper as getDaysSinceEvent, but on the date after setToDateFromNowOn, so
		// the difference is measured from the converted date.
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getDaysString();
			}
		});
	}
	
	@TaskerVariable(Label = "20. Days To Next Event Cummulative")
	public String getDaysToEventC() {
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getDaysCumulativeString();
			}
		});
	}
	

	@TaskerVariable(Label = "06. Email Address")
	public String getEmail() {
		// Reads the single-email array, not allEmails.
		return getFirstNonNull(getEmails());
	}

	@TaskerVariable(Label = "07. Email Address Type")
	public String getEmailType() {
		// Scans emailTypes independently of emails, so when the first contact has a type but no
		// email, the type and the address can come from different contacts.
		return getFirstNonNull(getEmailTypes());
	}

	@TaskerVariable(Label = "First Email Types", Multiple = true)
	public String[] getEmailTypes() {
		return emailTypes;
	}

	@TaskerVariable(Label = "First Email addresses", Multiple = true)
	public String[] getEmails() {
		return emails;
	}

	@TaskerVariable(Label = "09. Event")
	public String getEvent() {
		return getFirstNonNull(getEvents());
	}

	/**
	 * Has no TaskerVariable label; doForFirstEventDate reads slot 0 of this array.
	 */
	public Time[] getEventDates() {
		return eventDates;
	}
	
	@TaskerVariable(Label = "23. Day of Event")
	public String getEventDay() {
		// The day, month and year getters use the stored date, while the weekday getters further
		// down use the converted date.
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDayString();
			}
		});
	}

	@TaskerVariable(Label = "24. Month of Event")
	public String getEventMonth() {
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getMonthString();
			}
		});
	}

	@TaskerVariable(Label = "24. Month Name of Event")
	public String getEventMonthName() {
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getMonthName();
			}
		});
	}
	
	@TaskerVariable(Label="09. Next Date Event Happens")
	public String getEventNext(){
		// Formats the time of the converted date with UtilAutoContacts.formatTime and the stored
		// context.
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return UtilAutoContacts.formatTime(context, t.getTime());
			}
		});
	}

	@TaskerVariable(Label = "10. Event Type")
	public String getEventType() {
		return getFirstNonNull(getEventTypes());
	}

	@TaskerVariable(Label = "First Event Types", Multiple = true)
	public String[] getEventTypes() {
		return eventTypes;
	}

	@TaskerVariable(Label = "26. Weekday of Event")
	public String getEventWeekDay() {
		// The weekday comes from the date after setToDateFromNowOn, unlike the day, month and year
		// values, which use the stored date.
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDayOfTheWeek();
			}
		});
	}

	@TaskerVariable(Label = "27. Weekday Name of Event")
	public String getEventWeekDayName() {
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDayName();
			}
		});
	}

	@TaskerVariable(Label = "28. Weekday Short Name of Event")
	public String getEventWeekDayShortName() {
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDayShortName();
			}
		});
	}

	@TaskerVariable(Label = "25. Year of Event")
	public String getEventYear() {
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getYearString();
			}
		});
	}

	@TaskerVariable(Label = "First Events", Multiple = true)
	public String[] getEvents() {
		return events;
	}
	
	

	/**
	 * Scans in index order and returns the first non-null entry; for example {null, "b", "c"}
	 * gives "b". An empty array, or one holding only nulls, gives null.
	 */
	public String getFirstNonNull(String[] values) {
		if (values.length > 0) {
			for (String value : values) {
				if (value != null)
					return value;
			}
		}
		return null;
	}

	/**
	 * Has no label of its own; getHangoutUri reads it through getFirstNonNull.
	 */
	public String[] getGooglePlusIds() {
		return googlePlusIds;
	}
	
	public String[] getGooglePlusIdsVideo() {
		return googlePlusIdsVideo;
	}	

	@TaskerVariable(Label = "01. Hangout Uri (Use with Tasker Browse Action)")
	public String getHangoutUri() {
		return getFirstNonNull(getGooglePlusIds());
	}

	@TaskerVariable(Label = "00. Id")
	public String getId() {
		// The first non-null id across contacts, which is slot 0 whenever the first contact's id
		// is set.
		return getFirstNonNull(getIds());
	}	
	
	@TaskerVariable(Label = "Ids", Multiple = true)
	public String[] getIds() {
		return ids;
	}		
	

	public IntentQueryContacts getIntentQueryContacts() {
		// Returns the query object the constructor received, or the one last set through
		// setIntentQueryContacts.
		return intentQueryContacts;
	}

	@TaskerVariable(Label = "12. Months Since Event")
	public String getMonthsSinceEvent() {
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getMonthsString();
			}
		});
	}

	@TaskerVariable(Label = "15. Months Since Event Cummulative")
	public String getMonthsSinceEventC() {
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getMonthsCumulativeString();
			}
		});
	}


	@TaskerVariable(Label = "18. Months To Next Event")
	public String getMonthsToEvent() {
		// Uses the converted date, like every "To Next Event" getter.
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getMonthsString();
			}
		});
	}

	@TaskerVariable(Label = "21. Months To Next Event Cummulative")
	public String getMonthsToEventC() {
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getMonthsCumulativeString();
			}
		});
	}
	
	@TaskerVariable(Label = "02. Name")
	public String getName() {
		return getFirstNonNull(getNames());
	}
	
	@TaskerVariable(Label = "Names", Multiple = true)
	public String[] getNames() {
		return names;
	}	
		

	@TaskerVariable(Label = "03. Nickname")
	public String getNickname() {
		// Already reflects the nameAsNickname fallback applied in the constructor.
		return getFirstNonNull(getNicknames());
	}
	
	@TaskerVariable(Label = "Nicknames", Multiple = true)
	public String[] getNicknames() {
		return nicknames;
	}

	@TaskerVariable(Label = "04. Phone Number")
	public String getNumber() {
		return getFirstNonNull(getNumbers());
	}

	@TaskerVariable(Label = "05. Phone Number Type")
	public String getNumberType() {
		// Scans numberTypes independently of numbers, so the number and its type can come from
		// different contacts when the first contact has only one of them.
		return getFirstNonNull(getNumberTypes());
	}

	@TaskerVariable(Label = "First Phone Number Types", Multiple = true)
	public String[] getNumberTypes() {
		return numberTypes;
	}

	@TaskerVariable(Label = "First Phone Numbers", Multiple = true)
	public String[] getNumbers() {
		return numbers;
	}

	@TaskerVariable(Label = "Address Postcodes", Multiple = true)
	public String[] getPostcodes() {
		return postcodes;
	}

	@TaskerVariable(Label = "Address Regions", Multiple = true)
	public String[] getRegions() {
		return regions;
	}

	@TaskerVariable(Label = "Address Streets", Multiple = true)
	public String[] getStreets() {
		return streets;
	}	
	
	@TaskerVariable(Label = "01. Video Hangout Uri (Use with Tasker Browse Action)")
	public String getVideoHangoutUri() {
		// Reads googlePlusIdsVideo, filled from getGooglePlusIdVideoUri, not the googlePlusIds
		// array used by getHangoutUri.
		return getFirstNonNull(getGooglePlusIdsVideo());
	}	
	

	@TaskerVariable(Label = "29. Website")
	public String getWebsite() {
		// Returns null when no contact has a website.
		return getFirstNonNull(getWebsites());
	}
	

	@TaskerVariable(Label = "Websites", Multiple = true)
	public String[] getWebsites() {
		return websites;
	}
	
	@TaskerVariable(Label = "13. Years Since Event")
	public String getYearsSinceEvent() {
		// Follows the same path as the other "since" getters: the unconverted date goes to
		// getDifference and its years string is returned.
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getYearsString();
			}
		});
	}

	@TaskerVariable(Label = "16. Years Since Event Cummulative")
	public String getYearsSinceEventC() {
		return doForTimeToNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getYearsCumulativeString();
			}
		});
	}

	@TaskerVariable(Label = "19. Years To Next Event")
	public String getYearsToEvent() {
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getYearsString();
			}
		});
	}

	@TaskerVariable(Label = "22. Years To Next Event Cummulative")
	public String getYearsToEventC() {
		return doForTimeFromNow(new Function<TimeInfo, String>(){
			@Override
			public String call(TimeInfo t) throws Exception{
				return t.getDifference().getYearsCumulativeString();
			}
		});
	}

	/**
	 * Some setters return this for chaining and others return void. None of them checks the new
	 * array's length against the others.
	 */
	public ContactVars setAllEmailTypes(String[] allEmailTypes) {
		this.allEmailTypes = allEmailTypes;
		return this;
	}

	public ContactVars setAllEmails(String[] allEmails) {
		this.allEmails = allEmails;
		return this;
	}	

	public ContactVars setAllEventTypes(String[] allEventTypes) {
		this.allEventTypes = allEventTypes;
		return this;
	}

	public ContactVars setAllEvents(String[] allEvents) {
		this.allEvents = allEvents;
		return this;
	}

	public ContactVars setAllNumberTypes(String[] allNumberTypes) {
		this.allNumberTypes = allNumberTypes;
		return this;
	}

	public ContactVars setAllNumbers(String[] allNumbers) {
		this.allNumbers = allNumbers;
		return this;
	}

	public void setCities(String[] cities) {
		this.cities = cities;
	}

	public void setCountries(String[] countries) {
		this.countries = countries;
	}

	public void setEmailTypes(String[] emailTypes) {
		this.emailTypes = emailTypes;
	}	

	public ContactVars setEmails(String[] emails) {
		this.emails = emails;
		return this;
	}

	/**
	 * Replacing this array changes every date-derived getter, because they all read its first
	 * slot.
	 */
	public void setEventDates(Time[] eventDates) {
		this.eventDates = eventDates;
	}

	public void setEventTypes(String[] eventTypes) {
		this.eventTypes = eventTypes;
	}

	public void setEvents(String[] events) {
		this.events = events;
	}

	public void setGooglePlusIds(String[] googlePlusIds) {
		this.googlePlusIds = googlePlusIds;
	}
	
	public void setGooglePlusIdsVideo(String[] googlePlusIdsVideo) {
		this.googlePlusIdsVideo = googlePlusIdsVideo;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	/**
	 * Only stores the reference. The nickname flag was read in the constructor, so changing the
	 * object here does not rebuild nicknames.
	 */
	public void setIntentQueryContacts(IntentQueryContacts intentQueryContacts) {
		this.intentQueryContacts = intentQueryContacts;
	}

	public ContactVars setNames(String[] names) {
		this.names = names;
		return this;
	}	
	
	public ContactVars setNicknames(String[] nicknames) {
		this.nicknames = nicknames;
		return this;
	}

	public void setNumberTypes(String[] numberTypes) {
		this.numberTypes = numberTypes;
	}

	public ContactVars setNumbers(String[] numbers) {
		this.numbers = numbers;
		return this;
	}

	public void setPostcodes(String[] postcodes) {
		this.postcodes = postcodes;
	}

	public void setRegions(String[] regions) {
		this.regions = regions;
	}	
	

	/**
	 * A shorter array here shortens the getAddresses loop, while a longer one requires the other
	 * four address arrays to be at least as long.
	 */
	public void setStreets(String[] streets) {
		this.streets = streets;
	}

	public void setWebsites(String[] websites) {
		this.websites = websites;
	}
	

}
