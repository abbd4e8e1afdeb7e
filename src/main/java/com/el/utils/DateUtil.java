/*
 * Static date helpers built on a new Calendar or SimpleDateFormat per call in the default time
 * zone, so threads share no mutable state. Free-form parsing runs transDate(String), then
 * prepareTrans (trim, drop fractional seconds), then toDateString, which tries several regexes in
 * turn and rewrites the first match to yyyy-MM-dd HH:mm:ss through a split helper and splitTime.
 * It ends in transDate with DATETIME_PATTERN, where a parse failure is logged and becomes null.
 * The rest compute day, month and year boundaries, add periods, read Monday-based week fields,
 * list months and years, compare dates and convert to java.sql types.
 */
package com.el.utils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DateUtil{
	
	/**
	 * 日期字符
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 日期时间字符
	 */
	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	// 分钟
	private static final String MIN = "MIN";
	// 小时
	private static final String HOU = "HOU";
	// 日
	private static final String DAY = "DAY";
	// 周
	private static final String WEK = "WEK";
	// 月
	private static final String MON = "MON";
	// 年
	private static final String YER = "YER";

	private static final Logger logger = LoggerFactory.getLogger(DateUtil.class);

	/**
	 * 按指定格式输出日期
	 * 
	 * @param date
	 *            日期
	 * @param pattern
	 *            格式
	 * @return 结果
	 */
	public static String formatDate(Date date, String pattern) {
		// A fresh SimpleDateFormat is created per call because instances are not thread-safe.
		DateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getTime() {
		return formatDate(new Date(), DATETIME_PATTERN);
	}

	/**
	 * 日期转字符串
	 * 
	 * @param date
	 *            日期
	 * @return String
	 */
	public static String formatTime(Date date) {
		return formatDate(date, DATETIME_PATTERN);
	}

	/**
	 * 日期转字符串(yyyy-MM-dd)
	 * 
	 * @param date
	 *            日期
	 * @return String
	 */
	public static String formatDate(Date date) {
		return formatDate(date, DATE_PATTERN);
	}

	/**
	 ** 将多种格式的日期字符串转换为日期
	 ***/
	public static Date transDate(String value) {
		// Null or blank input gives null. A string that no regex recognises reaches the final
		// parse unchanged, and if that parse fails the result is null.
		value = prepareTrans(value);
		if (value == null || value.length() == 0)
			return null;
		value = toDateString(value);
		return transDate(value, DATETIME_PATTERN);
	}

	private static Matcher getMatcher(String format, String value) {
		return Pattern.compile(format).matcher(value);
	}

	private static String toDateString(String value) {
		Matcher matcher = null;
		// Optional time suffix after one whitespace character: H:m:s, H:m, H alone, or nothing.
		// Its outer group follows the date groups, and its inner groups are what splitTime reads.
		String timeFormat = "(\\s(\\d{1,2}):(\\d{1,2}):(\\d{1,2})$|\\s(\\d{1,2}):(\\d{1,2})$|\\s(\\d{1,2})$|$)";
		// Two-digit year with -, / or . separators, where the \2 backreference forces both
		// separators to be the same. A match prefixes 20, e.g. 24/3/5 becomes 2024/3/5, which the
		// four-digit pattern below then matches.
		String format = "^(\\d{2})(-|\\/|\\.)(\\d{1,2})\\2(\\d{1,2})" + timeFormat;
		matcher = getMatcher(format, value);
		if (matcher.matches()) {
			value = "20" + value;
		}
		// Groups are 1 year, 2 separator, 3 month, 4 day and 5 the whole time suffix, hence add 1
		// in splitTime. For example, 2024.3.5 14:30 becomes 2024-3-5 14:30:00.
		format = "^(\\d{4})(-|\\/|\\.)(\\d{1,2})\\2(\\d{1,2})" + timeFormat;
		matcher = getMatcher(format, value);
		if (matcher.matches()) {
			return splitDate(matcher);
		} else {
			// Chinese year-month-day form with no separator group, so the time groups start one
			// lower and splitTime gets add 0. For example, 2024年3月5日14时 becomes 2024-3-5 14:00:00.
			format = "(\\d{4})年(\\d{1,2})月(\\d{1,2})日((\\d{1,2})时(\\d{1,2})分(\\d{1,2})秒$|(\\d{1,2})时(\\d{1,2})分$|(\\d{1,2})时$|$)";
			matcher = getMatcher(format, value);
			if (matcher.matches()) {
				return splitChineseDate(matcher);
			}
		}

		// 年份在末尾的日期
		format = "^(\\d{2})(-|\\/|\\.)(\\d{1,2})\\2(\\d{4})" + timeFormat;
		matcher = getMatcher(format, value);
		if (matcher.matches()) {
			return splitYearLastDate(matcher);
		}

		// Digits only: yyyyMMdd, optionally followed by HH, HHmm or HHmmss. For example,
		// 202403051430 becomes 2024-03-05 14:30:00.
		format = "^(\\d{4})(\\d{2})(\\d{2})((\\d{2})(\\d{2})(\\d{2})$|(\\d{2})(\\d{2})$|(\\d{2})$|$)";
		matcher = getMatcher(format, value);
		if (matcher.matches()) {
			return splitDigitDate(matcher);
		}

		return value;
	}

	private static String splitDate(Matcher matcher) {
		String result = matcher.group(1);

		// The loop starts at group 3 because group 2 is the separator.
		for (int i = 3; i <= 4; i++) {
			result += "-" + matcher.group(i);
		}

		result = splitTime(matcher, result, 1);

		return result;
	}

	private static String splitChineseDate(Matcher matcher) {
		String result = matcher.group(1);

		for (int i = 2; i < 4; i++) {
			result += "-" + matcher.group(i);
		}

		result = splitTime(matcher, result, 0);

		return result;
	}

	/**
	 * 年份在末尾的日期
	 * 
	 * @param matcher
	 * @return
	 */
	private static String splitYearLastDate(Matcher matcher) {
		String result = matcher.group(4);

		result += "-" + matcher.group(1);
		result += "-" + matcher.group(3);

		result = splitTime(matcher, result, 1);

		return result;
	}

	private static String splitDigitDate(Matcher matcher) {
		String result = matcher.group(1);

		for (int i = 2; i <= 3; i++) {
			result += "-" + matcher.group(i);
		}

		result = splitTime(matcher, result, 0);

		return result;
	}

	/**
	 * add shifts group numbers by one for the separator-based patterns. A full time copies hour,
	 * minute and second, and hour-minute appends :00. An hour alone comes from the whole suffix
	 * group, trimmed, stripped of a trailing 时 in the Chinese form, and given :00:00.
	 */
	private static String splitTime(Matcher matcher, String result, int add) {
		if (matcher.group(5 + add) != null) {
			result += " " + matcher.group(5 + add);

			for (int i = 6 + add; i <= 7 + add; i++) {
				result += ":" + matcher.group(i);
			}

			return result;
		} else if (matcher.group(8 + add) != null) {
			result += " " + matcher.group(8 + add);
			result += ":" + matcher.group(9 + add);
			result += ":00";
			return result;
		} else {
			String part = matcher.group(4 + add);
			if (part != null && part.length() > 0) {
				part = part.trim();

				if (part.indexOf("时") > 0) {
					part = part.substring(0, part.length() - 1);
				}

				result += " " + part;
				result += ":00:00";
				return result;
			}
		}

		// No time part, which includes a suffix group that matched empty, means midnight.
		result += " 00:00:00";
		return result;
	}

	private static String prepareTrans(String value) {
		if (value == null)
			return null;

		value = value.trim();

		if (value.length() == 0)
			return null;

		// Fractional seconds are cut at the first dot after the last colon, e.g. 2024-03-05
		// 14:30:00.123 becomes 2024-03-05 14:30:00. Dots used as date separators before any colon
		// are kept.
		int index = value.lastIndexOf(":");

		if (index >= 0) {
			int idx = value.indexOf(".", index);
			if (idx > 0) {
				value = value.substring(0, idx);
			}
		}
		return value;
	}

	public static Date transDate(String value, String pattern) {
		if (value == null || value.length() == 0)
			return null;
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing.
		DateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			logger.error(e.getLocalizedMessage());
		}
		return null;
	}

	public static Date getAppdate() {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * 今日的开始
	 * 
	 * @return Date
	 */
	public static Date getFirstOfDay() {
		return getFirstOfDay(null);
	}

	/**
	 * 某一天的开始
	 * 
	 * @param date
	 * @return Date
	 */
	public static Date getFirstOfDay(Date date) {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// A null date means the current time.
		if (date != null)
			calendar.setTime(date);
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		calendar.set(java.util.Calendar.MINUTE, 0);
		calendar.set(java.util.Calendar.SECOND, 0);
		calendar.set(java.util.Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date getLastOfDay(Date date) {
		// The day is rebuilt as text with 23:59:59 and reparsed, so the result has zero
		// milliseconds.
		String str = formatDate(date, DATE_PATTERN);
		str += " 23:59:59";
		return transDate(str, DATETIME_PATTERN);
	}

	public static Date getLastday(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null)
			calendar.setTime(date);
		// Next month, then day 1, then minus one day lands on the last day of the original month.
		// For example, 2024-01-31 goes to 2024-02-29 (clamped), then 2024-02-01, then 2024-01-31,
		// and getLastOfDay sets 23:59:59.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return getLastOfDay(calendar.getTime());
	}

	public static Date getFirstOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null)
			calendar.setTime(date);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	/**
	 * 获得某年某月的起始时间
	 */
	public static Date getFirstOfMonth(Integer year, Integer month) {
		Calendar calendar = Calendar.getInstance();
		// month is 1-based here and is converted to Calendar's 0-based field; a null year or month
		// keeps the current one.
		if (month != null)
			calendar.set(Calendar.MONTH, month - 1);
		if (year != null)
			calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	/**
	 * 本月开始
	 * 
	 * @return Date
	 */
	public static Date getFirstOfMonth() {
		return getFirstOfMonth(null);
	}

	/**
	 * 本日的结束
	 * 
	 * @return
	 */
	public static Date getLastOfDay() {
		Date date = getAppdate();
		return getLastOfDay(date);
	}

	/**
	 * 本月的结束
	 * 
	 * @return
	 */
	public static Date getLastday() {
		return getLastday(null);
	}

	/**
	 * 某年一月一日
	 * 
	 * @return Date
	 */
	public static Date getFirstOfYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null)
			calendar.setTime(date);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	public static Date getFirstOfYear() {
		return getFirstOfYear(null);
	}

	/**
	 * 某年最后一天
	 * 
	 * @return Date
	 */
	public static Date getLastOfYear(Date date) {
		// Only the year is taken from date, and the last moment is built as text and reparsed.
		String str = formatDate(date, "yyyy");
		str += "-12-31 23:59:59";
		return transDate(str, DATETIME_PATTERN);
	}

	public static Date getLastOfYear() {
		Date date = getAppdate();
		return getLastOfYear(date);
	}

	/**
	 * 获得day+n日后的日期。
	 */
	public static Date addDay(Date date, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * 获得day+n小时后的时间。
	 */
	public static Date addHour(Date date, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.HOUR, hour);
		return calendar.getTime();
	}

	/**
	 * 获得day+n分钟后的时间。
	 */
	public static Date addMinute(Date date, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MINUTE, minute);
		return calendar.getTime();
	}

	/**
	 * 获得day+n周后的日期
	 */
	public static Date addWeek(Date date, int week) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, week * 7);
		return calendar.getTime();
	}

	/**
	 * 获得day+n月后的日期。
	 */
	public static Date addMonth(Date date, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar clamps to the last valid day, e.g. 2024-01-31 plus one month gives 2024-02-29.
		calendar.add(Calendar.MONTH, month);
		return calendar.getTime();
	}

	/**
	 * 获得day+n年后的日期。
	 */
	public static Date addYear(Date date, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, year);
		return calendar.getTime();
	}

	private static int getFieldOf(Date date, int field) {
		// Setting Monday as the first day changes the week-number fields. DAY_OF_WEEK still uses
		// Calendar's constants, Sunday 1 through Saturday 7, and a null date reads the current
		// time.
		java.util.Calendar calendar = java.util.Calendar.getInstance(Locale.CHINA);
		calendar.setFirstDayOfWeek(java.util.Calendar.MONDAY); // 把一周的第一天设置为星期一
		if (date != null)
			calendar.setTime(date);
		return calendar.get(field);
	}

	/**
	 * 获得当前时间是 本月的第几周
	 */
	public static int getWeekOfMonth(Date date) {
		return getFieldOf(date, java.util.Calendar.WEEK_OF_MONTH);
	}

	/**
	 * 获得当前日期是一个星期的第几天
	 */
	public static int getDayOfWeek(Date date) {
		return getFieldOf(date, java.util.Calendar.DAY_OF_WEEK);
	}

	/**
	 * 获得当前日期是一个本月的第几天
	 */
	public static int getDayOfMonth(Date date) {
		return getFieldOf(date, java.util.Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获得当前时间是 本年的第几周
	 */
	public static int getWeekOfYear(Date date) {
		return getFieldOf(date, java.util.Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 返回12个月的集合
	 */
	public static List<Integer> listMonth() {
		final List<Integer> list = new ArrayList<>(12);
		for (int i = 1; i <= 12; i++) {
			list.add(i);
		}
		return list;
	}

	/**
	 * 返回12个月的集合
	 */
	public static Map<Integer, String> map12Month() {
		final List<Integer> list = listMonth();
		final Map<Integer, String> map = new HashMap<>(list.size());
		for (int i = 0; i < list.size(); i++) {
			Integer month = list.get(i);
			// Labels are the number followed by 月, e.g. 3 gives 3月.
			map.put(month, month + "月");
		}
		return map;
	}

	/**
	 * 返回从今年起31年的集合
	 */
	public static List<Integer> afterYears() {
		final List<Integer> list = new ArrayList<>();
		// The list holds the current year plus 0 through 30, 31 entries in all.
		int bgn = Calendar.getInstance().get(java.util.Calendar.YEAR);
		for (int i = 0; i <= 30; i++) {
			list.add(bgn + i);
		}
		return list;
	}

	/**
	 * 返回从今年起31年的集合
	 */
	public static Map<Integer, String> afterMapYears() {
		final List<Integer> list = afterYears();
		final Map<Integer, String> map = new HashMap<>(list.size());
		for (int i = 0; i < list.size(); i++) {
			Integer year = list.get(i);
			map.put(year, year + "年");
		}
		return map;
	}

	/**
	 * 获得当前年份。
	 */
	public static int getYear(Date now) {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 获得当前月份。
	 */
	public static int getMonth(Date now) {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获得两个日期间的月数。
	 * 
	 * @param start 起始日期。
	 * @param end 终止日期。
	 * @return 起始日期与终止日期间相差的月数。
	 */
	public static int getMonths(Date start, Date end) {
		if (start.after(end)) { // 如果起始日期在终止日期后交换两个日期
			Date t = start;
			start = end;
			end = t;
		}

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(start);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(end);
		Calendar tmpCalendar = Calendar.getInstance();
		tmpCalendar.setTime(end);
		// The day after end falls on day 1 only when end is the last day of its month.
		tmpCalendar.add(Calendar.DATE, 1);

		int year = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
		int month = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);

		// Because start was swapped to be no later than end, every branch comes to year * 12 +
		// month, the number of month boundaries crossed regardless of day. For example, 2024-01-31
		// to 2024-02-01 gives 1, and 2024-01-01 to 2024-01-31 gives 0.
		if ((startCalendar.get(Calendar.DATE) == 1) && (tmpCalendar.get(Calendar.DATE) == 1)) {
			return year * 12 + month; // 起始日期为月初，终止日期为月末
		} else if ((startCalendar.get(Calendar.DATE) != 1) && (tmpCalendar.get(Calendar.DATE) == 1)) {
			return year * 12 + month; // 终止日期为月末，起始日期不是月初
		} else if ((startCalendar.get(Calendar.DATE) == 1) && (tmpCalendar.get(Calendar.DATE) != 1)) {
			return year * 12 + month; // 起始日期为月初，终止日期不是月末
		} else if (year * 12 + month - 1 < 0) {
			return 0;
		} else {
			return year * 12 + month;
		}

	}

	/**
	 * 判断是否同一天
	 * 
	 * @param d1
	 * @param d2
	 * @return boolean
	 */
	public static boolean theSameDay(Date d1, Date d2) {
		if ((d1 != null) && (d2 != null)) {
			// Comparing yyyyMMdd strings ignores the time of day; either date being null gives
			// false.
			return formatDate(d1, "yyyyMMdd").equals(formatDate(d2, "yyyyMMdd"));
		}
		return false;
	}

	/**
	 * 日期中的月份是否相同
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isInDesignatedMonth(Date date1, Date date2) {
		if (formatDate(date1, "yyyy-MM").equals(formatDate(date2, "yyyy-MM"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证是否是指定周内
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isInDesignatedWeek(Date date1, Date date2) {

		// This needs the same calendar year as well as the same Monday-based week number, so two
		// dates in one week that spans New Year compare false.
		if ((formatDate(date1, "yyyy").equals(formatDate(date2, "yyyy")))
				&& (getWeekOfYear(date1) == getWeekOfYear(date2))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证是否在指定日内
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isInDesignatedDay(Date date1, Date date2) {
		// Same year, month and day of month, which means the same calendar date.
		if ((formatDate(date1, "yyyy-MM").equals(formatDate(date2, "yyyy-MM")))
				&& (getDayOfMonth(date1) == getDayOfMonth(date2))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 日期增加月数
	 * 
	 * @param date
	 *            原日期
	 * @param month
	 *            增加的月数
	 * @return
	 */
	public static Date getMonthsDate(Date date, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, month);
		return calendar.getTime();
	}

	/****
	 * 当前时间加上指定周期后的时间
	 * 
	 * @param validPeriod
	 * @param periodCd
	 * @return
	 */
	public static Date getPeriodDate(final int validPeriod, String periodCd) {
		Date d = new Date();
		// A null code becomes empty because switching on a null String throws
		// NullPointerException. Empty or unknown codes match no case and return the current time
		// unchanged.
		periodCd = periodCd == null ? "" : periodCd;
		switch (periodCd) {
		case MIN: // 分钟
			d = addMinute(d, validPeriod);
			break;
		case HOU: // 小时
			d = addHour(d, validPeriod);
			break;
		case DAY: // 天
			d = addDay(d, validPeriod);
			break;
		case WEK: // 周
			d = addWeek(d, validPeriod);
			break;
		case MON: // 月
			d = addMonth(d, validPeriod);
			break;
		case YER: // 年
			d = addYear(d, validPeriod);
			break;
		}
		return d;
	}

	/****
	 * 判断是否超时 秒
	 * 
	 * @param to
	 * @param from
	 * @param time
	 * @return
	 */
	public static boolean isTimeout(Date to, Date from, int time) {
		// time is in seconds and the comparison is strict, so a gap of exactly time seconds is not
		// a timeout. time * 1000 is int arithmetic and wraps for values above 2147483.
		if (to.getTime() - from.getTime() > time * 1000)
			return true;
		return false;
	}

	/****
	 * 将值转换为指定的日期类型
	 * 
	 * @param dClass
	 * @param value
	 * @return
	 */
	public static Object parseDate(Class<?> dClass, Object value) {
		if (value == null)
			return null;

		// An unparsable string turns into null here, and the java.sql converters pass null
		// through.
		if (value instanceof String)
			value = transDate((String) value);

		// The java.sql subclasses are tested before java.util.Date because all three extend it. A
		// value that is neither a String nor a Date throws ClassCastException on the sql branches,
		// and any other target class gets the value back as is.
		if (java.sql.Date.class.isAssignableFrom(dClass))
			return toSQLDate((Date) value);
		else if (Time.class.isAssignableFrom(dClass))
			return toSQLTime((Date) value);
		else if (Timestamp.class.isAssignableFrom(dClass))
			return toSQLTimestamp((Date) value);
		else if (java.util.Date.class.isAssignableFrom(dClass))
			return value;
		else
			return value;
	}

	/**
	 * Each converter keeps the epoch milliseconds and maps null to null.
	 */
	public static Timestamp toSQLTimestamp(java.util.Date date) {
		if (date == null)
			return null;
		else
			return new Timestamp(date.getTime());
	}

	public static java.sql.Date toSQLDate(java.util.Date date) {
		if (date == null)
			return null;
		else
			return new java.sql.Date(date.getTime());
	}

	public static Time toSQLTime(java.util.Date date) {
		if (date == null)
			return null;
		else
			return new Time(date.getTime());
	}

}
