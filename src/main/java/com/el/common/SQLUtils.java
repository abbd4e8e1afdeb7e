/*
 * Detects the word SELECT in a string in any letter case with one pass, using a position index
 * into a table with one row per letter.
 */
package com.el.common;

public abstract class SQLUtils {
	/**
	 * Each row lists the characters accepted at that position of the word.
	 */
	private static char[][] SELECT_CHAR = { { 'S', 's' }, { 'E', 'e' }, { 'L', 'l' }, { 'E', 'e' }, { 'C', 'c' }, { 'T', 't' } };

	public static boolean checkSelect(String src){
		return checkSQL(src,SELECT_CHAR);
	}
	/**
	 * 判断src是否包含sql字符串
	 * 如select操作，未开始匹配的，允许出现空格和换行
	 * 开始匹配，除了下一个字符的规则，其余不允许出现除匹配字符以外的其他字符
	 * 例：select，只要字符串中出现select（不区分大小写），即视为有select操作
	 * @param src
	 * @param checkChars
	 * @return
	 */
	public static boolean checkSQL(String src, char[][] checkChars) {
		if (src == null || src.length() == 0) {
			return false;
		}
		int idx = 0;
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			// Whitespace is skipped only before a match starts, so " \nselect" matches, while "sel
			// ect" resets at the space and does not.
			if (idx == 0 && (c == ' ' || c == '\n' || c == '\t' || c == '\r')) {
				continue;
			}
			if (check(c, checkChars[idx])) {
				idx++;
				if (idx == checkChars.length) {
					return true;
				}
			} else {
				// the mismatched character may itself start a new match, as in "sselect"
				idx = check(c, checkChars[0]) ? 1 : 0;
			}
		}
		return false;
	}

	private static boolean check(char s, char[] c) {
		for (int i = 0; i < c.length; i++) {
			if (s == c[i]) {
				return true;
			}
		}
		return false;
	}
}
