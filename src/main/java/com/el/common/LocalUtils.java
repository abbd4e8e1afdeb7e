/*
 * Adapts SQL text to the database dialect set in localDB.properties. The concatenation pieces and
 * a sysdate expression are read once at class load. replaceSysdate swaps ${_SYSDATE} placeholders
 * for that expression. concatLike scans text with a small state machine and rewrites each LIKE
 * #{param} or ${param} into the configured concatenation, so the parameter is wrapped in '%'.
 */
package com.el.common;

import com.el.utils.AppProperties;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LocalUtils {
	private static final Logger logger = LoggerFactory.getLogger(LocalUtils.class);

	public static final String LOCAL_FILE = "localDB.properties";

	private static final String _CONCAT_PRE = "_CONCAT_PRE";
	private static final String _CONCAT_JOIN = "_CONCAT_JOIN";
	private static final String _CONCAT_END = "_CONCAT_END";
	private static final String _SYSDATE = "_SYSDATE";

	private static String concatPre;
	private static String concatJoin;
	private static String concatEnd;
	private static String sysdate;

	static {
		Properties bundle = AppProperties.getProperties(LOCAL_FILE);
		concatPre = bundle.getProperty(_CONCAT_PRE);
		concatJoin = bundle.getProperty(_CONCAT_JOIN);
		concatEnd = bundle.getProperty(_CONCAT_END);
		sysdate = bundle.getProperty(_SYSDATE);
	}

	/**
	 * Row k holds the characters accepted in state k; letters come in both cases, and row 4 takes
	 * either # or $.
	 */
	private static char[][] CHECK_CHAR = {{'L','l'}, {'I','i'}, {'K','k'}, {'E','e'}, {'#','$'}, {'{'}, {'}'}};
	private static String STR_PERCENT = "'%'";

	// 将 LIKE 后的参数 #{xxx} 或 ${xxx} 替换为数据库对应的拼接形式,如:concat('%',参数,'%')
	private static void concatLike(StringBuilder sb, StringBuilder value) {
		sb.append(concatPre);
		sb.append(STR_PERCENT);
		sb.append(concatJoin);
		sb.append(value);
		sb.append(concatJoin);
		sb.append(STR_PERCENT);
		sb.append(concatEnd);
	}

	public static String sysdate() {
		return sysdate;
	}

	public static String replaceSysdate(String src) {
		// Whitespace inside the braces is allowed, so "${ _SYSDATE }" is replaced too.
		return src.replaceAll("\\$\\{\\s*_SYSDATE\\s*\\}", sysdate());
	}

	/** LIKE语句动态设置(数据库兼容) */
	public static String concatLike(String src) {
		if(src == null || src.length() == 0) {
			return src;
		}

		StringBuilder sb = new StringBuilder();
		// 格式状态(L(0), I(1), K(2), E(3), #或$(4), {(5), }(6))
		int idx = -1;
		StringBuilder value = null;
		for(int i = 0; i < src.length(); ++i) {
			char c = src.charAt(i);

			// Trace with pieces "concat(", "," and ")": "x like #{kw}" reaches state 3 at "e",
			// keeps the space, collects "#{kw}" in value from state 4 to 6, then emits "x like
			// concat('%',#{kw},'%')".
			if(idx > -1) {// 已经出现LIKE语句格式
				if(check(c, CHECK_CHAR[idx + 1])) {
					if(++idx == 4) {
						value = new StringBuilder();
					}
					if(value == null) {
						sb.append(c);
					} else {
						value.append(c);
					}

					if(idx == 6) {
						concatLike(sb, value);
						value = null;
						idx = -1;
					}
					continue;
				}
				// Inside the braces every character except "}" belongs to the parameter name.
				if(idx == 5) {
					value.append(c);
					continue;
				}
				// 参数格式不完整时原样输出
				if(idx == 4) {
					sb.append(value);
					value = null;
				}
				// 已出现LIKE但未出现#或$时，允许空格、换行、制表符、回车字符
				if(idx == 3 && (c == ' ' || c == '\n' || c == '\t' || c == '\r')) {
					sb.append(c);
					continue;
				}
				// The reset falls through, so the current character can start a new match, as in
				// "LLIKE".
				idx = -1;
			}
			if(check(c, CHECK_CHAR[0])) {
				idx = 0;
			}
			sb.append(c);
		}

		// 处理结尾未结束LIKE语句
		if(value != null && value.length() > 0) {
			sb.append(value);
		}

		return sb.toString();
	}

	private static boolean check(char ch, char[] chars) {
		for(int i = 0; i < chars.length; ++i) {
			if(ch == chars[i]) {
				return true;
			}
		}
		return false;
	}
}
