/*
 * Checks NewDayCheck.isSameDay: 0 for the same calendar day, 1 for the next, and -1 for anything
 * else, going backwards included.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.norvero.plumberMole.util.NewDayCheck;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The login-day rule: same calendar day, the next one, or a streak broken. */
public class NewDayCheckTest {
	private TimeZone zone;

	/**
	 * The default zone is shared by the whole JVM, so it is set to New York for each test and put
	 * back afterwards.
	 */
	@Before
	public void newYork() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Turns local New York times into epoch millis, the form isSameDay takes.
	 */
	private static int check(String last, String now) {
		ZoneId z = ZoneId.of("America/New_York");
		return NewDayCheck.isSameDay(LocalDateTime.parse(last).atZone(z).toInstant().toEpochMilli(),
				LocalDateTime.parse(now).atZone(z).toInstant().toEpochMilli());
	}

	@Test
	public void daysRollOverAtLocalMidnight() {
		assertEquals(0, check("2026-06-10T00:01", "2026-06-10T23:59"));
		assertEquals(1, check("2026-06-10T23:59", "2026-06-11T00:01"));
		assertEquals(-1, check("2026-06-10T00:01", "2026-06-12T00:01"));
		assertEquals(-1, check("2026-06-11T12:00", "2026-06-10T12:00"));
	}

	@Test
	public void nextDayStaysNextDayAcrossClockChanges() {
		// The first pair spans the autumn clock change, a 25-hour day, and the others the spring
		// one, a 23-hour day; results must follow calendar dates, not 24-hour spans.
		assertEquals(1, check("2026-11-01T00:30", "2026-11-02T09:00"));
		assertEquals(1, check("2026-03-08T23:30", "2026-03-09T09:00"));
		assertEquals(-1, check("2026-03-08T23:30", "2026-03-10T09:00"));
	}
}
