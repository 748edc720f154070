package com.norrolix.common.cutil;

import java.sql.Timestamp;
import java.util.Date;

public class CDateUtil {

	public static final int yyyy_MM_dd = 0;
	public static final int yyyyMMddHHmmss = 1;
	public static final int yyyy_MM_dd_HH_mm_ss = 2;
	public static final int HH_mm_ss = 3;
	public static final int Y_M_d_H_m_s = 4;
	public static final int yyyy_MM_dd_HH_mm_ss_ms = 5;

	// 时间单位，注意按照其大小顺序排列
	public static final int UNIT_MILLISECOND = 1; // 1ms
	/**
	 * Unit codes ascend with unit size; code comparing them by magnitude relies on this order.
	 */
	public static final int UNIT_SECOND = 2; // 1s = 1000ms
	public static final int UNIT_MINUTE = 3; // 1m = 60s
	public static final int UNIT_HOUR = 4; // 1h = 60m
	public static final int UNIT_DAY = 5; // 1d = 24h
	public static final int UNIT_MONTH = 6;
	public static final int UNIT_YEAR = 7;

	/**
	 * 得到当前时间 DATE之后客户端可能传入Timestamp类型，该类型是Date类型的子类
	 * 
	 * @return DATE 当前时间
	 */
	public static Date getDate() {
		return new Date();
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 通过如下格式的参数构成Date对象 年-月-日
	 * 2003-10-12
	 * 
	 * @param date
	 *            "年-月-日"格式的日期字符串
	 * @return Date object
	 */
	@SuppressWarnings("deprecation")
	public static Date getDate(String date) {
		// The input must have at least three dash-separated numeric parts, otherwise an index or
		// number-format exception is thrown.
		String dateWords[] = date.split("-");
		// The deprecated constructor takes years since 1900 and a zero-based month, hence the
		// offsets; "2003-10-12" yields 12 October 2003 at local midnight.
		Date retDate = new Date(Integer.parseInt(dateWords[0]) - 1900,
				Integer.parseInt(dateWords[1]) - 1,
				Integer.parseInt(dateWords[2]));
		return retDate;
	}

	/**
	 * 把DATE对象转换成固定格式的日期时间字符串 现在只支持的格式为 年-月-日 e.g 2003-10-12
	 * 
	 * @param date
	 *            给予转换的DATE对象
	 * @return DATE对象日期的符合固定格式的字串
	 */
	@SuppressWarnings("deprecation")
	public static String getDateString(Date date) {
		return getDateString(date, 0);
	}

	/**
	 * 把时间戳按指定格式转化为字符串
	 * @param ts
	 *            时间戳（毫秒）
	 * @param strType
	 *            格式类型
	 * @return String
	 */
	public static String getDateString(long ts, int strType) {
		return getDateString(new Date(ts), strType);
	}

	/**
	 * 按指定格式把DATE对象转换成字符串
	 * @param date
	 * @param strType
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getDateString(Date date, int strType) {
		if (date == null) {
			return null;
		}

		// getYear() is years since 1900 and getMonth() is zero-based, so every format below adds
		// 1900 and 1.
		int year = date.getYear();
		int month = date.getMonth();
		String day = getStrFromInt(date.getDate());

		if (strType == yyyy_MM_dd) {
			return (year + 1900) + "-" + getStrFromInt(month + 1) + "-" + day;
		}

		// 小时分钟和秒
		String hour = getStrFromInt(date.getHours());
		String minute = getStrFromInt(date.getMinutes());
		String second = getStrFromInt(date.getSeconds());

		switch (strType) {
		case yyyyMMddHHmmss:
			return (year + 1900) + getStrFromInt(month + 1) + day + hour
					+ minute + second;
		case yyyy_MM_dd_HH_mm_ss:
			return (year + 1900) + "-" + getStrFromInt(month + 1) + "-" + day
					+ " " + hour + ":" + minute + ":" + second;
		case HH_mm_ss:
			return hour + ":" + minute + ":" + second;
		case Y_M_d_H_m_s:
			return (year + 1900) + "_" + getStrFromInt(month + 1) + "_" + day
					+ "_" + hour + "_" + minute + "_" + second;
		case yyyy_MM_dd_HH_mm_ss_ms: {
			// Date.getTime() is milliseconds since the epoch, so the remainder is the millisecond
			// part; getStrFromInt3 pads it to three digits, e.g. 7 becomes "007".
			int ms = (int) (date.getTime() % 1000);
			return (year + 1900) + "-" + getStrFromInt(month + 1) + "-" + day
					+ " " + hour + ":" + minute + ":" + second + "."
					+ getStrFromInt3(ms);
		}
		// Unknown format codes fall back to the yyyy-MM-dd form.
		default:
			return (year + 1900) + "-" + getStrFromInt(month + 1) + "-" + day;
		}
	}

	/**
	 * 把DATE对象转换成 yyyy-MM-dd hh:mm:ss
	 * 
	 * @param ts
	 *            Date ts
	 * @return "yyyy-MM-dd hh:mm:ss"
	 */
	public static String getDateTimeString(long ts) {
		return getDateTimeString(new Date(ts));
	}

	/**
	 * 把DATE对象转换成 yyyy-MM-dd hh:mm:ss
	 * 
	 * @param date
	 * @return String
	 */
	public static String getDateTimeString(Date date) {
		return getDateString(date, yyyy_MM_dd_HH_mm_ss);
	}

	/**
	 * 把DATE对象转换成 中文显示星期
	 * 
	 * @param date
	 *            Date date
	 * @return String
	 */
	@SuppressWarnings("deprecation")
	public static String getWeekStr(Date date) {
		int day = date.getDay();
		switch (day) {
		case 0:
			return "日";
		case 1:
			return "一";
		case 2:
			return "二";
		case 3:
			return "三";
		case 4:
			return "四";
		case 5:
			return "五";
		case 6:
			return "六";
		default:
			return "";
		}
	}

	/**
	 * 整型变量转换为字符串通用做法
	 * 
	 * @param i
	 *            int i
	 * @return String
	 */
	private static String getStrFromInt(int i) {
		// Pads single digits to two characters, e.g. 5 becomes "05"; values of 10 and above are
		// returned unchanged.
		if (i < 10) {
			return "0" + i;
		}
		return String.valueOf(i);
	}

	/**
	 * 毫秒变量转换为字符串通用做法
	 * 
	 * @param i
	 * @return
	 */
	private static String getStrFromInt3(int i) {
		if (i < 10) {
			return "00" + i;
		}

		if (i < 100) {
			return "0" + i;
		}

		return String.valueOf(i);
	}

	/**
	 * 比较第一参数的时间值是否在第二个之前
	 * 
	 * @param date1
	 *            DATE date1
	 * @param date2
	 *            DATE date2
	 * @return boolean date1在date2之前时为true
	 */
	public static boolean isBefore(Date date1, Date date2) {
		return date1.before(date2);
	}

	/**
	 * 比较第一参数的时间值是否不在第二个之后 date1 > date2 ： false 否则：true
	 * 
	 * @param date1
	 *            DATE date1
	 * @param date2
	 *            DATE date2
	 */
	@SuppressWarnings("unused")
	public static boolean isNotAfter(Date date1, Date date2) {
		if (date1.compareTo(date2) <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 比较第一参数的时间值是否在第二个之后
	 */
	public static boolean isAfter(Date date1, Date date2) {
		return date1.after(date2);
	}

	/**
	 * 比较第一参数的时间值是否不在第二个之前
	 * 
	 * @param date1
	 *            DATE date1
	 * @param date2
	 *            DATE date2
	 * @return boolean 相等或者date1在date2之后时为true
	 */
	@SuppressWarnings("unused")
	public static boolean isNotBefore(Date date1, Date date2) {
		if (date1.compareTo(date2) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBefore(long date1, long date2) {
		if (date1 < date2) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unused")
	public static boolean isNotAfter(long date1, long date2) {
		if (date1 <= date2) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAfter(long date1, long date2) {
		if (date1 > date2) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unused")
	public static boolean isNotBefore(long date1, long date2) {
		if (date1 >= date2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证是否为一个合法的日期
	 * 
	 * @param date
	 * @return
	 */
	public static boolean validateDate(final String date) {
		// YYYY-MM-DD
		String[] array = date.split("-");
		if (array.length != 3) {
			return false;
		}
		try {
			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);

			if (month < 1 || month > 12) {
				return false;
			}

			// Index 0 is a placeholder so month numbers index directly; the February slot is
			// filled from the leap-year check below.
			int[] monthLengths = new int[] { 0, 31, -1, 31, 30, 31, 30, 31, 31,
					30, 31, 30, 31 };

			if (isLeapYear(year)) {
				monthLengths[2] = 29;
			} else {
				monthLengths[2] = 28;
			}
			int monthLength = monthLengths[month];
			if (day < 1 || day > monthLength) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * 验证是否为一个合法的时间
	 * 
	 * @param time
	 * @return
	 */
	public static boolean validateTime(final String time) {
		// hh:mm:ss
		String[] array = time.split(":");
		// As in validateDate, malformed input returns false; hours run 0-23, minutes and seconds 0-59.
		if (array.length != 3) {
			return false;
		}
		int hour;
		int minute;
		int second;
		try {
			hour = Integer.valueOf(array[0]);
			minute = Integer.valueOf(array[1]);
			second = Integer.valueOf(array[2]);
		} catch (NumberFormatException e) {
			return false;
		}

		if (hour < 0 || hour > 23) {
			return false;
		}

		if (minute < 0 || minute > 59) {
			return false;
		}

		if (second < 0 || second > 59) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否为闰年
	 * 
	 * @param year
	 * @return
	 */
	private static boolean isLeapYear(final int year) {
		// Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
		if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 得到执行时间字符串形式
	 * 
	 * @param timeUsed
	 * 
	 * @return String
	 */
	public static String getTimeStr(long timeUsed) {
		// Hours are not wrapped into days, e.g. 90061001 ms gives "25小时1分1秒1毫秒"; the millisecond
		// part is always appended, even when it is 0.
		long hours = timeUsed / (60 * 60 * 1000);// 计算小时
		long minutes = (timeUsed % (60 * 60 * 1000)) / (60 * 1000);// 计算分钟
		long seconds = (timeUsed % (60 * 1000)) / (1000);// 计算秒数
		long millisenconds = (timeUsed % (1000));// 计算毫秒数
		StringBuilder str = new StringBuilder();

		if (hours > 0) {
			str.append(hours).append("小时");
		}
		if (minutes > 0) {
			str.append(minutes).append("分");
		}
		if (seconds > 0) {
			str.append(seconds).append("秒");
		}
		if (millisenconds >= 0) {
			str.append(millisenconds).append("毫秒");
		}
		return str.toString();
	}

	/**
	 * 获取一定位数的运行时间
	 * 
	 * @param secendValue
	 * @return
	 */
	public static String getTimeDiffStr(String secendValue) {
		StringBuilder sb = new StringBuilder();
		// The sign is dropped, and zero seconds produces an empty string, as do the zero parts of
		// a value like 3600, which yields "1小时".
		long totalValue = Math.abs(Long.parseLong(secendValue));

		long curValue = totalValue % 60;
		totalValue = totalValue / 60;
		if (curValue != 0) {
			sb.append(curValue).append("秒");
		}

		if (totalValue != 0) {
			curValue = totalValue % 60;
			totalValue = totalValue / 60;
			if (curValue != 0) {
				sb.insert(0, curValue + "分");
			}

			if (totalValue != 0) {
				sb.insert(0, totalValue + "小时");
			}
		}
		return sb.toString();
	}

	/**
	 * 解析日期字符串的方法，时间表达类型type有3种 这几种模式下输出的值得ms参数都无法使用值
	 * 
	 * @param str
	 *            Date string
	 * @param type
	 *            0: yyyy_MM_dd 2: yyyy_MM_dd_HH_mm_ss 3: HH_mm_ss
	 * @return Date
	 */
	public static Date parse(String str, final int type) {
		str = str.trim();
		// str has already been trimmed, so a blank string returns null; a null argument fails on
		// the trim above.
		if (CStringUtil.isEmpty(str.trim())) {
			return null;
		}
		Date date = null;
		switch (type) {
		case yyyy_MM_dd:
			date = parseDate(str);
			break;
		case yyyy_MM_dd_HH_mm_ss:
			date = parseDateTime(str);
			break;
		case HH_mm_ss:
			date = parseTime(str);
			break;
		// Types other than the three listed, including 1, 4 and 5, return null.
		default: // do nothing
		}
		return date;
	}

	/**
	 * 把"yyyy-MM-dd"格式的文字转化为日期对象，时、分、秒均按0处理
	 * 
	 * @param str 原始文字
	 * @return 对应日期对象
	 */
	@SuppressWarnings("deprecation")
	private static Date parseDate(String str) {
		String date = str.trim();
		String[] array = date.split("-");
		int year = Integer.valueOf(array[0]);
		int month = Integer.valueOf(array[1]);
		int day = Integer.valueOf(array[2]);
		return new Date(year - 1900, month - 1, day);
	}

	/**
	 * 把"HH:mm:ss.SSS"格式的文字转化为日期对象
	 * 
	 * @param str
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static Date parseTime(String str) {
		String time = str.trim();
		int index = time.indexOf(".");
		if (index != -1) {
			// Any fractional seconds are discarded, so the result's millisecond part is always 0.
			time = time.substring(0, index); // 暂时不保存时间之中的毫秒数
		}
		String[] array = time.split(":");
		int hour = Integer.valueOf(array[0]);
		int minute = Integer.valueOf(array[1]);
		int second = Integer.valueOf(array[2]);
		// Year argument 0 means 1900, and day 0 rolls back to the last day of the previous month,
		// so only the time of day is meaningful.
		return new Date(0, 0, 0, hour, minute, second);
	}

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的文字转化为日期对象
	 * 该函数在返回时间日期时则完整解析str给予的字串中所含的所有信息，是parseDate和parseTime的合并
	 * 
	 * @param dt 原始文字
	 * @return 对应日期对象
	 */
	@SuppressWarnings("deprecation")
	private static Date parseDateTime(String dt) {
		// Date and time must be separated by exactly one space; a missing time part throws
		// ArrayIndexOutOfBoundsException.
		String[] array = dt.split(" ");
		String date = array[0];
		String[] dateArray = date.split("-");
		String time = array[1];
		int index = time.indexOf(".");
		if (index != -1) {
			time = time.substring(0, index); // 暂时不保存时间之中的毫秒数
		}
		String[] timeArray = time.split(":");

		int year = Integer.valueOf(dateArray[0]);
		int month = Integer.valueOf(dateArray[1]);
		int day = Integer.valueOf(dateArray[2]);

		int hour = Integer.valueOf(timeArray[0]);
		int minute = Integer.valueOf(timeArray[1]);
		int second = Integer.valueOf(timeArray[2]);
		return new Date(year - 1900, month - 1, day, hour, minute, second);
	}

	/**
	 * 比较两个时间，不考虑date的年月日
	 * 
	 * @param d1
	 * @param d2
	 * @return 1 if d1 after d2, 0 if equal, -1 if d1 before d2
	 */
	@SuppressWarnings("deprecation")
	public static int compareTime(Date d1, Date d2) {
		// Only hour, minute and second are compared, in local time; milliseconds are ignored.
		if (d1.getHours() > d2.getHours()) {
			return 1;
		} else if (d1.getHours() == d2.getHours()) {
			if (d1.getMinutes() > d2.getMinutes()) {
				return 1;
			} else if (d1.getMinutes() == d2.getMinutes()) {
				if (d1.getSeconds() > d2.getSeconds()) {
					return 1;
				} else if (d1.getSeconds() == d2.getSeconds()) {
					return 0;
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * 某个时间周期的文字表达
	 * 
	 * @param timeUsed
	 *            单位毫秒
	 * @return String
	 */
	public static String getIntvTsStr(long timeUsed) {
		// Only the largest nonzero unit is returned, truncated, e.g. 90000000 ms gives "1天".
		long value = timeUsed / (24 * 60 * 60 * 1000);
		// 如果计算天数有结果，需要显示天数
		if (value > 0) {
			return value + "天";
		}
		value = timeUsed / (60 * 60 * 1000);
		// 如果计算小时有结果，需要显示小时
		if (value > 0) {
			return value + "小时";
		}
		value = timeUsed / (60 * 1000);
		// 如果计算分钟有结果，需要显示分钟
		if (value > 0) {
			return value + "分钟";
		}
		value = timeUsed / 1000;
		// 如果计算秒有结果，需要显示秒
		if (value > 0) {
			return value + "秒";
		}
		return timeUsed + "毫秒";
	}

	/**
	 * 两个时刻之间的时间间隔
	 * 
	 * @param startTime
	 * @param endTime
	 * @return String
	 */
	public static String getIntvTsStr(String startTime, String endTime) {
		Date startD = parse(startTime, yyyy_MM_dd_HH_mm_ss);
		Date endD = parse(endTime, yyyy_MM_dd_HH_mm_ss);
		// Either string failing to parse makes parse return null and this line throw.
		return getIntvTsStr(Math.abs(startD.getTime() - endD.getTime()));
	}

	/**
	 * 把DATE对象转换成日期时间字符串
	 * 
	 * @param date
	 *            Date date
	 * @return 函数接收到的DATE对象日期的符合固定格式的字串
	 */
	public static String toDatetimeString(Date date) {
		if (date == null) {
			return null;
		}

		return getDateString(date, yyyy_MM_dd_HH_mm_ss);
	}

	/**
	 * 把DATE对象转换成日期时间字符串
	 * 
	 * @param milliseconds
	 *            Date milliseconds
	 * @return 函数接收到的DATE对象日期的符合固定格式的字串
	 */
	public static String toDatetimeString(long milliseconds) {
		return getDateString(milliseconds, yyyy_MM_dd_HH_mm_ss);
	}

	/**
	 * 解析日期字符串的方法
	 * 
	 * @param dateString
	 *            Date string
	 * @return DATE Date
	 */
	public static Date parseDatetimeString(String dateString) {
		if (CStringUtil.isEmpty(dateString)) {
			return null;
		}
		return parse(dateString, yyyy_MM_dd_HH_mm_ss);
	}

	/**
	 * 把DATE对象转换成"yyyy-MM-dd"格式的日期字符串，忽略时、分、秒
	 * 
	 * @param date
	 * @return Format String "yyyy-MM-dd"
	 */
	public static String toDateString(Date date) {
		if (date == null) {
			return null;
		}
		return getDateString(date, yyyy_MM_dd);
	}

	/**
	 * 把时间戳转换成"yyyy-MM-dd"格式的日期字符串，忽略时、分、秒
	 * 
	 * @param milliseconds
	 * @return Format String "yyyy-MM-dd"
	 */
	public static String toDateString(long milliseconds) {
		return getDateString(milliseconds, yyyy_MM_dd);
	}

	/**
	 * 解析日期字符串的方法
	 * 
	 * @param dateString
	 *            Date string
	 * @return DATE Date
	 */
	public static Date parseDateString(String dateString) {
		if (CStringUtil.isEmpty(dateString)) {
			return null;
		}
		return parse(dateString, yyyy_MM_dd);
	}

	/**
	 * 把DATE对象转换成Timestamp字符串
	 * 
	 * @param date
	 *            DATE对象
	 * @return 函数接收到的DATE对象时间的Timestamp字串
	 */
	public static String toTimestampString(Date date) {
		if (date == null) {
			return null;
		}
		return (new Timestamp(date.getTime())).toString();
	}

	/**
	 * 把DATE对象转换成Timestamp字符串
	 * 
	 * @param milliseconds
	 *            the number of milliseconds since January 1, 1970
	 * @return 函数接收到的DATE对象时间的Timestamp字串
	 */
	public static String toTimestampString(long milliseconds) {
		return (new Timestamp(milliseconds)).toString();
	}

	/**
	 * 解析时间戳字符串的方法
	 * 
	 * @param dateString
	 *            DatestringTime
	 * @return DATE Date
	 */
	public static Date parseTimestampString(String dateString) {
		if (CStringUtil.isEmpty(dateString)) {
			return null;
		}
		// Timestamp.valueOf requires the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
		// IllegalArgumentException otherwise.
		return Timestamp.valueOf(dateString);
	}

	/**
	 * 把DATE类型日期时间转化为唯一格式的日期字符串
	 * 
	 * @param date
	 * @return String YYYY-MM-DD HH:MM:SS
	 */
	public static String getDate(Date date) {
		return getDateString(date, yyyy_MM_dd_HH_mm_ss);
	}

	/**
	 * 比较某个DATE类型是否在今天之后
	 * 
	 * @param date
	 * @return boolean
	 */
	public static boolean isAfterToday(Date date) {
		Date today = new Date();
		// Round-trips both through the date string to get their local midnights, so any time later
		// today does not count as after today.
		today = parse(toDateString(today), yyyy_MM_dd);
		return parse(toDateString(date), yyyy_MM_dd).after(today);
	}

	/**
	 * 解析时间字符串的方法
	 * 
	 * @param dateString
	 *            接受形如 “1999-11-02 00：00：00”的日期表达式
	 * @return DATE Date
	 */
	public static Date parse(String dateString) {
		return parse(dateString, 2);
	}

	/**
	 * 把DATE对象转换成时间固定格式
	 * 
	 * @param date
	 * @return Format String "HH:MM:SS"
	 */
	public static String getTime(Date date) {
		return getDateString(date, HH_mm_ss);
	}

	/**
	 * 对时间单位进行取整操作
	 * 
	 * @param time
	 *            要进行处理的时间
	 * @param unitMilliSeconds
	 *            时间单位
	 * @return 结果
	 */
	public static long timeRoundUp(long time, long unitMilliSeconds) {
		// Despite the name, integer division truncates toward zero, so positive times round down,
		// e.g. 12345 with unit 1000 gives 12000.
		return (time / unitMilliSeconds) * unitMilliSeconds;
	}

	/**
	 * 对时间单位进行取整操作
	 * 
	 * @param time
	 *            要进行处理的时间
	 * @param unitType
	 *            时间单位
	 * @return 结果
	 */
	public static long timeRoundUp(long time, int unitType) {
		switch (unitType) {
		case UNIT_MILLISECOND:
			return timeRoundUp(time, 1L);
		case UNIT_SECOND:
			return timeRoundUp(time, 1000L);
		case UNIT_MINUTE:
			return timeRoundUp(time, 1000L * 60);
		case UNIT_HOUR:
			return timeRoundUp(time, 1000L * 60 * 60);
		case UNIT_DAY:
			// Fixed-length units divide the epoch value directly, so UNIT_DAY truncates to a UTC
			// day boundary, which differs from local midnight outside UTC.
			return timeRoundUp(time, 1000L * 60 * 60 * 24);
		case UNIT_MONTH: {
			// Month rounding goes through the local-time string, so it truncates to the first day
			// of the month at local midnight, not at a UTC boundary like the fixed-length units.
			String orgStr = getDateString(time, yyyy_MM_dd_HH_mm_ss);
			String destStr = orgStr.substring(0, 7) + "-01 00:00:00";
			return parse(destStr, yyyy_MM_dd_HH_mm_ss).getTime();
		}
		default:
			return time;
		}
	}

	/**
	 * 时间单位相加操作
	 * 
	 * @param time
	 *            要进行处理的时间
	 * @param num
	 *            加上去的时间量
	 * @param unitType
	 *            时间单位
	 * @return 结果
	 */
	public static long addTime(long time, int num, int unitType) {
		switch (unitType) {
		case UNIT_MILLISECOND:
			return time + num;
		case UNIT_SECOND:
			return time + (long) num * 1000;
		case UNIT_MINUTE:
			return time + (long) num * 60 * 1000;
		case UNIT_HOUR:
			return time + (long) num * 60 * 60 * 1000;
		case UNIT_DAY:
			return time + (long) num * 24 * 60 * 60 * 1000;
		case UNIT_MONTH: {
			Date d = new Date(time);
			@SuppressWarnings("deprecation")
			int y = d.getYear() + (d.getMonth() + num) / 12;
			@SuppressWarnings("deprecation")
			int m = (d.getMonth() + num) % 12;
			@SuppressWarnings("deprecation")
			Timestamp t = new Timestamp(y, m, d.getDate(), d.getHours(),
					d.getMinutes(), d.getSeconds(), (int) (time % 1000) * 1000
							* 1000);
			return t.getTime();
		}
		default:
			return time;
		}
	}

	/**
	 * 获得时区信息
	 * 
	 * @param value
	 * @return
	 */
	public static String parseTimeZone(String value) {
		Integer i = Integer.valueOf(value);
		// Minutes are split into hours and minutes with the sign taken from the total, e.g. "-330"
		// gives "-05:30" and "480" gives "+08:00".
		return (i >= 0 ? "+" : "-")
				+ getStrFromInt(Math.abs(i / 60))
				+ ":"
				+ getStrFromInt(Math.abs(i
						% 60));
	}

	public static int daysOfTwoWithTime(Date fDate, Date oDate) {
		if (fDate == null || oDate == null) {
			return -1;
		}
		long intervalMilli = oDate.getTime() - fDate.getTime();
		// Integer division truncates toward zero, so 47 hours gives 1; the result is negative when
		// oDate precedes fDate, and -1 is also returned for null input.
		return (int) (intervalMilli / (24 * 60 * 60 * 1000));
	}

	public static void main(String[] args) {
		Date d = new Date();
		System.out.println(new Date(addTime(d.getTime(), 1, UNIT_MONTH)));
	}
}
