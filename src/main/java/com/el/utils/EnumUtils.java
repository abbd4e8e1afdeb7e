/*
 * Turns a value into text with string() for EnumInterface implementations and with
 * StringUtils.toString for anything else, null included.
 */
package com.el.utils;

import com.el.common.EnumInterface;

public abstract class EnumUtils {
    public static String toString(Object obj){
    	if(obj instanceof EnumInterface){
    		return ((EnumInterface)obj).string();
    	}
    	return StringUtils.toString(obj); 
    }
}
