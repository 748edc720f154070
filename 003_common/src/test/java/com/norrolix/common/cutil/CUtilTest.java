/*
 * Checks the date, unit and password helpers through single calls with fixed inputs and expected
 * outputs. The date checks parse "2024-01-15 10:20:30" and derive month shifts and roundings from
 * it. Unit strings are parsed to milliseconds or formatted with unit names. Password checks map
 * sample passwords to result codes.
 */
package com.norrolix.common.cutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.UnitUtil;

class CUtilTest {

	@Test
	void datesUnitsAndPasswordRules() {
		Date d = CDateUtil.parse("2024-01-15 10:20:30", CDateUtil.yyyy_MM_dd_HH_mm_ss);
		assertEquals("2024-01-15 10:20:30", CDateUtil.getDateTimeString(d));
		// A month shift keeps the day of month: +1 gives 2024-02-15, and -1 crosses the year to
		// 2023-12-15.
		assertEquals("2024-02-15", CDateUtil.getDateString(new Date(CDateUtil.addTime(d.getTime(), 1, CDateUtil.UNIT_MONTH))));
		assertEquals("2023-12-15", CDateUtil.getDateString(new Date(CDateUtil.addTime(d.getTime(), -1, CDateUtil.UNIT_MONTH))));
		// Rounding to the month yields the first of the month at midnight.
		assertEquals("2024-01-01 00:00:00", CDateUtil.getDateTimeString(CDateUtil.timeRoundUp(d.getTime(), CDateUtil.UNIT_MONTH)));
		// 3661001 ms is 1 h, 1 min, 1 s and 1 ms. "-3601" gives 1 h 1 s with no sign. "-330"
		// becomes "-05:30". Two dates 47 hours apart count as 1 day.
		assertEquals(Arrays.asList("1小时1分1秒1毫秒", "1小时1秒", "-05:30", 1), Arrays.asList(CDateUtil.getTimeStr(3661001),
				CDateUtil.getTimeDiffStr("-3601"), CDateUtil.parseTimeZone("-330"), CDateUtil.daysOfTwoWithTime(d, new Date(d.getTime() + 47 * 3600000L))));
		// Built from today's date at 23:59:59. That moment is not after today, but one second
		// later it is.
		Date lateToday = CDateUtil.parse(CDateUtil.toDateString(new Date()) + " 23:59:59", CDateUtil.yyyy_MM_dd_HH_mm_ss);
		assertFalse(CDateUtil.isAfterToday(lateToday));
		assertTrue(CDateUtil.isAfterToday(new Date(lateToday.getTime() + 1000)));

		// 60000 + 8000 + 960 = 68960 ms.
		assertEquals(68960, CUnitUtil.toMilliSecondsComplex("1分钟8秒960毫秒"));
		// Inputs with English unit words yield 0. The 5-second preemptive timeout makes a hang on
		// them fail the test.
		assertEquals(Arrays.asList(0L, 0L), assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> Arrays.asList(CUnitUtil.toMilliSecondsComplex("5day"), CUnitUtil.toMilliSecondsComplex("1min 8s"))));
		// "2MIN" is read without regard to case as 120000 ms; the fractional "1.5s" yields 0.
		assertEquals(Arrays.asList(120000L, 0L), Arrays.asList(CUnitUtil.toMilliSeconds("2MIN"), CUnitUtil.toMilliSeconds("1.5s")));
		// 1536 / 1024 = 1.5 KB, 90 s = 1.5 min, and 123456789 / 86400000 ≈ 1.43 days.
		assertEquals(Arrays.asList("1.5KB", "1.5min", "1.43天"), Arrays.asList(CUnitUtil.format(1536, CUnitUtil.UNITS_B),
				CUnitUtil.format(90, CUnitUtil.UNITS_S), CUnitUtil.format(123456789, CUnitUtil.UNITS_MS_CH)));
		// 2048 MB gives 2GB, 8192 bytes give "8 KiB", and "12.50" loses its trailing zero.
		assertEquals(Arrays.asList("2GB", "1h1min1s1ms", "8 KiB", "12.5%"), Arrays.asList(UnitUtil.format(2048, "MB"),
				UnitUtil.formatTimeUsed(3661001), UnitUtil.formatBytes(8192), UnitUtil.formatPercent("12.50")));

		// The username comparison ignores case ("SYSDBA" vs "sysdba"). "Ab1" is short, and
		// "abcdefgh1", with no upper-case letter, gets `PASSWORD_ERROR`.
		assertEquals(Arrays.asList(CPasswordUtil.PASSWORD_OK, CPasswordUtil.PASSWORD_EMPTY, CPasswordUtil.PASSWORD_SAME_AS_USERNAME,
				CPasswordUtil.PASSWORD_SHORT, CPasswordUtil.PASSWORD_ERROR),
				Arrays.asList(CPasswordUtil.checkPwdComplexity("Abcdefg1", "sysdba"), CPasswordUtil.checkPwdComplexity("", "u"),
						CPasswordUtil.checkPwdComplexity("SYSDBA", "sysdba"), CPasswordUtil.checkPwdComplexity("Ab1", "u"),
						CPasswordUtil.checkPwdComplexity("abcdefgh1", "u")));
		assertEquals("密码不能少于8位", CPasswordUtil.getMsgByCode(CPasswordUtil.PASSWORD_SHORT));
	}
}
