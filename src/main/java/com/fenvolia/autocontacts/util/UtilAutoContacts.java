/*
 * Static helpers for matching contacts against a name, phone number and email query, and for
 * parsing and formatting dates with a user-chosen pattern. findMatches filters a Contacts list by
 * calling checkMatch on each field, and replaceExtraCharacterPhone normalizes both sides of a
 * number comparison first. Date handling shares three lazily built static caches: dateFormat,
 * androidFormat and format. getDateFormat fills dateFormat first, and the others are derived from
 * it, so resetFormat must clear all three whenever the stored pattern changes. The class also
 * wraps logging, one-time data wiping, exception notification and the license check.
 */
package com.fenvolia.autocontacts.util;

import dialog.DialogHelper;

import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.fenvolia.autocontact.contact.Contact;
import com.fenvolia.autocontact.contact.ContactDB;
import com.fenvolia.autocontact.contact.ContactData;
import com.fenvolia.autocontact.contact.ContactInfo;
import com.fenvolia.autocontact.contact.Contacts;
import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.activity.ActivityContacts;
import com.fenvolia.autocontacts.intent.IntentQueryContacts;
import com.fenvolia.common.SharedPreferencesHelper;
import com.fenvolia.common.Util;
import com.fenvolia.common.billing.LicenseChecker;
import com.fenvolia.common.TimeSpan;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.retrofit.direct.DirectPurchaseKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import config.BuildFlags;

public class UtilAutoContacts {
	/**
	 * Preference key recording that the one-time wipe in clearIncompatibleData has already run.
	 */
	private static final String HASCLEAREDDATA = "hascleareddata6";
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static SimpleDateFormat formatHumanReadable = new SimpleDateFormat("MMMMM dd yyyy");
	private static final String DEFAULT_DATE_FORMAT_NO_YEAR = "--MM-dd";
	private static SimpleDateFormat format;
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwtwnlKqP5YC0O8zFBeYfoQwGACwim6IESstdiB4a4RrvrI173RACQTux/ZbbbGf8ycrozFeMyIQj18JAmLGLDmWzq+61lBBZCWSuEO/CyKUgW/ac7222fuud2dSQDwiIH4oOy1dOkiPe3a6hZe6qJpTzdY6E4xoPNYEamaR45EKwRBudZ9Aux1jql2UL0Vy/Ho9/VfQbslxr43jGcGr0MRyckhXGi0gDySpSiZ5ULu4s8ONoTsst8zVAnVA65Ipg09HPq+FHNTHj3XxnN0IOrZxhbRmrMKI8RGMzFX1uf1xZglsOgEgSBQM99k85RQBds+qh+domBHgqTFpHAezL7wIDAQAB";
    public static final String UNLOCK_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwaQaAJ6zXIx9Sh+h1FQqMtLHNgXLWTmnrTdh25YQfAQssEcekjdp1qrDo0JqduGD684K2/ufyRrQuobr2V1tT7N9itexwkmZADCp/ZfQlqzoP+ATpd0g7qm6hVe5BOa4fjpDlYAhROY6suf49UZOFQw4LzIv5XK7ZX3VDs7XAfke7qZD8CZ5h0hJ7IqBbmQL9HHPP+99WqZzEbsNS2PnFs8c6X95GZRKxdIPI9JN2v0uKuD0g6+looPEEqikyictBWpThpxmxeZG8qZYV17MkEmkagSu0Xn+wMHBJQ487RnWC2fikhjjXiOYg1RqEgxy5RagXaIARIk+HeqPCdy3uwIDAQAB";
    public static final String AUTOCONTACTS_PACKAGE = "com.example.autocontacts.unlock";
	private static String androidFormat = null;
	private static String dateFormat = null;

	private static HashMap<Class<?>,String> exceptionClasses = new HashMap<Class<?>, String>();
	public static final String VAR_NAME_PREFIX = "ac";



