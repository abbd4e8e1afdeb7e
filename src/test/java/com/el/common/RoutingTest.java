/*
 * Runs the routing.xml context and tells the databases apart by their version text. A method
 * marked @DataSource("mysql") must reach MariaDB and an unmarked one the interface's postgre
 * source, with the choice made again on every call.
 */
package com.el.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Calls reach the data source that @DataSource names, through DataSourceInterceptor as aop:before advice.
 */
public class RoutingTest {

	@DataSource("postgre")
	public interface Service {
		String server();

		@DataSource("mysql")
		String mysqlServer();
	}

	@Transactional
	public static class ServerNameService implements Service {
		private final JdbcTemplate jdbc;

		public ServerNameService(javax.sql.DataSource dataSource) {
			this.jdbc = new JdbcTemplate(dataSource);
		}

		public String server() {
			return jdbc.queryForObject("select version()", String.class);
		}

		public String mysqlServer() {
			// A call from inside the bean skips the proxy and its advice, so the mysql choice made
			// for mysqlServer still holds.
			return server();
		}
	}

	@Test
	public void routesByAnnotation() {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("routing.xml")) {
			Service service = context.getBean(Service.class);
			assertTrue(service.mysqlServer().contains("MariaDB"));
			assertTrue(service.server().contains("PostgreSQL"));
			assertTrue(service.mysqlServer().contains("MariaDB"));
		}
	}
}
