/*
 * Keeps a registry of named JDBC sources, read once from jdbc.properties in the static block, and
 * hands out connections from c3p0 pools built lazily the first time each source is asked for. The
 * SourceSql helpers are meant to run in order: connect opens a connection and marks it read-only
 * (type 0) or manual-commit, prepareStatement compiles its SQL strings, executeUpdate or addBatch
 * then executeBatch run and commit write sources, and rollBack or close finish the work. Because
 * close commits any manual-commit connection before closing it, callers that want to discard work
 * must call rollBack first. Most failures are logged and rethrown as ELException, while the
 * SourceSql execution methods pass SQLException up.
 */
package com.el.utils;

import com.el.ELException;
import com.el.common.JdbcObj;
import com.el.entity.SourceSql;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbUtils{
    private static final  Logger logger = LoggerFactory.getLogger(DbUtils.class);
    public static final String JDBC_FILE="jdbc.properties";
    /**
     * Filled only by the static block. Being a HashMap, its iteration order need not match the
     * order of names in DBlist.
     */
    private static final Map<String, JdbcObj> dataSources=new HashMap<String,JdbcObj>();
    /**
     * Keeps the DBlist order, without empty entries.
     */
    private static final List<String> dataSourceNames=new ArrayList<String>();
    static{
        Properties bundle=AppProperties.getProperties(JDBC_FILE);
        // DBlist is a comma-separated list of source names, and each name prefixes its own keys;
        // "main,report" reads mainDriver, mainUrl, mainUser, mainPassword and then the same four
        // keys for report. Without a DBlist key getProperty returns null, split throws, and class
        // initialisation fails.
        String[] list=bundle.getProperty("DBlist").split(",");
        for (String name : list) {
            if(StringUtils.notEmpty(name)){
                loadDataSource(bundle,name);
                dataSourceNames.add(name);
            }
        }
    }
    private static synchronized DataSource getDataSource(JdbcObj jdbc){
        // The pool is built on first use, by one thread at a time, and after that is reused from
        // the JdbcObj.
        if(jdbc.getDataSource()!=null){
            return jdbc.getDataSource();
        }
        ComboPooledDataSource cpds=new ComboPooledDataSource();
        try {
            // Loading the driver class here fails early with ClassNotFoundException when the
            // driver is not on the classpath.
            Class.forName(jdbc.getDriver());
            cpds.setDriverClass(jdbc.getDriver());
            cpds.setJdbcUrl(jdbc.getUrl());
            cpds.setUser(jdbc.getUser());
            cpds.setPassword(jdbc.getPasswd());
            cpds.setInitialPoolSize(jdbc.getInitialSize());
            cpds.setMinPoolSize(jdbc.getMinIdle());
            cpds.setMaxPoolSize(jdbc.getMaxIdle());
            cpds.setMaxIdleTime(jdbc.getMaxIdleTime());
            cpds.setAcquireIncrement(jdbc.getAcquireIncrement());
            // A value of 0 turns off c3p0's statement cache.
            cpds.setMaxStatements(0);
    		// The pool is stored only after every setting succeeded, so after a failure the next
    		// call tries to build it again.
    		jdbc.setDataSource(cpds);
            return cpds;
        } catch (ClassNotFoundException|PropertyVetoException e) {
           logger.error(e.getLocalizedMessage());
           throw new ELException("创建连接池");
        }
    }
    
    private static void loadDataSource(Properties bundle, String name){
        JdbcObj jdbc=new JdbcObj();
        jdbc.setDriver(bundle.getProperty(name+"Driver"));
        jdbc.setUrl(bundle.getProperty(name+"Url"));
        jdbc.setUser(bundle.getProperty(name+"User"));
        jdbc.setPasswd(bundle.getProperty(name+"Password"));
        // Pool sizing keys use the fixed prefix "DB", not the source name, so every source shares
        // DBinitialSize, DBacquireIncrement, DBmaxIdleTime, DBminIdle and DBmaxIdle.
        String dbpre = "DB";
		jdbc.setInitialSize(ObjectUtils.parseInt(bundle.getProperty(dbpre+"initialSize")));
        jdbc.setAcquireIncrement(ObjectUtils.parseInt(bundle.getProperty(dbpre+"acquireIncrement")));
        jdbc.setMaxIdleTime(ObjectUtils.parseInt(bundle.getProperty(dbpre+"maxIdleTime")));
        jdbc.setMinIdle(ObjectUtils.parseInt(bundle.getProperty(dbpre+"minIdle")));
        // This value becomes the pool's maximum size in getDataSource, not an idle limit.
        jdbc.setMaxIdle(ObjectUtils.parseInt(bundle.getProperty(dbpre+"maxIdle")));
        dataSources.put(name,jdbc);
    }

     /**
     * 从pool取出连接
     * @return 数据库连接
     */
    public static Connection getConnection(){
    	// Takes whichever source the HashMap yields first, and throws NoSuchElementException when
    	// no source was loaded.
    	JdbcObj jdbc=dataSources.values().iterator().next();
    	return getConnection(jdbc);
    }

     /**
     * 从pool取出连接
     * @param dbName 数据库名称
     * @return 数据库连接
     */
    public static Connection getConnection(String dbName){
    	// A name not in DBlist yields null here, and getDataSource dereferences it at once.
    	JdbcObj jdbc=dataSources.get(dbName);
    	return getConnection(jdbc);
    }
    
     /**
     * 从pool取出连接
     * @return 数据库连接
     */
    public static Connection getConnection(JdbcObj jdbc){
       logger.info("ServerPool getCn");
       Connection cn=null;
       // Only pool lookup and creation run under the class lock; borrowing the connection happens
       // outside it.
       DataSource dataSource=getDataSource(jdbc);
        try {
            cn = dataSource.getConnection();
        } catch (SQLException e) {
            String msg=" getCn error:";
			logger.error(msg,e);
            throw new ELException(msg,e);  
        }
        return cn;
    }
   /**
     * 关闭结果集连接
     * @param rs
     */
    public static void close(ResultSet rs){
        close(null, null, rs);
    }
     /**
     * 关闭执行预处理语句和结果集
     * @param ps
     * @param rs
     */
    public static void close(Statement ps,ResultSet rs){
        close(null, ps, rs);
    }
    /**
     * 关闭执行预处理语句
     * @param ps
     */
    public static void close(Statement ps){
        close(null, ps, null);
    }
    /**
     * 关闭数据库连接
     * @param c
     */
    public static void close(Connection c){
        close(c, null, null);
    }
    /**
     * 提交事务 
     * @param conn
     */
    
    public static void commit(Connection conn){
       try {
    	   // Acts only on an open connection in manual-commit mode, so null, closed and
    	   // auto-commit connections are skipped quietly.
    	   if(conn!=null&&(!conn.isClosed()&&!conn.getAutoCommit())){
    		   conn.commit();
    	   }
      } catch (SQLException e) {
    	  logger.error(e.getLocalizedMessage());
          throw new ELException("数据库提交失败");
      }
   }
    /**
     * 回滚事务
     * @param conn
     */
    public static void rollBack(Connection conn){
       try {
    	   if(conn!=null&&(!conn.isClosed()&&!conn.getAutoCommit())){
    		   conn.rollback();
    	   }
      } catch (SQLException e) {
    	  logger.error(e.getLocalizedMessage());
          throw new ELException("数据库回滚失败");
      }
   }
    
    
    /**
         * 关闭数据库连接
     * @param c
     * @param ps
     * @param rs
     */
    public static void close(Connection c,Statement ps,ResultSet rs ) {
        // Closes in dependency order: result set, then statement, then connection. An exception
        // from an earlier close skips the later ones and surfaces as ELException. Setting the
        // parameters to null affects only local copies.
        logger.info("-------DbUtils.close!++++++++");
        try {
        	if (rs != null){
        		rs.close();
        		rs = null;
        	}
        	if (ps != null) {
        		ps.close();
        		ps = null;
        	}
            if (c != null) {
            	if(!c.isClosed()){
            		if(!c.getAutoCommit()){
    	    			// Pending work is committed, not rolled back, when a manual-commit
    	    			// connection is closed.
    	    			c.commit();
    	    		}
            		c.close();
            	}
        		c=null;
            }
        } catch (SQLException e) {
            logger.error(e.getLocalizedMessage());
            throw new ELException("数据库关闭失败");
        }
    }
    
    /**
     * The string is used as a column label. The typed getObject gives null for SQL NULL instead of
     * 0.
     */
    public static Integer getInt(ResultSet rs,String columnIndex){
    	try {
			return rs.getObject(columnIndex,Integer.class);
		} catch (SQLException e) {
			  logger.error(e.getLocalizedMessage());
	          throw new ELException("查询整数出错");
		}
    }
    
    public static Double getDouble(ResultSet rs,String columnIndex){
    	try {
			return rs.getObject(columnIndex, Double.class);
		} catch (SQLException e) {
			  logger.error(e.getLocalizedMessage());
	          throw new ELException("查询浮点数出错");
		}
    }
    
    public static String getString(ResultSet rs,String columnIndex){
    	try {
			return rs.getString(columnIndex);
		} catch (SQLException e) {
			  logger.error(e.getLocalizedMessage());
	          throw new ELException("查询字符出错");
		}
    }
    
      
    /**
     * 提交写数据源的事务
     * @param datasource
     * @throws SQLException 
     */
    public static void executeBatch(SourceSql[] datasource) throws SQLException{
        // Only commits type-2 sources and runs no statements, so it is meant to follow addBatch,
        // which ran them.
        for (int i = 0; i < datasource.length; i++) {
        	if(datasource[i].getType()==2){
        		datasource[i].getConn().commit();
        	}
        }
    }
    
    /**
     * 打包更新处理语句
     * @param type
     * @param datasource
     * @throws SQLException 
     */
    public static void executeUpdate(int type,SourceSql ...datasource) throws SQLException{
        // Each matching source is committed right after its own statements run, so if a later
        // source throws, earlier sources stay committed.
        for (int i = 0; i < datasource.length; i++) {
        	if(datasource[i].getType()==type){
        		SourceSql.PackageStatement[] ps=datasource[i].getPs();
        		for (int j = 0; j < ps.length; j++) {
					ps[j].getPs().executeUpdate();
				}
        		datasource[i].getConn().commit();
        	}
        }
    }
    
    /**
     * 打包更新处理语句
     * @param datasource
     * @throws SQLException 
     */
    public static void addBatch(SourceSql ...datasource) throws SQLException{
    	// Runs only the statements flagged isExecute on type-2 sources and commits nothing;
    	// executeBatch commits afterwards.
    	for (int i = 0; i < datasource.length; i++) {
    		if(datasource[i].getType()==2){
    			SourceSql.PackageStatement[] ps=datasource[i].getPs();
    			for (int j = 0; j < ps.length; j++) {
    				if(ps[j].isExecute()){
    					ps[j].getPs().executeUpdate();
    				}
    			}
    		}
    	}
    }
    
    public static void connect(SourceSql datasource) throws SQLException{
    	Connection conn=DbUtils.getConnection(datasource.getSourceName());
    	// The connection is attached before its flags are set, so close can still release it if a
    	// setter throws.
    	datasource.setConn(conn);
        if(datasource.getType()==0){
        	conn.setReadOnly(true);
        }else{
        	// Write sources leave auto-commit off, so commit, rollBack and close's commit apply to
        	// them; read-only sources keep the pool's auto-commit setting.
        	conn.setAutoCommit(false);
        	conn.setReadOnly(false);
        }
    }
    
    public static void prepareStatement(SourceSql datasource,int fetchSize) throws SQLException{
    	Connection conn = datasource.getConn();
    	String[] sqls=datasource.getSql();
        PreparedStatement[] ps=new PreparedStatement[sqls.length];
        // The wrapper array is allocated before the loop, so if preparing one statement fails, its
        // slot and every later slot stay null; close(SourceSql...) stops at the first null slot.
        datasource.setPs(new SourceSql.PackageStatement[sqls.length]);
        for (int j = 0; j < sqls.length; j++) {
            logger.debug("----sql["+datasource.getSourceName()+"]["+j+"]--" + sqls[j]);
            // Read-only connections get streaming-style statements: forward-only and read-only,
            // with the given fetch size, a 600-second query timeout, and MySQL streaming mode when
            // the driver's statement class matches.
            if (conn.isReadOnly()) {
                ps[j] = conn.prepareStatement(sqls[j],ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
                ps[j].setFetchSize(fetchSize);
                ps[j].setFetchDirection(ResultSet.FETCH_FORWARD);
                ps[j].setQueryTimeout(600);
                if(ps[j] instanceof com.mysql.jdbc.Statement){
                	((com.mysql.jdbc.Statement)ps[j]).enableStreamingResults();
                }
            } else {
                ps[j] = conn.prepareStatement(sqls[j]);
            }
            datasource.getPs()[j]=new SourceSql.PackageStatement(ps[j]);
        }
    }
    
    /**
     * 关闭连接
     */
    public static void close(SourceSql ...datasource){
    	for (int i = 0; i < datasource.length; i++) {
    		SourceSql.PackageStatement[] ps=datasource[i].getPs();
    		// getPs is null when prepareStatement never ran, and a slot is null after the
    		// statement before it failed; the connection is still closed.
    		if(ps != null){
    			for (int j = 0; j < ps.length && ps[j] != null; j++) {
    				close(ps[j].getPs());
				}
    		}
    		close(datasource[i].getConn());
		}
    }
    
    public static void rollBack(SourceSql ...datasource){
        for (int i = 0; i < datasource.length; i++) {
        	Connection conn=datasource[i].getConn();
            // Read-only connections are skipped, and isWrite returns false if the read-only check
            // itself throws.
            if(isWrite(conn)){
            	rollBack(conn);
            }
        }
    }
    
    public static boolean isWrite(Connection conn){
    	try {
			return !conn.isReadOnly();
		} catch (SQLException e) {
			logger.error(e.getLocalizedMessage());
			return false;
		}
    }

	/**
	 * Returns the live list rather than a copy.
	 */
	public static List<String> getDataSourceNames() {
		return dataSourceNames;
	}
}