	/**
	 * An empty or null query matches every value, but a null value fails any non-empty query.
	 * Matching options are passed through unchanged to Util.matches, and the result is logged only
	 * when logMatch is set.
	 */
	public static boolean checkMatch(Context context, String value, String query, boolean ci, boolean ignoreSpaces,boolean ignorePunctuation, boolean useRegEx, boolean logMatch) {
		if (query==null||query.equals("")) {
			return true;
		}
		if (value==null) {
			return false;
		}
		boolean match = Util.matches(context,value,query,"#QROIJ#", ci, ignoreSpaces,ignorePunctuation, null, useRegEx);
		if (logMatch) {
			if (match)
				UtilAutoContacts.insertLogOpeningAppSystem(context,String.format("\"%s\" matches \"%s\"", query, value));
			else
				UtilAutoContacts.insertLogOpeningAppSystem(context,String.format("\"%s\" doesn't match \"%s\"", query, value));

		}

		return match;
		
	}


	public static void clearIncompatibleData(Context context, boolean showDialog, ContactDB contactDB) {
		// The flag is saved before the database is cleared, so the dialog or notification and the
		// wipe happen at most once per install.
		if (!SharedPreferencesHelper.getBoolean(context, HASCLEAREDDATA)){
			if (showDialog)
				DialogHelper.showMessage(context, "Warning", "Data incompatible with previous version.\n\nI'm going to wipe all contacts data now.\n\nPlease refresh your contact info again.");
			else
				Util.showNotification(context, R.drawable.ic_launcher_white, "Incompatible Data", "Data Cleared. Refresh again manually");
			SharedPreferencesHelper.saveBoolean(context, HASCLEAREDDATA, true);
			contactDB.clear();
		}
	}
	public static Contacts findMatches(Context context, String username,
			String number, String email, boolean ci, boolean ignoreSpaces, boolean ignorePunctuation, boolean useRegex, Contacts contacts, boolean singleMatch, IntentQueryContacts intentQueryContacts) {
		Contacts matches = new Contacts();
		// Logging every comparison is off unless the matches preference is enabled.
		boolean logMatch = SharedPreferencesHelper.getBooleanResOrDefault(context, R.string.key_logmatches, false);
		
		Date start = new Date();

        // The query number is normalized once here, and each contact number is normalized inside
        // the loop, so formatting differences such as "+", spaces or a leading zero don't block a
        // match.
        if (number!=null)
            number = replaceExtraCharacterPhone(number, intentQueryContacts);

		for (Contact contact : contacts) {
			String name = contact.getName();
			String nickname = contact.getNickname();
			ContactData numbers = contact.getNumbers();
			ContactData emails = contact.getEmails();
			
			// A contact is dropped before any text comparison when a number is requested but it
			// has no numbers, or an email is requested but it has no emails.
			boolean foundMatch = number==null||numbers.getInfos().size()!=0;										
			if (email!=null) {
				if (emails.getInfos().size()==0) {
					foundMatch=false;
				}
			}
			if (foundMatch) {
				// The username may match either the display name or the nickname. A null username
				// passes through checkMatch as a match.
				boolean matchName = checkMatch(context,name,username,ci,ignoreSpaces,ignorePunctuation, useRegex, logMatch)||checkMatch(context,nickname,username,ci,ignoreSpaces,ignorePunctuation, useRegex, logMatch);
				foundMatch= foundMatch&&matchName;
			}				
			
			if (foundMatch) {
				if (number!=null) {
					boolean foundMatchNumber =false;
					for (ContactInfo contactNumber : numbers.getInfos()) {
                        String numberCompare = contactNumber.getData();
                        if (numberCompare!=null)
                            numberCompare = replaceExtraCharacterPhone(numberCompare, intentQueryContacts);


						// Number and email comparisons ignore the caller's case, space,
						// punctuation and regex options and always use plain matching.
						foundMatchNumber = checkMatch(context,numberCompare,number,false,false, false,false, logMatch);
						if (foundMatchNumber) {
							break;
						}
					}
					foundMatch = foundMatch&&foundMatchNumber;
				}				
			}
			
			if (foundMatch) {
				if (email!=null) {
					boolean foundMatchEmail = false;
					for (ContactInfo contactEmail : emails.getInfos()) {
						foundMatchEmail = checkMatch(context,contactEmail.getData(),email,false,false, false,false, logMatch);
						if (foundMatchEmail) {
							break;
						}
					}
					foundMatch = foundMatch&&foundMatchEmail;
				}
			}
			
			if (foundMatch) {
				matches.add(contact);
				// With singleMatch, the scan stops at the first contact that passes, so at most
				// one contact is returned.
				if (singleMatch) break;
			}
		}		
		
		insertLogTime(context, contacts, start,"look through");

        // The notification is shown on every call while isLite returns true, whether or not
        // anything matched.
        if (isLite(context)) {
            Util.showNotificationWithIntent(context, R.drawable.ic_launcher_white, "Lite Version", "Only 20 contacts to interact with", new Intent(context, ActivityContacts.class), false);
        }

		return matches;
	}

