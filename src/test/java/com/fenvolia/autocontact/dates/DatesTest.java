/*
 * Checks that one date format setting drives both writing a contact's date and parsing it back,
 * with the format reset after each test so later tests see the default.
 */
package com.fenvolia.autocontact.dates;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autocontacts.util.UtilAutoContacts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void dateFormatSettingIsWrittenAndReadBack() throws Exception {
		UtilAutoContacts.setDateFormat(context, "DD/mm/YYYY");
		assertEquals("14/03/1985", correct("1985-03-14"));
		Time time = UtilAutoContacts.parseTime(context, "14/03/1985");
		assertEquals(1985, time.year);
		// Time months count from zero, so March is 2.
		assertEquals(2, time.month);
		assertEquals(14, time.monthDay);
		assertEquals("14/03/1985", UtilAutoContacts.formatTime(context, time));
		// A yearless date is written in the chosen format and parsed again; July comes back as
		// month 6.
		assertEquals(6, UtilAutoContacts.parseTime(context, correct("--07-01")).month);
	}
}
