/*
 * Routes each connection request to the target data source whose key DatabaseContextHolder
 * currently holds.
 */
package com.el.common;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

	@Override
	protected Object determineCurrentLookupKey() {
		return DatabaseContextHolder.getDataSouce();
	}

}
