/*
 * Builds comma-separated SQL fragments from two parallel arrays: index i of columnNames pairs with
 * index i of fieldNames. From them it makes SELECT column lists, INSERT column and ":field"
 * parameter lists, and UPDATE SET clauses. Columns named in noneInserts are dropped from both
 * insert lists, so the column list and the parameter list stay in step. Columns named in
 * noneUpdates are dropped from SET clauses.
 */
package com.el.common;

import java.util.HashSet;
import java.util.Set;

/**
 * 列和域对象名称关系生成sql
 */
public class AbstractJdbcSQL {
	private String[] columnNames;
	private String[] fieldNames;
	private Set<String> noneUpdates;
	private Set<String> noneInserts;
	
	public AbstractJdbcSQL() {
	}
	
	/**
	 * Starts with empty exclusion sets, so every column takes part in inserts and updates.
	 */
	public AbstractJdbcSQL(String[] columnNames, String[] fieldNames) {
		this.columnNames = columnNames;
		this.fieldNames = fieldNames;
		
		this.noneUpdates = new HashSet<>();
		this.noneInserts = new HashSet<>();
	}
	
	public AbstractJdbcSQL(String[] columnNames, String[] fieldNames, Set<String> noneUpdates, Set<String> noneInserts) {
		this.columnNames = columnNames;
		this.fieldNames = fieldNames;
		this.noneUpdates = noneUpdates;
		this.noneInserts = noneInserts;
	}
	
	public String selectColumns() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columnNames.length; i++) {
			// A separator goes in only once something has been written, so there is no leading
			// comma; this list uses "," while the others use ", ".
			if (sb.length() > 0) {
				sb.append(',');
			}
			
			sb.append(columnNames[i]);
		}
		return sb.toString();
	}
	
	public String insertColumns() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columnNames.length; i++) {
			if (!noneInserts.contains(columnNames[i])) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				
				sb.append(columnNames[i]);
			}
		}
		return sb.toString();
	}
	
	public String insertFields() {
		StringBuilder sb = new StringBuilder();
		// Stops at the shorter array; exclusion is checked by column name while the field name is
		// written, e.g. columns {ID, NAME}, fields {id, name}, noneInserts {ID} gives ":name".
		for (int i = 0; i < fieldNames.length && i < columnNames.length; i++) {
			if (!noneInserts.contains(columnNames[i])) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				
				sb.append(':').append(fieldNames[i]);
			}
		}
		return sb.toString();
	}
	
	public String updateSets() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fieldNames.length && i < columnNames.length; i++) {
			if (!noneUpdates.contains(columnNames[i])) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				
				// With columns {ID, NAME}, fields {id, name} and noneUpdates {ID} the result is
				// "NAME = :name".
				sb.append(columnNames[i]).append(" = :").append(fieldNames[i]);
			}
		}
		return sb.toString();
	}

}
