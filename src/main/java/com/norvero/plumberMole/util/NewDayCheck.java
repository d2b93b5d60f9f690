/*
 * Compares two instants by calendar date in the default time zone. It returns 0 for the same day
 * and 1 when the current date is the day after the last one. It returns -1 otherwise, including
 * when the current time is earlier.
 */
package com.norvero.plumberMole.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewDayCheck {
	public static int isSameDay(long lastTime) {
		long timeMillis = System.currentTimeMillis();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String last_time = sf.format(lastTime);
		String current_time = sf.format(timeMillis);
		if (last_time.equals(current_time)) {
			return 0;
		} else {
			// This form adds a fixed 24 hours, while the two-argument form uses Calendar day
			// arithmetic, which follows days longer or shorter than 24 hours.
			long oneday = 1000 * 60 * 60 * 24;
			long next_time = lastTime + oneday;
			String n_time = sf.format(next_time);
			if (current_time.equals(n_time)) {
				return 1;
			} else {
				return -1;
			}
		}
	}
	
	public static int isSameDay(long lastTime, long currentTime) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String last_time = sf.format(lastTime);
		String current_time = sf.format(currentTime);
		if (last_time.equals(current_time)) {
			return 0;
		} else {
			Calendar next_time = Calendar.getInstance();
			next_time.setTimeInMillis(lastTime);
			next_time.add(Calendar.DATE, 1);
			String n_time = sf.format(next_time.getTime());
			if (current_time.equals(n_time)) {
				return 1;
			} else {
				return -1;
			}
		}
	}
}
