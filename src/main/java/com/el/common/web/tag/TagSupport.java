/*
 * Holds HTML tag string constants and a loose equality test that decides whether a form item
 * matches a selected value. The public checkValue delegates to a recursive private overload. That
 * overload treats arrays and comma-separated strings as sets of candidate values, and it also
 * matches an Integer against its numeric string form in either order.
 */
package com.el.common.web.tag;

import com.el.utils.ObjectUtils;
import com.el.utils.StringUtils;

import java.lang.reflect.Array;

/**
 * 标签支持类
 */
public abstract class TagSupport {

	
	public static final String INPUT_START = "<input";
	public static final String SPAN_START = "<span";
	public static final String SPAN_END = "</span>";
	public static final String LABEL_START = "<label";
	public static final String LABEL_END = "</label>";
	public static final String DIV_START = "<div";
	public static final String DIV_END = "</div>";
	public static final String BOPTION = "<option";
	public static final String EOPTION = "</option>";
	public static final String EMP_END = ">";
	public static final String ALL_END = "/>";

	public static final String UID_KEY = "uidKey";

	
	/**
	 * 判定值是否相等
	 * @param value
	 * @param itemValue
	 * @return
	 */
	public static boolean checkValue(Object value, Object itemValue)
	{
		return checkValue(value, itemValue, true);	
	}
	
	/**
	 * 判定值是否相等
	 * @param value
	 * @param itemValue
	 * @return
	 */
	private static boolean checkValue(Object value, Object itemValue, boolean split)
	{
		// Null on either side never matches, and equal objects match before any looser rule is
		// tried.
		if(value == null || itemValue == null) return false;
		if(value.equals(itemValue)) return true;
		// An array matches when any one of its elements matches, each checked through recursion,
		// and an empty array never matches.
		if(value.getClass().isArray())
		{
			int length = Array.getLength(value);
			if(length == 0) return false;
			for(int i=0; i<length; i++)
			{
				Object obj = Array.get(value, i);
				if(checkValue(obj, itemValue, false)) return true;
			}
			return false;
		}
		if(value instanceof String)
		{
			final String svalue = (String)value;
			// The string is split only when a comma appears after the first character, so "1,3"
			// against "3" matches through the array branch.
			if(svalue.indexOf(",") > 0)
			{
				final String[] values = svalue.split(",");
				return checkValue(values, itemValue,false);
			}
		}
		// Integer and String are compared in both argument orders, so 5 matches "5" whichever side
		// holds the number.
		if(value instanceof Integer && itemValue instanceof String)
		{
			return intStrEqual(value, itemValue);
		}
		if(value instanceof String && itemValue instanceof Integer)
		{
			return intStrEqual(itemValue, value);
		}
		return false;
	}
	
	private static boolean intStrEqual(Object iObj, Object sObj)
	{
		// An empty string gives false before parsing. Spaces around the number are ignored, and
		// other non-numeric text gives false.
		if( StringUtils.isEmpty(sObj) ) return false;
		return iObj.equals(ObjectUtils.parseInt(sObj));
	}
}
