package com.fenvolia.autocontact.dates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.TimeSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DatesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void resetFormat() {
		UtilAutoContacts.resetFormat();
	}

	private String correct(String raw) {
		Date date = Dates.getRealDate(context, raw);
		return date == null ? null : date.getCorrectDate();
	}

	@Test
	public void eventDateFormsAndInvalidDates() {
		UtilAutoContacts.resetFormat();
		for (String raw : new String[]{"1985-03-14", "19850314", "1985/3/14", "14.03.1985", "14/3/1985", "1985-03-14T00:00:00.000Z", " 479606400000 "}) {
			assertEquals(raw, "1985-03-14", correct(raw));
		}
		assertEquals("--03-14", correct("--03-14"));
		assertEquals("--02-29", correct("--0229"));
		for (String raw : new String[]{"1985-02-30", "2001-02-29", "1985-13-01", "--13-01", "March 14", "", null}) {
			assertNull(raw, correct(raw));
		}
	}

	@Test
	public void dateFormatSettingIsWrittenAndReadBack() throws Exception {
		UtilAutoContacts.setDateFormat(context, "DD/mm/YYYY");
		assertEquals("14/03/1985", correct("1985-03-14"));
		Time time = UtilAutoContacts.parseTime(context, "14/03/1985");
		assertEquals(1985, time.year);
		assertEquals(2, time.month);
		assertEquals(14, time.monthDay);
		assertEquals("14/03/1985", UtilAutoContacts.formatTime(context, time));
		assertEquals(6, UtilAutoContacts.parseTime(context, correct("--07-01")).month);
	}

	@Test
	public void timeSpanFigures() {
		TimeSpan span = new TimeSpan(new GregorianCalendar(2021, 2, 2, 12, 0).getTime(), new GregorianCalendar(2020, 0, 31, 10, 0).getTime(), 2);
		assertEquals("1", span.getYearsString());
		assertEquals("1", span.getMonthsString());
		assertEquals("2", span.getDaysString());
		assertEquals("1", span.getYearsCumulativeString());
		assertEquals("13", span.getMonthsCumulativeString());
		assertEquals("396", span.getDaysCumulativeString());
		assertEquals("1.50", new TimeSpan(new java.util.Date(0), new java.util.Date(1500), 2).getSecondsString());
	}
}
