/*
 * Appends a MySQL limit clause using MyBatis placeholders for the offset and the page size.
 */
package com.el.common.local.parser;

public class MysqlParser extends AbstractParser {
	@Override
	public String joinSQL(String sql,Object param) {
		if(!hasPageSize(param))
			return sql;
		StringBuilder sb=new StringBuilder(sql);
		sb.append(" limit ");
		// With minNum 20 and pageSize 10, this gives "limit 20, 10", which returns rows 21 to 30.
		if(hasMinNum(param)){
			sb.append(" #{minNum,jdbcType=NUMERIC} , ");
		}
		sb.append(" #{pageSize,jdbcType=NUMERIC}");
		return sb.toString();
	}

}
