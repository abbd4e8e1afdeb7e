/*
 * Maps a dialect name, ignoring case, to a new PageParser for that database.
 */
package com.el.common.local;

import com.el.common.local.parser.Db2Parser;
import com.el.common.local.parser.MysqlParser;
import com.el.common.local.parser.OracleParser;
import com.el.common.local.parser.PostgreParser;
import com.el.common.local.parser.Sqlserver2012Parser;
import com.el.common.local.parser.SqlserverParser;

public  abstract class ParserFactory {

	/**
	 * Each call builds a new parser. "sqlserver" and "sqlserver2012" are separate names, so
	 * "SQLServer2012" selects Sqlserver2012Parser. Any other name, or null, returns null.
	 */
	public static  PageParser initParser(String db){
           if("mysql".equalsIgnoreCase(db)){
        	   return new MysqlParser();   
           }else if("oracle".equalsIgnoreCase(db)){
        	   return new OracleParser();
           }else if("sqlserver".equalsIgnoreCase(db)){
        	   return new SqlserverParser();
           }else if("db2".equalsIgnoreCase(db)){
        	   return new Db2Parser();
           }else if("postgre".equalsIgnoreCase(db)){
        	   return new PostgreParser();
           }else if("sqlserver2012".equalsIgnoreCase(db)){
        	   return new Sqlserver2012Parser();
           }
		return null;
	}
}
