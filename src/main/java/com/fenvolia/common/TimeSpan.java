package com.fenvolia.common;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The span between two instants (in either order): its seconds, and its calendar breakdown in
 * whole years, months and days, e.g. 1 year 2 months 3 days, or 14 months, or 429 days in all.
 */
public class TimeSpan {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final long from;
	private final long to;
	private final int precision;
	private int[] yearsMonthsDays;

	/**
	 * precision is the number of decimals of the seconds.
	 */
	public TimeSpan(Date start, Date end, int precision) {
		from = Math.min(start.getTime(), end.getTime());
		to = Math.max(start.getTime(), end.getTime());
		this.precision = precision;
	}

	public String getSecondsString() {
		return String.format(Locale.US, "%." + precision + "f", (to - from) / 1000d);
	}

	private Calendar plus(int years, int months, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(from);
		calendar.add(Calendar.YEAR, years);
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar;
	}

	private int[] getYearsMonthsDays() {
		if (yearsMonthsDays == null) {
			int[] ymd = new int[3];
			for (int i = 0; i < 3; i++) {
				while (true) {
					ymd[i]++;
					if (plus(ymd[0], ymd[1], ymd[2]).getTimeInMillis() > to) {
						ymd[i]--;
						break;
					}
				}
			}
			yearsMonthsDays = ymd;
		}
		return yearsMonthsDays;
	}

	public String getYearsString() {
		return String.valueOf(getYearsMonthsDays()[0]);
	}

	public String getMonthsString() {
		return String.valueOf(getYearsMonthsDays()[1]);
	}

	public String getDaysString() {
		return String.valueOf(getYearsMonthsDays()[2]);
	}

	public String getYearsCumulativeString() {
		return getYearsString();
	}

	public String getMonthsCumulativeString() {
		return String.valueOf(getYearsMonthsDays()[0] * 12 + getYearsMonthsDays()[1]);
	}

	public String getDaysCumulativeString() {
		TimeZone zone = TimeZone.getDefault();
		return String.valueOf((to + zone.getOffset(to) - from - zone.getOffset(from)) / DAY);
	}
}
