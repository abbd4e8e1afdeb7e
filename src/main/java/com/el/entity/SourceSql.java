/*
 * Holds a named source's SQL strings and an integer type, plus a JDBC Connection and wrapped
 * prepared statements that callers attach afterwards through the setters, since neither
 * constructor sets conn or ps. PackageStatement pairs one PreparedStatement with an execute flag.
 */
package com.el.entity;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class SourceSql {

	String 				sourceName;
	String[] 			sql;
	Connection 			conn;
	PackageStatement[] 	ps;
	int 				type;

	public SourceSql() {
		super();
    }
	public SourceSql(String sourceName, int type, String ...sql) {
		super();
		this.sourceName = sourceName;
		this.sql = sql;
		this.type = type;
	}
	public String getSourceName() {
		return sourceName;
	}
	public String[] getSql() {
		return sql;
	}
	public int getType() {
		return type;
	}
	public Connection getConn() {
		return conn;
	}
	public void setConn(Connection conn) {
		this.conn = conn;
	}
	public PackageStatement[] getPs() {
		return ps;
	}
	public void setPs(PackageStatement[] ps) {
		this.ps = ps;
	}

	public static class PackageStatement{
		PreparedStatement ps;
		boolean execute;
		
		public PackageStatement(PreparedStatement ps) {
			super();
			this.ps = ps;
			// A new wrapper starts enabled, and only setExecute(false) clears the flag.
			this.execute = true;
		}
		public PreparedStatement getPs() {
			return ps;
		}
		public void setPs(PreparedStatement ps) {
			this.ps = ps;
		}
		public boolean isExecute() {
			return execute;
		}
		public void setExecute(boolean execute) {
			this.execute = execute;
		}
	}
}
