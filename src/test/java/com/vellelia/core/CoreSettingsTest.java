/*
 * Checks the core settings model: the run counter, the day counters and the install stamp survive
 * writing to MyProperties text and reading it back on a simulated restart. Calendar-day distances
 * are checked across month and year boundaries, and a save request is shown to outlast later
 * actions.
 */
package com.vellelia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

/** The settings model: counters and stamps written to a MyProperties string and read back. */
public class CoreSettingsTest {

	private static CoreSettings.TimeStamp stamp(int year, int month, int day) {
		// Date takes years since 1900 and months from 0, while TimeStamp's month is stored from 1.
		Date d = new Date(year - 1900, month - 1, day);
		CoreSettings.TimeStamp t = new CoreSettings.TimeStamp();
		t.m_year = year - 1900;
		t.m_month = month;
		t.m_day = day;
		// The day of the year counts whole days from January 1 plus one. For example, March 1,
		// 2026 is 59 days later, which gives 60.
		t.m_dayOfYear = (short) (1 + (d.getTime() - new Date(year - 1900, 0, 1).getTime()) / 86400000L);
		t.m_millis = d.getTime();
		return t;
	}

	@Test
	public void runCounterAndStampsSurviveASaveAndALoad() {
		CoreSettings.m_state = -1;
		CoreSettings.init();
		CoreSettings.initTimeStamp();
		// The first start counts day 1 and a streak of 1.
		assertEquals(1, CoreSettings.m_day.get());
		assertEquals(1, CoreSettings.m_dayInRow.get());
		CoreSettings.TimeStamp install = new CoreSettings.TimeStamp();
		install.set(CoreSettings.m_install);
		assertTrue(install.m_day >= 1 && install.m_month >= 1 && install.m_month <= 12);

		CoreSettings.m_day.set(3); // three days played, the last two in a row
		CoreSettings.m_dayInRow.set(2);
		MyProperties out = new MyProperties();
		CoreSettings.writeCoreParams(out);
		MyProperties in = new MyProperties();
		in.fromString(out.convertToString());
		// A blank install stamp shows that the stamp read back comes from the saved text and not
		// from memory.
		CoreSettings.m_install = new CoreSettings.TimeStamp();
		CoreSettings.m_state = -1;
		CoreSettings.init(); // the next start
		CoreSettings.readCoreParams(in);
		assertEquals(1, CoreSettings.m_runCount);
		assertEquals(3, CoreSettings.m_day.get());
		assertEquals(2, CoreSettings.m_dayInRow.get());
		assertEquals(install.m_millis, CoreSettings.m_install.m_millis);

		// the next start keeps the install stamp, whatever weekday it was made on
		CoreSettings.m_install.m_millis = 1;
		CoreSettings.initTimeStamp();
		assertEquals(1, CoreSettings.m_install.m_millis);
	}

	@Test
	public void calendarDaysCountAcrossMonthsAndYears() {
		assertEquals(1, stamp(2026, 1, 31).calendarDaysBetween(stamp(2026, 2, 1)));
		assertEquals(1, stamp(2025, 12, 31).calendarDaysBetween(stamp(2026, 1, 1)));
		// January has 31 days and February 2026 has 28, so the gap is 59.
		assertEquals(59, stamp(2026, 1, 1).calendarDaysBetween(stamp(2026, 3, 1)));
	}

	@Test
	public void aLaterActionKeepsAnEarlierSaveRequest() {
		CoreSettings.m_isNeedToSave = false;
		CoreSettings.m_isNeedToCloudSave = false;
		CoreSettings.actionHappened(true, true);
		// A call with false flags does not clear the flags an earlier call set.
		CoreSettings.actionHappened(false, false);
		assertTrue(CoreSettings.m_isNeedToSave);
		assertTrue(CoreSettings.m_isNeedToCloudSave);
	}
}
