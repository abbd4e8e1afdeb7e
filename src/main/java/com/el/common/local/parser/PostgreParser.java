/*
 * Appends limit and optional offset placeholders for PostgreSQL paging.
 */
package com.el.common.local.parser;

public class PostgreParser extends AbstractParser {
	@Override
	public String joinSQL(String sql,Object param) {
		if(!hasPageSize(param))
			return sql;
		StringBuilder sb=new StringBuilder(sql);
		sb.append(" limit ");
		sb.append(" #{pageSize,jdbcType=NUMERIC}");
		// The offset is left out on the first page, for example a PageBean whose minNum is 0.
		if(hasMinNum(param)){
		  sb.append(" offset #{minNum,jdbcType=NUMERIC} ");
		}
		return sb.toString();
	}

}
