package com.landatro.javase.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and formatting.
 */
public class DateUtil {

	/** The current time in the given SimpleDateFormat pattern. */
	public static String getStringDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static Date addDay(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
