package com.fenvolia.autocontact.dates;

import android.content.Context;

import com.fenvolia.autocontacts.util.UtilAutoContacts;

import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A calendar date of a contact event; the year may be unknown.
 */
public class Date {
	private final Context context;
	private final Integer year;
	private final int month;
	private final int day;

	Date(Context context, Integer year, int month, int day) {
		this.context = context;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * In the date-format setting's pattern, or --MM-dd without a year; UtilAutoContacts.parseTime
	 * reads both.
	 */
	public String getCorrectDate() {
		if (year == null) {
			return String.format(Locale.US, "--%02d-%02d", month, day);
		}
		return UtilAutoContacts.getFormat(context).format(new GregorianCalendar(year, month - 1, day).getTime());
	}
}
