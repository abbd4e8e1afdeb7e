package com.el.common.local.parser;

public class Db2Parser extends AbstractParser {

	@Override
	public String joinSQL(String sql, Object param) {
		if(!hasMaxNum(param))
			return sql;
		// Adds the rn column that the outer minNum filter needs.
		sql = removeOrderBy(sql);
		StringBuilder sb=new StringBuilder(sql);
		// the first rows by rn are fetched, so the page keeps the query's order
		sb.append(" order by rn fetch first #{maxNum,jdbcType=NUMERIC} rows only ");
		if(hasMinNum(param)) {
			sb.insert(0, " select * from ( ");
			// rn starts at 1 and minNum is the 0-based offset, so the lower bound is exclusive.
			sb.append(" ) where rn > #{minNum,jdbcType=NUMERIC} ");
		}		
		return sb.toString();
	}

}
