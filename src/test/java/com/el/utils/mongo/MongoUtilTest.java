/*
 * Starts an in-memory mongo-java-server on the host and port from the application properties, so
 * MongoUtil connects through its normal configuration. One test then inserts maps and a bean into
 * "items", updates, deletes, moves documents into "archive", counts, and creates an index. Each
 * assertion depends on the steps before it. MongoUtil.close runs before the server stops.
 */
package com.el.utils.mongo;

import static org.junit.Assert.*;

import com.el.common.AppPropKeys;
import com.el.utils.AppProperties;
import com.el.utils.PlainUtilsTest;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MongoUtil against mongo-java-server on app.properties' port.
 */
public class MongoUtilTest {
	/**
	 * Shared by the class-level start and stop methods.
	 */
	private static MongoServer server;

	@BeforeClass
	public static void startServer() {
		server = new MongoServer(new MemoryBackend());
		server.bind(AppProperties.getProperty(AppPropKeys.mongoHost), AppProperties.getInt(AppPropKeys.mongoPort));
	}

	@AfterClass
	public static void stopServer() {
		MongoUtil.close();
		server.shutdownNow();
	}

	/**
	 * The string _id is the key that findOne, deleteOne, moveOne and the other calls use. The
	 * extra field n lets the update checks see whether untouched fields survive.
	 */
	private static Map<String, Object> doc(String id, String name) {
		Map<String, Object> doc = new HashMap<>();
		doc.put("_id", id);
		doc.put("name", name);
		doc.put("n", 1);
		return doc;
	}

	@Test
	public void documents() {
		MongoUtil.insertOne("items", doc("1", "a"));
		PlainUtilsTest.Item item = new PlainUtilsTest.Item();
		item.setName("bean");
		// The bean has no _id, so it is stored as a fifth document, which the count of 5 includes.
		MongoUtil.insertOne("items", item);
		MongoUtil.insertMany("items", Arrays.asList(doc("2", "b"), doc("3", "c"), doc("4", "d")));
		assertEquals(5, MongoUtil.count("items"));

		Map<String, Object> change = new HashMap<>();
		change.put("_id", "1");
		change.put("name", "a2");
		// The map's _id selects the document, and only name changes: n still reads 1 afterwards.
		MongoUtil.updateOne("items", change);
		assertEquals("a2", MongoUtil.findOne("items", "1").get("name"));
		assertEquals(1, MongoUtil.findOne("items", "1").get("n"));
		change.put("_id", "2");
		MongoUtil.updateMany("items", change);
		assertEquals("a2", MongoUtil.findOne("items", "2").get("name"));

		// Removing ids 3 and 4 leaves ids 1 and 2 plus the bean, hence a count of 3.
		MongoUtil.deleteOne("items", "3");
		MongoUtil.deleteMany("items", "4");
		assertNull(MongoUtil.findOne("items", "3"));
		assertEquals(3, MongoUtil.count("items"));

		// Moving copies a document into archive and removes it from items. That leaves archive
		// with 2 documents and items with only the bean.
		MongoUtil.moveOne("items", "archive", "1");
		MongoUtil.moveMany("items", "archive", "2");
		assertNull(MongoUtil.findOne("items", "1"));
		assertEquals("a2", MongoUtil.findOne("archive", "2").get("name"));
		assertEquals(2, MongoUtil.count("archive"));
		assertEquals(1, MongoUtil.count("items"));

		// The returned index name has the form field_direction.
		assertEquals("name_1", MongoUtil.createIndex("items", "name", 1));
	}
}
