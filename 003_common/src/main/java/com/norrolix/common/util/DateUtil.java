package com.norrolix.common.util;

import com.norrolix.common.cutil.CDateUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Parses text with a SimpleDateFormat pattern. Strict: values out of range or text left over
	 * after the pattern give null, as does null or unparsable text.
	 */
	public static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient, so a day of 32 or a month of 13 fails instead of rolling over into the next
		// month or year.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text, pos);
		// parse(text, pos) stops where the pattern ends without an error, so leftover text is only
		// caught by comparing the index with the length.
		if (date == null || pos.getIndex() != text.length()) {
			return null;
		}
		return date;
	}

	/**
	 * The date as yyyy-MM-dd.
	 */
	public static String getDate(Date date) {
		// A new formatter on each call, because SimpleDateFormat keeps state and must not be
		// shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * The current time formatted with the pattern.
	 */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * The date as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * The date moved by num units (negative goes back). Units: "y" year, "M" month, "d" day,
	 * "H" hour, "m" minute, "s" second.
	 */
	public static Date getNextDate(Date date, int num, String unit) {
		int field;
		switch (unit) {
		case "y":
			field = Calendar.YEAR;
			break;
		case "M":
			field = Calendar.MONTH;
			break;
		case "d":
			field = Calendar.DAY_OF_MONTH;
			break;
		case "H":
			field = Calendar.HOUR_OF_DAY;
			break;
		case "m":
			field = Calendar.MINUTE;
			break;
		case "s":
			field = Calendar.SECOND;
			break;
		default:
			throw new IllegalArgumentException("unknown date unit: " + unit);
		}
		// Uses the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// add carries into larger fields and clamps the day. One month after the 31st lands on the
		// last day of the next month when that month is shorter.
		calendar.add(field, num);
		return calendar.getTime();
	}

	/**
	 * True when date1 equals or is after date2.
	 */
	public static boolean isNotBefore(Date date1, Date date2) {
		return CDateUtil.isNotBefore(date1, date2);
	}

	/**
	 * A duration in ms as text, e.g. "1分2秒3毫秒" (see CDateUtil.getTimeStr).
	 */
	public static String getTimeStr(long timeUsed) {
		return CDateUtil.getTimeStr(timeUsed);
	}
}
