package com.el.common.local.parser;

import com.el.common.local.PageParser;
import com.el.entity.PageBean;

import java.util.Map;

public abstract class AbstractParser implements PageParser {
	private static char[][] FROM_CHAR = { { 'F', 'f' }, { 'R', 'r' },
			{ 'O', 'o' }, { 'M', 'm' }, };
	private static char[][] ORDER_CHAR = { { 'O', 'o' }, { 'R', 'r' },
			{ 'D', 'd' }, { 'E', 'e' }, { 'R', 'r' }, { 'B', 'b' },
			{ 'Y', 'y' } };

	/**
	 * Moves the trailing order by into an rn column placed before the first from, e.g. "select a
	 * from t order by a" becomes "select a  ,row_number() over (order by a) rn from t ". Without
	 * an order by, the rn column takes noOrder() instead.
	 */
	protected String removeOrderBy(String old) {
		int oidx = orderBy(old);
		String src = oidx == 0 ? old : old.substring(0, oidx);
		int sidx = selectSql(src);
		StringBuilder sb = new StringBuilder();
		sb.append(src.substring(0, sidx));
		sb.append(" ,row_number() over (");
		sb.append(oidx == 0 ? noOrder() : old.substring(oidx));
		sb.append(") rn ");
		sb.append(src.substring(sidx));
		return sb.toString();
	}

	// window order of the rn column for a query without an order by
	protected String noOrder() {
		return "";
	}

	// index of the first standalone "from" keyword, or 0
	protected int selectSql(final String src) {
		int idx = 0;
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			// "from" must have whitespace or a parenthesis on both sides, so "fromdate" or a
			// "from" at index 0 does not match.
			if (check(c, FROM_CHAR[idx])) {
				if (idx == FROM_CHAR.length - 1
						&& checkSpace(src, i, FROM_CHAR.length)) {
					return i - FROM_CHAR.length + 1;
				}
				idx = idx == FROM_CHAR.length - 1 ? 0 : idx + 1;
			} else {
				idx = 0;
			}
		}
		return 0;
	}

	// index of the last "order by" keyword, scanning backwards, or 0
	protected int orderBy(final String src) {
		int idx = ORDER_CHAR.length - 1;
		for (int i = src.length() - 1; i >= 0; i--) {
			char c = src.charAt(i);
			// Skips any whitespace between "order" and "by" while scanning backwards.
			if (idx == ORDER_CHAR.length - 3 && isSpace(c)) {
				continue;
			}
			if (check(c, ORDER_CHAR[idx])) {
				// The character before "order" must be whitespace or a parenthesis; the index of
				// its 'o' is returned.
				if (idx == 0 && isEof(src.charAt(i - 1))) {
					return i;
				}
				idx--;
			} else {
				idx = ORDER_CHAR.length - 1;
			}
		}
		return 0;
	}

	private boolean checkSpace(final String src, int i, int length) {
		if (leftSpace(src, i, length) && rightSpace(src, i, length)) {
			return true;
		}
		return false;
	}

	private boolean leftSpace(final String src, int i, int length) {
		if (i - length >= 0 && isEof(src.charAt(i - length))) {
			return true;
		}
		return false;
	}

	private boolean rightSpace(final String src, int i, int length) {
		if (i + 1 < src.length() && isEof(src.charAt(i + 1))) {
			return true;
		}
		return false;
	}

	protected boolean isSpace(char c) {
		if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
			return true;
		}
		return false;
	}

	protected boolean isEof(char c) {
		if (isSpace(c) || c == '(' || c == ')') {
			return true;
		}
		return false;
	}

	private boolean check(final char s, char[] c) {
		for (int i = 0; i < c.length; i++) {
			if (s == c[i]) {
				return true;
			}
		}
		return false;
	}
	public static boolean hasPageSize(Object param){
		if(param==null) {
			return false;
		}else if(param instanceof Map){
			 // A Map counts as having a page size when the key is present, whatever its value.
			 return ((Map)param).containsKey("pageSize");
		}else if(param instanceof PageBean){
			((PageBean)param).computeSize();
			return true;
		 }
		return false;
	}
	public static boolean hasMinNum(Object param){
		if(param==null) {
			return false;
		}else if(param instanceof Map){
			    return ((Map)param).containsKey("minNum");
		}else if(param instanceof PageBean){
			PageBean pparam=(PageBean)param;
			// minNum is the 0-based row offset: only a null or 0 minNum means the first page.
			if(pparam.getMinNum()==null||pparam.getMinNum().intValue()==0)
				return false;
			return true;
		}
		return false;
	}
	public static boolean hasMaxNum(Object param){
		if(param==null) {
			return false;
		}else if(param instanceof Map){
			    // A Map only needs the maxNum key; a PageBean always counts and is sized first.
			    return ((Map)param).containsKey("maxNum");
		}else if(param instanceof PageBean){
			((PageBean)param).computeSize();
			return true;
		}
		return false;
	}
	public static boolean hasRowLimit(Object param){
		if(hasPageSize(param)||hasMaxNum(param))	
			return true;
		return false;
	}
}
