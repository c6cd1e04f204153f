/*
 * Wraps an android.text.format.Time and derives strings from it by formatting its instant with
 * SimpleDateFormat in the default locale, so names follow the device language. getDifference gives
 * the span between that instant and now.
 */
package com.fenvolia.common;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Figures of one point in time: its parts, names, and its distance from now.
 */
public class TimeInfo {
	private final Time time;

	public TimeInfo(Time time) {
		this.time = time;
	}

	public Time getTime() {
		return time;
	}

	public TimeSpan getDifference() {
		// TimeSpan orders its two instants itself, so a time an hour ahead gives the same positive
		// figures as one an hour ago.
		return new TimeSpan(getDate(), new Date(), 0);
	}

	private Date getDate() {
		// Passing false makes toMillis use the Time's own isDst field instead of working daylight
		// saving out again.
		return new Date(time.toMillis(false));
	}

	private String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(getDate());
	}

	public String getDayString() {
		return format("d");
	}

	public String getMonthString() {
		return format("M");
	}

	public String getMonthName() {
		return format("MMMM");
	}

	public String getYearString() {
		return format("yyyy");
	}

	/**
	 * 1 for Monday up to 7 for Sunday.
	 */
	public String getDayOfTheWeek() {
		return format("u");
	}

	public String getDayName() {
		return format("EEEE");
	}

	public String getDayShortName() {
		return format("EEE");
	}
}
