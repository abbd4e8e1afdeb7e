/*
 * Keeps one data source name per thread; a name stays set for that thread until it puts another.
 */
package com.el.common;

/**
 * 当前线程的数据源名称
 */
public abstract class DatabaseContextHolder {

	private static final ThreadLocal<String> contextHolder = new ThreadLocal<String>();

	public static void putDataSource(String name) {
		contextHolder.set(name);
	}

	public static String getDataSouce() {
		return contextHolder.get();
	}
}