    /**
     * The input must not be null. Removes "+", spaces, "-", "(" and ")", then drops a leading "00"
     * and after that a leading "0". For example, "0049 171-555" becomes "0049171555", then
     * "49171555", and "000123" becomes "0123", then "123". Any replacement text configured on the
     * intent is removed last.
     */
    public static String replaceExtraCharacterPhone(String phoneOriginal, IntentQueryContacts intentQueryContacts) {
        String phone = phoneOriginal.
                replace("+", "").
                replace(" ", "").
                replace("-", "").
                replace("(", "").
                replace(")", "");

        if (phone.startsWith("00")) phone = phone.substring(2);
        if (phone.startsWith("0")) phone = phone.substring(1);

        if (intentQueryContacts!=null&&intentQueryContacts.getReplaceInNumbers()!=null)
            phone = phone.replace(intentQueryContacts.getReplaceInNumbers(), "");

        return phone;
    }

	/**
	 * Builds a strftime-style pattern from the cached date format once, e.g. "dd/MM/yyyy" becomes
	 * "%d/%m/%Y". Only these three tokens are translated, and a null time gives null.
	 */
	public static String formatTime(Context context, Time time) {
		if (time!=null) {
			if (androidFormat==null) {
				androidFormat = getDateFormat(context)
						.replace("yyyy", "%Y")
						.replace("MM", "%m")
						.replace("dd", "%d");
			}
			return time.format(androidFormat);
		}
		return null;
	}

	public static String getDateFormat(Context context) {
		if (dateFormat==null) {
			// The stored pattern is lowercased for Y and D and uppercased for m, so "DD-mm-YYYY"
			// becomes "dd-MM-yyyy". As a result, every lowercase m is read as a month.
			String possibleDateFormat = SharedPreferencesHelper.getString2(context,"dateFormat");
			if (possibleDateFormat==null) {
				possibleDateFormat = DEFAULT_DATE_FORMAT;
			} else {
				possibleDateFormat = possibleDateFormat
						.replace("Y", "y")
						.replace("m", "M")
						.replace("D", "d");
			}
			UtilAutoContacts.dateFormat = possibleDateFormat;
		}
		return dateFormat;
	}

    public static SimpleDateFormat getFormat(Context context) {
        if (format ==null) {
            try {
            	// An invalid stored pattern raises IllegalArgumentException here. The user is
            	// notified, and the default "yyyy-MM-dd" is cached instead.
            	format = new SimpleDateFormat(getDateFormat(context));
            } catch (IllegalArgumentException e) {
            	Util.notifyMessage(context,"Invalid format: " + getDateFormat(context), R.drawable.ic_launcher_white);
            	format = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
            }
            // Strict parsing rejects out-of-range input such as a thirtieth of February instead of
            // rolling it into the next month.
            format.setLenient(false);
        }
        return format;
    }

