/*
 * Converts loosely typed values such as request text; blank or malformed numbers give null rather
 * than an exception, and transValue picks the conversion by target class.
 */
package com.el.utils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.function.Function;

/**
 * 类型转换, 空值或不能转换的字符返回null
 */
public abstract class ObjectUtils {

	public static Integer parseInt(Object obj) {
		// Numbers are narrowed directly, so a Double of 2.9 gives 2 and a large Long wraps.
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		// Text is trimmed and must be a whole number: " 12 " gives 12, and "1.5" gives null.
		return parse(obj, Integer::valueOf);
	}

	public static Long parseLong(String str) {
		return parse(str, Long::valueOf);
	}

	public static Float parseFloat(String str) {
		return parse(str, Float::valueOf);
	}

	public static Double parseDouble(String str) {
		return parse(str, Double::valueOf);
	}

	private static <T> T parse(Object obj, Function<String, T> parser) {
		String str = trim(obj);
		try {
			return str == null ? null : parser.apply(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String trim(Object obj) {
		if (obj == null) {
			return null;
		}
		String str = obj.toString().trim();
		return str.length() == 0 ? null : str;
	}

	/**
	 * 将值(如请求中的字符串)转换为type类型
	 */
	public static Object transValue(Class<?> type, Object value) {
		// isInstance is false for primitive classes such as int.class, so primitive targets always
		// go through the parsing below.
		if (value == null || type.isInstance(value)) {
			return value;
		}
		String str = value.toString();
		if (type == Integer.class || type == int.class) {
			return parseInt(str);
		} else if (type == Long.class || type == long.class) {
			return parseLong(str);
		} else if (type == Double.class || type == double.class) {
			return parseDouble(str);
		} else if (type == Float.class || type == float.class) {
			return parseFloat(str);
		} else if (type == Boolean.class || type == boolean.class) {
			// Never null: any text other than true or 1 becomes false.
			return StringUtils.isTrue(str);
		} else if (type == BigDecimal.class) {
			// Unlike the numeric branches above, malformed text here throws NumberFormatException.
			str = trim(str);
			return str == null ? null : new BigDecimal(str);
		} else if (Date.class.isAssignableFrom(type)) {
			return DateUtil.parseDate(type, value);
		} else if (type == String.class) {
			return str;
		}
		return value;
	}
}
