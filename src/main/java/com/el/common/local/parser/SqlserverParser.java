package com.el.common.local.parser;

public class SqlserverParser extends AbstractParser {

	@Override
	public String joinSQL(String sql, Object param) {
		if(!hasMaxNum(param))
			return sql;
		// Adds the rn column that the outer minNum filter needs.
		sql=removeOrderBy(sql);
		StringBuilder sb=new StringBuilder();
		// the top rows are the first by rn, so the page keeps the query's order
		sb.append(insertTop(sql)).append(" order by rn ");
		if(hasMinNum(param)) {
			sb.insert(0, " select * from ( ");
			sb.append(" ) t where rn > #{minNum,jdbcType=NUMERIC} ");
		}		
		return sb.toString();
	}

	// SQL Server numbers rows only over an order by
	@Override
	protected String noOrder() {
		return "order by (select null)";
	}

	/**
	 * Replaces the leading "select" with "select top (maxNum)"; the text is expected to start with
	 * select after any whitespace.
	 */
	private String insertTop(String src) {
		if(src==null||src.length()==0){
			return src;
		}
		// skip leading whitespace and the "select" keyword
		int idx=indexFirst(src)+6;
		String body=src.substring(idx);
		return "select top (#{maxNum,jdbcType=NUMERIC}) " + body;
	}

	/**
	 * Returns the count of leading whitespace characters, or the full length if all are
	 * whitespace.
	 */
	private int indexFirst(String src) {
		int idx=0;
		for(int i=0;i<src.length();i++){
			char c=src.charAt(i);
			if(!isSpace(c)){
				return idx;
			}
			idx+=1;
		}
		return idx;
	}

}
