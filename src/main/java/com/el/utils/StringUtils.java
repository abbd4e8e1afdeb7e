/*
 * Adds to commons-lang StringUtils an emptiness check for any object, a loose truth test,
 * truncation to CUT_LENGTH and hex conversion in both directions.
 */
package com.el.utils;

import com.el.common.SecureUtil;

/**
 * 字符串工具, join、capitalize、isEmpty(String)等沿用commons-lang
 */
public abstract class StringUtils extends org.apache.commons.lang.StringUtils {

	/** getShortParam中请求值保留的长度 */
	public static final int CUT_LENGTH = 200;

	public static boolean notEmpty(String str) {
		return isNotEmpty(str);
	}

	/**
	 * null或空字符
	 */
	public static boolean isEmpty(Object obj) {
		// Works on the toString of any object; whitespace counts as content, so " " is not empty.
		return obj == null || obj.toString().length() == 0;
	}

	/**
	 * Boolean按其值, 文字"true"(不区分大小写)或"1"为true
	 */
	public static boolean isTrue(Object obj) {
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		if (obj == null) {
			return false;
		}
		String str = obj.toString().trim();
		// " TRUE " and "1" are true; "yes" and "0" are false.
		return "true".equalsIgnoreCase(str) || "1".equals(str);
	}

	/**
	 * 截取过长的字符串
	 */
	public static String cutStr(String str) {
		return left(str, CUT_LENGTH);
	}

	/**
	 * byte数组转十六进制字符串
	 */
	public static String bytesToStr(byte[] bytes) {
		return bytes == null ? null : SecureUtil.toHex(bytes);
	}

	/**
	 * 十六进制字符串转byte数组, bytesToStr的逆运算
	 */
	public static byte[] strToByte(String str) {
		if (str == null) {
			return null;
		}
		// Two digits make one byte, so "0aff" gives {10, -1}. An odd last digit is dropped, and a
		// non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}
}
