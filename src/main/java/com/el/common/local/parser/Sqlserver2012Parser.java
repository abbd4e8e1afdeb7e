/*
 * Appends offset/fetch paging for SQL Server 2012 and later.
 */
package com.el.common.local.parser;

public class Sqlserver2012Parser extends AbstractParser {

	@Override
	public String joinSQL(String sql,Object param) {
		if(!hasPageSize(param))
			return sql;
		StringBuilder sb=new StringBuilder(sql);
		// fetch next needs a preceding offset, so the first page gets a literal "offset 0 rows".
		if(hasMinNum(param)){
		  sb.append(" offset #{minNum,jdbcType=NUMERIC} rows ");
		}else{
		  sb.append(" offset 0 rows ");
		}
		sb.append(" fetch next #{pageSize,jdbcType=NUMERIC} rows only");
		return sb.toString();
	}

}