    private static void insertLog(Context context, String message, boolean system, String optionalTag) {
    	ActivityLogTabs.insertLog(context, message, system,R.string.key_logmatches, optionalTag);
    }

    public static void insertLogOpeningApp(Context context, String message) {
    	insertLog(context, message, false, "Contact Matching");
    }

    public static void insertLogOpeningAppSystem(Context context, String message) {
        insertLog(context, message, true, "Contact Matching");
    }

    public static void insertLogOpeningRefreshAppsSystem(Context context, String message) {
        insertLog(context, message, true, "Refreshing Contacts");
    }

    public static void insertLogOpeningRefreshContacts(Context context, String message) {
        insertLog(context, message, false, "Refreshing Contacts");
    }

    public static void insertLogQueryingContacts(Context context, String message) {
    	insertLog(context, message, false, "Query contacts");
	}

    public static void insertLogQueryingContactsSystem(Context context, String message) {
    	insertLog(context, message, true, "Query contacts");
	}

    public static void insertLogSystem(Context context, String message) {
        insertLog(context, message, true, null);
    }

	public static void insertLogTime(Context context, Contacts contacts,Date start,String action) {
		Date end = new Date();
		TimeSpan timeSpan = new TimeSpan(start, end, 5);	
		// Logged as a non-system entry under "Timings", e.g. "Took 0.5 seconds to look through 120
		// contacts".
		insertLog(context, String.format("Took %s seconds to %s %s contacts",timeSpan.getSecondsString(),action,contacts.size()), false, "Timings");
	}

	public static boolean isDirect() {
		return BuildFlags.direct;
	}

	/**
	 * In direct builds, the result is the negation of the last stored purchase check. Otherwise it
	 * is whatever LicenseChecker.checkLicense returns for the keys and package declared above.
	 */
	public static synchronized boolean isLite(Context context) {
		if (isDirect()) {
			return !DirectPurchaseKt.getDirectPurchase().getLastLicenseCheck();
		}
		return LicenseChecker.checkLicense(context,true,PUBLIC_KEY,AUTOCONTACTS_PACKAGE,UNLOCK_KEY);
	}

    public static void notifyException(Context context, Throwable throwable) {
        Util.notifyException(context, exceptionClasses,throwable,R.drawable.ic_launcher_white, null,"black", "AutoContacts");
    }

	public static Time parseTime(Context context, String dateString) throws ParseException {
        // A null or empty string fails with a ParseException at offset 0 rather than returning a
        // time.
        if (Util.isEmpty(dateString))
            throw new ParseException("No date", 0);

        // Strings starting with "-" are parsed as yearless "--MM-dd" values, whose year takes
        // SimpleDateFormat's default. All others use the cached user format.
        SimpleDateFormat parseFormat = dateString.startsWith("-")?new SimpleDateFormat(DEFAULT_DATE_FORMAT_NO_YEAR):getFormat(context);
        Date parsedDate = parseFormat.parse(dateString);
        Time time = new Time();
        time.set(parsedDate.getTime());
        return time;
	}

	/**
	 * All three caches depend on the stored pattern and are rebuilt lazily on their next use.
	 */
	public static void resetFormat() {
		format = null;
		dateFormat = null;
		androidFormat = null;
	}

	public static void setDateFormat(Context context, String dateFormat) {
        SharedPreferencesHelper.saveString(context, "dateFormat", dateFormat);
        // Resetting after saving makes the next getDateFormat read the new value rather than the
        // old cached one.
        resetFormat();
	}

	public static Time setToDateFromNowOn(Time now, Time time) {
		if (time != null) {
			// Works on a copy, so the caller's Time keeps its own fields.
			time = new Time(time);
			time.hour = 23;
			time.minute = 59;
			// Moves the date to 23:59 of the current year, and to the following year if that has
			// already passed. A date earlier in the year than now rolls forward a year, while
			// today's date stays in this year unless now is already later than 23:59.
			time.year = now.year;
			if (time.before(now))
				time.year++;
			return time;
		}
		return null;
	}


	

	


}
