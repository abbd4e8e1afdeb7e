/*
 * Builds a MyBatis session factory for one dialect, registers a LocalHander configured for that
 * dialect, and loads a fresh page_user table of 30 rows. It then runs the mapped statements
 * pageUser.find and pageUser.findtotal with page settings from three sources: a mock request read
 * by WebUtil.getPageParams, a PageBean subclass, and a plain map with no page keys. It checks
 * which ids come back each time. The same assertions run for the mysql and postgre environments,
 * so each dialect must produce the same page windows.
 */
package com.el.common.local;

import static org.junit.Assert.assertEquals;

import com.el.common.WebUtil;
import com.el.entity.PageBean;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Paged mapped statements through LocalHander on MariaDB (mysql) and PostgreSQL (postgre).
 */
public class LocalHanderTest {

	/**
	 * Adds a name filter to the page fields. A value such as "u%" is expected to match only the
	 * u-named rows, and a null name matches all 30 rows.
	 */
	public static class UserQuery extends PageBean {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * The dialect string serves twice: as the environment id passed to SqlSessionFactoryBuilder,
	 * and as the dialect given to the interceptor. The interceptor is added before any session is
	 * opened. The table is dropped and rebuilt on every call, so each test starts from the same 30
	 * rows.
	 */
	private static SqlSessionFactory factory(String dialect) throws Exception {
		try (Reader reader = Resources.getResourceAsReader("mybatis-config.xml")) {
			SqlSessionFactory factory = new SqlSessionFactoryBuilder().build(reader, dialect);
			LocalHander paging = new LocalHander();
			paging.setDialect(dialect);
			factory.getConfiguration().addInterceptor(paging);
			// The session is opened with auto-commit on, so the inserted rows are committed before
			// the factory is returned to the test.
			try (SqlSession session = factory.openSession(true); Statement st = session.getConnection().createStatement()) {
				Connection conn = session.getConnection();
				st.execute("drop table if exists page_user");
				st.execute("create table page_user (id int primary key, name varchar(20))");
				try (PreparedStatement ps = conn.prepareStatement("insert into page_user values (?, ?)")) {
					for (int i = 1; i <= 30; i++) {
						ps.setInt(1, i);
						// Rows 1 to 25 are named u1 to u25 and rows 26 to 30 are named x26 to x30,
						// which gives the name filter 25 and 5 matches.
						ps.setString(2, (i <= 25 ? "u" : "x") + i);
						ps.executeUpdate();
					}
				}
			}
			return factory;
		}
	}

	private static List<Integer> ids(int from, int to) {
		List<Integer> ids = new ArrayList<>();
		for (int i = from; i <= to; i++) {
			ids.add(i);
		}
		return ids;
	}

	/**
	 * Page size is fixed at 10 and the name pattern at "u%", so only the page index changes
	 * between calls.
	 */
	private static Map<String, Object> pageParams(String pageIndex) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("pageIndex", pageIndex);
		request.addParameter("pageSize", "10");
		request.addParameter("name", "u%");
		return WebUtil.getPageParams(request);
	}

	private void pages(String dialect) throws Exception {
		try (SqlSession session = factory(dialect).openSession()) {
			// With 25 matching rows and a page size of 10, page 1 covers offsets 0 to 9 (ids 1 to
			// 10). Page 3 starts at offset 20, where only ids 21 to 25 remain.
			assertEquals(ids(1, 10), session.selectList("pageUser.find", pageParams("1")));
			assertEquals(ids(21, 25), session.selectList("pageUser.find", pageParams("3")));
			UserQuery query = new UserQuery();
			query.setPageIndex(2);
			query.setPageSize(10);
			// With no name set, all 30 rows are candidates, and page 2 of size 10 returns ids 11
			// to 20.
			assertEquals(ids(11, 20), session.selectList("pageUser.find", query));
			query.setName("x%");
			query.setPageIndex(1);
			assertEquals(ids(26, 30), session.selectList("pageUser.find", query));
			query.setName(null);
			query.setPageIndex(2);
			query.setPageSize(1);
			// With page size 1, page 2 starts at offset 1, which is the single id 2.
			assertEquals(ids(2, 2), session.selectList("pageUser.find", query));
			// The expected list shows findtotal returns all 25 matches even though page parameters
			// are present, so this statement is not windowed.
			assertEquals(ids(1, 25), session.selectList("pageUser.findtotal", pageParams("2")));
			Map<String, Object> unpaged = new HashMap<>();
			// A map with no page keys is not paged: all 30 ids come back, and adding only the name
			// narrows them to the 25 u-rows.
			assertEquals(ids(1, 30), session.selectList("pageUser.find", unpaged));
			unpaged.put("name", "u%");
			assertEquals(ids(1, 25), session.selectList("pageUser.find", unpaged));
		}
	}

	@Test
	public void pagesOnMariaDb() throws Exception {
		pages("mysql");
	}

	@Test
	public void pagesOnPostgreSql() throws Exception {
		pages("postgre");
	}
}
