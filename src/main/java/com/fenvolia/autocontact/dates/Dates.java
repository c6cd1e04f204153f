package com.fenvolia.autocontact.dates;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the forms a contacts store keeps event dates in: yyyy-MM-dd (also yyyyMMdd, dots or
 * slashes, with a time after it), dd.MM.yyyy or dd/MM/yyyy, --MM-dd (no year) and epoch millis.
 */
public class Dates {
	private static final Pattern YEAR_FIRST = Pattern.compile("(\\d{4})[-./]?(\\d\\d?)[-./]?(\\d\\d?)(?:[T ].*)?");
	private static final Pattern DAY_FIRST = Pattern.compile("(\\d\\d?)[-./](\\d\\d?)[-./](\\d{4})");
	private static final Pattern NO_YEAR = Pattern.compile("--(\\d\\d?)-?(\\d\\d?)");
	private static final Pattern MILLIS = Pattern.compile("-?\\d{9,}");

	/**
	 * Null when the text is no valid date in one of these forms.
	 */
	public static Date getRealDate(Context context, String raw) {
		if (raw == null) {
			return null;
		}
		String text = raw.trim();
		Matcher m;
		if ((m = YEAR_FIRST.matcher(text)).matches()) {
			return valid(context, Integer.valueOf(m.group(1)), m.group(2), m.group(3));
		}
		if ((m = DAY_FIRST.matcher(text)).matches()) {
			return valid(context, Integer.valueOf(m.group(3)), m.group(2), m.group(1));
		}
		if ((m = NO_YEAR.matcher(text)).matches()) {
			return valid(context, null, m.group(1), m.group(2));
		}
		if (MILLIS.matcher(text).matches()) {
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			utc.setTimeInMillis(Long.parseLong(text));
			return new Date(context, utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	private static Date valid(Context context, Integer year, String month, String day) {
		Calendar calendar = new GregorianCalendar();
		calendar.setLenient(false);
		calendar.clear();
		// A date without a year is checked in a leap year, so 29 February passes.
		calendar.set(year != null ? year : 2000, Integer.parseInt(month) - 1, Integer.parseInt(day));
		try {
			calendar.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return null;
		}
		return new Date(context, year, Integer.parseInt(month), Integer.parseInt(day));
	}
}
