/*
 * Wraps the query in ROWNUM subqueries that cap it at maxNum rows and, after the first page, skip
 * the first minNum rows.
 */
package com.el.common.local.parser;

public class OracleParser extends AbstractParser{

	@Override
	public String joinSQL(String sql,Object param) {
		if(!hasMaxNum(param))
			return sql;
		StringBuilder sb=new StringBuilder(sql);
		// ROWNUM is aliased rn so the outer query can filter on it; with minNum 20 and maxNum 30,
		// rn 21 to 30 are kept.
		sb.insert(0, " select a.*, ROWNUM rn from (  ");
		sb.append(" ) a where ROWNUM <=#{maxNum,jdbcType=NUMERIC} ");
		if(hasMinNum(param)) {
			sb.insert(0, " select * from ( ");
			sb.append(" ) where rn > #{minNum,jdbcType=NUMERIC} ");
		}		
		return sb.toString();
	}

}
