/*
 * Bean for one data source: driver, URL, credentials and pool sizes, together with the pool built
 * from them. Getters return exactly what the setters stored, with no defaults or checks.
 */
package com.el.common;

import javax.sql.DataSource;

/**
 * jdbc.properties中一个数据源的配置及其连接池
 */
public class JdbcObj {
	private String driver;
	private String url;
	private String user;
	/**
	 * Kept as plain text and returned as is.
	 */
	private String passwd;
	/**
	 * Sizes and idle time are boxed, so an unset value stays null rather than zero; code that
	 * reads them has to allow for null.
	 */
	private Integer initialSize;
	private Integer acquireIncrement;
	private Integer maxIdleTime;
	private Integer minIdle;
	private Integer maxIdle;
	/**
	 * Stored on its own; nothing here keeps it in step with the settings above.
	 */
	private DataSource dataSource;

	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public Integer getInitialSize() {
		return initialSize;
	}
	public void setInitialSize(Integer initialSize) {
		this.initialSize = initialSize;
	}
	public Integer getAcquireIncrement() {
		return acquireIncrement;
	}
	public void setAcquireIncrement(Integer acquireIncrement) {
		this.acquireIncrement = acquireIncrement;
	}
	public Integer getMaxIdleTime() {
		return maxIdleTime;
	}
	public void setMaxIdleTime(Integer maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}
	public Integer getMinIdle() {
		return minIdle;
	}
	public void setMinIdle(Integer minIdle) {
		this.minIdle = minIdle;
	}
	public Integer getMaxIdle() {
		return maxIdle;
	}
	public void setMaxIdle(Integer maxIdle) {
		this.maxIdle = maxIdle;
	}
	public DataSource getDataSource() {
		return dataSource;
	}
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
