/*
 * Stands in for a MyBatis dynamic SQL source and adds paging to every query. It evaluates the
 * dynamic tags, lets the dialect parser rewrite the resulting text, and only then parses the
 * #{...} placeholders. Because of that order, placeholders the parser inserts, such as
 * #{minNum,jdbcType=NUMERIC}, are bound like the query's own.
 */
package com.el.common.local.sqlsource;

import com.el.common.local.PageParser;

import org.apache.ibatis.builder.SqlSourceBuilder;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

/**
 * 分页的DynamicSqlSource: 动态sql生成后, 解析#{...}之前由方言parser加入分页语句
 */
public class PageDynamicSqlSource implements SqlSource {
	private final Configuration configuration;
	private final SqlNode rootSqlNode;
	private final PageParser parser;

	public PageDynamicSqlSource(SqlSource sqlSource, PageParser parser) {
		// Takes the wrapped source's private configuration and rootSqlNode by reflection, so it
		// only works with sources that have fields of those names.
		MetaObject metaObject = SystemMetaObject.forObject(sqlSource);
		this.configuration = (Configuration) metaObject.getValue("configuration");
		this.rootSqlNode = (SqlNode) metaObject.getValue("rootSqlNode");
		this.parser = parser;
	}

	@Override
	public BoundSql getBoundSql(Object parameterObject) {
		DynamicContext context = new DynamicContext(configuration, parameterObject);
		rootSqlNode.apply(context);
		String sql = parser.joinSQL(context.getSql(), parameterObject);
		SqlSourceBuilder sqlSourceParser = new SqlSourceBuilder(configuration);
		Class<?> parameterType = parameterObject == null ? Object.class : parameterObject.getClass();
		SqlSource sqlSource = sqlSourceParser.parse(sql, parameterType, context.getBindings());
		BoundSql boundSql = sqlSource.getBoundSql(parameterObject);
		// Copies variables bound while the tags ran onto the BoundSql, so placeholders naming them
		// can resolve.
		context.getBindings().forEach(boundSql::setAdditionalParameter);
		return boundSql;
	}
}
