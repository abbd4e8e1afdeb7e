/*
 * Runs DbUtils against every named data source. A class-level setup rebuilds db_item in each
 * source. One test takes a single mysql connection through rollback, commit and close. The other
 * drives SourceSql objects through connect, prepareStatement, executeUpdate, addBatch,
 * executeBatch, rollBack and close across the mysql and postgre sources. rows reads back the rows
 * with id below 10 as "id:name:price" strings so the final state can be compared as one string.
 */
package com.el.utils;

import static org.junit.Assert.*;

import com.el.entity.SourceSql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Named pools of jdbc.properties (mysql: MariaDB, postgre: PostgreSQL) and multi-source statements.
 */
public class DbUtilsTest {

	@BeforeClass
	public static void tables() throws Exception {
		// The table is rebuilt once per run in every source, not per test. The two tests write
		// different ids in mysql (2 and 3 against 10), so their order does not matter.
		for (String name : DbUtils.getDataSourceNames()) {
			Connection conn = DbUtils.getConnection(name);
			Statement st = conn.createStatement();
			st.execute("drop table if exists db_item");
			st.execute("create table db_item (id int primary key, name varchar(20), price float)");
			DbUtils.close(conn, st, null);
		}
	}

	private static List<String> rows(String source) throws Exception {
		Connection conn = DbUtils.getConnection(source);
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("select id, name, price from db_item where id < 10 order by id");
		List<String> rows = new ArrayList<>();
		while (rs.next()) {
			// The expected strings print "null" for an SQL NULL in both name and price. The
			// getters therefore return null rather than a default for missing values.
			rows.add(DbUtils.getInt(rs, "id") + ":" + DbUtils.getString(rs, "name") + ":" + DbUtils.getDouble(rs, "price"));
		}
		DbUtils.close(conn, st, rs);
		return rows;
	}

	@Test
	public void connectionsCommitRollbackAndClose() throws Exception {
		assertTrue(DbUtils.getConnection().isValid(2));
		Connection conn = DbUtils.getConnection("mysql");
		// With auto-commit off, rollBack discards row 1 and commit keeps row 2. The expected
		// result also contains row 3, which was inserted after the commit, so that row survives
		// the close.
		conn.setAutoCommit(false);
		Statement st = conn.createStatement();
		st.executeUpdate("insert into db_item values (1, 'a', 1.5)");
		DbUtils.rollBack(conn);
		st.executeUpdate("insert into db_item values (2, null, 1)");
		DbUtils.commit(conn);
		st.executeUpdate("insert into db_item values (3, 'c', 2)");
		DbUtils.close(conn, st, null);
		assertTrue(conn.isClosed());
		assertEquals("[2:null:1.0, 3:c:2.0]", rows("mysql").toString());
	}

	@Test
	public void sourceSqlFlow() throws Exception {
		Connection conn = DbUtils.getConnection("mysql");
		// Id 10 gives the read source something to find while staying outside the id < 10 window
		// that rows reports.
		conn.createStatement().executeUpdate("insert into db_item values (10, 'r', 0)");
		DbUtils.close(conn);
		// A second argument of 0 yields a read-only connection, as asserted below. The postgre
		// sources use 2 and carry the writes.
		SourceSql read = new SourceSql("mysql", 0, "select name from db_item where id = 10");
		SourceSql write = new SourceSql("postgre", 2, "insert into db_item values (1, 'a', 1.5)", "insert into db_item values (2, 'b', null)");
		SourceSql batch = new SourceSql("postgre", 2, "insert into db_item values (3, 'c', 3)", "insert into db_item values (4, 'd', 4)");
		SourceSql undone = new SourceSql("postgre", 2, "insert into db_item values (5, 'e', 5)");
		for (SourceSql source : new SourceSql[] { read, write, batch, undone }) {
			DbUtils.connect(source);
			DbUtils.prepareStatement(source, 10);
		}
		assertTrue(read.getConn().isReadOnly());
		ResultSet rs = read.getPs()[0].getPs().executeQuery();
		assertTrue(rs.next());
		assertEquals("r", rs.getString(1));
		DbUtils.close(rs);
		// Inserts ids 1 and 2 into postgre through write's two prepared statements. The price of
		// id 2 is left NULL.
		DbUtils.executeUpdate(2, read, write);
		// The second statement of batch is switched off before batching, so id 4 never reaches the
		// table while id 3 does.
		batch.getPs()[1].setExecute(false);
		DbUtils.addBatch(read, batch);
		DbUtils.executeBatch(new SourceSql[] { read, batch });
		// undone is batched and then rolled back, so id 5 is absent from the expected postgre
		// rows.
		DbUtils.addBatch(undone);
		DbUtils.rollBack(read, undone);
		DbUtils.close(read, write, batch, undone);
		assertEquals("[1:a:1.5, 2:b:null, 3:c:3.0]", rows("postgre").toString());
		// A fresh connection is opened to confirm that batched row 3 was committed and is visible
		// outside the connections that wrote it.
		SourceSql readPostgre = new SourceSql("postgre", 0, "select name from db_item where id = 3");
		DbUtils.connect(readPostgre);
		DbUtils.prepareStatement(readPostgre, 10);
		rs = readPostgre.getPs()[0].getPs().executeQuery();
		assertTrue(rs.next());
		assertEquals("c", rs.getString(1));
		DbUtils.close(rs);
		DbUtils.close(readPostgre);
		// The second statement has an unterminated quote, so preparing it fails with SQLException.
		// close must still release the already prepared first statement and the connection, as the
		// final assertion checks.
		SourceSql broken = new SourceSql("postgre", 2, "select 1", "select 'unclosed");
		DbUtils.connect(broken);
		try {
			DbUtils.prepareStatement(broken, 10);
			fail();
		} catch (SQLException e) {
		}
		DbUtils.close(broken);
		assertTrue(broken.getPs()[0].getPs().isClosed() && broken.getConn().isClosed());
	}
}
