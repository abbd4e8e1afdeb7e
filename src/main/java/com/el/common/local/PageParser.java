/*
 * Turns a query's SQL into paged SQL based on its parameter object.
 */
package com.el.common.local;

public interface PageParser {
	public String  joinSQL(String sql,Object param);
}
