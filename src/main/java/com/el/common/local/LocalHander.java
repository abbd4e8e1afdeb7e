/*
 * Pages MyBatis queries by intercepting each Executor.query call whose parameter is a Map or
 * PageBean carrying a row limit. It replaces the mapped statement's dynamic SQL source with a
 * PageDynamicSqlSource built from the PageParser for the configured dialect, and then lets the
 * query run. The dialect must be set through setDialect, because setProperties reads nothing.
 */
package com.el.common.local;

import com.el.common.local.parser.AbstractParser;
import com.el.common.local.sqlsource.PageDynamicSqlSource;
import com.el.entity.PageBean;

import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.scripting.xmltags.DynamicSqlSource;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * Matches the four-argument query overload, so args[0] is the MappedStatement and args[1] is the
 * parameter object.
 */
@Intercepts({
	@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class })
})

public class LocalHander implements Interceptor{
	// Read on each paged query and passed to ParserFactory; it stays null until setDialect is
	// called.
	private  String dialect;
	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		// The source is swapped before proceed so that this same query already runs with the paged
		// SQL.
		appendSql(invocation);
		return invocation.proceed();
	}

	
	private void appendSql(Invocation invocation) throws Throwable{
		Object [] args=invocation.getArgs();
		// A lone scalar or a plain domain object, such as a Long id, returns here unpaged.
		if(args[1]==null||!(args[1] instanceof Map||args[1] instanceof PageBean)){
			return;
		}
		// For a PageBean this is always true and calls computeSize as a side effect.
		if(AbstractParser.hasRowLimit(args[1])){
		  MappedStatement ms=(MappedStatement)args[0];
		  // count statements are left unpaged
		  if(ms.getId().indexOf("total")>=0){
			  return ;
		  }
		  processMappedStatement(ms);
		}
	}
	private void processMappedStatement(MappedStatement ms) throws Throwable {
		SqlSource sqlSource = ms.getSqlSource();
		// Static and raw SQL sources are left as they are, so only statements built from dynamic
		// tags get paged.
		if(sqlSource instanceof DynamicSqlSource){
			MetaObject msObject = SystemMetaObject.forObject(ms);
			PageParser parser=ParserFactory.initParser(dialect);
			SqlSource pageSqlSource = new PageDynamicSqlSource(sqlSource,parser);
			// MetaObject writes the MappedStatement's sqlSource field in place, so the replacement
			// stays on the statement object.
			msObject.setValue("sqlSource", pageSqlSource);
		}
	}
	@Override
	public Object plugin(Object target) {
		// Only Executor targets are wrapped, matching the single @Signature above.
		if(target instanceof Executor){
			return Plugin.wrap(target, this);
		}
		return target;
	}

	@Override
	public void setProperties(Properties properties) {
		
	}
	
	public void setDialect(String dialect) {
		this.dialect = dialect;
	}
	public static void main(String[] args) throws  Exception {
  }
}
