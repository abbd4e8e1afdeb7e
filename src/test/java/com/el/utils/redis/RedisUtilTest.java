/*
 * Runs RedisUtil against a running Redis server. The type string is itself a Redis key: expire,
 * ttl and del act on it, and every value the test writes sits under it. It carries a nanoTime
 * suffix so separate runs do not read each other's data. Values, beans, maps, removal, existence
 * checks and expiry are each checked by reading back through RedisUtil.
 */
package com.el.utils.redis;

import static org.junit.Assert.*;

import com.el.utils.PlainUtilsTest;

import java.util.Collections;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * RedisUtil against Redis (Debian's redis-server).
 */
public class RedisUtilTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own key.
	 */
	private final String type = "el:test:" + System.nanoTime();

	@Test
	public void valuesBeansAndMaps() {
		RedisUtil.putValue(type, "s", "text");
		// The numeric key 1 is read back with the string "1", so keys are stored as text, and the
		// value 5 comes back as an Integer.
		RedisUtil.putValue(type, 1, 5);
		RedisUtil.putValue(type, "d", 2.5);
		RedisUtil.putValue(type, "b", true);
		// "1,,3," becomes [1, null, 3]: the empty middle element turns into null and the trailing
		// empty one is dropped.
		RedisUtil.putValue(type, "a", "1,,3,");
		assertEquals("text", RedisUtil.getString(type, "s"));
		assertEquals(Integer.valueOf(5), RedisUtil.getInt(type, "1"));
		assertEquals(2.5, RedisUtil.getDouble(type, "d"), 0);
		assertTrue(RedisUtil.isTrue(type, "b"));
		assertArrayEquals(new Long[] { 1L, null, 3L }, RedisUtil.getLongArray(type, "a"));
		assertNull(RedisUtil.getString(type, ""));
		// Writing null removes the entry instead of storing an empty value.
		RedisUtil.putValue(type, "b", null);
		assertFalse(RedisUtil.exists(type, "b"));

		PlainUtilsTest.Item item = new PlainUtilsTest.Item();
		item.setId(7);
		item.setName("n");
		RedisUtil.putBean(type, "bean", item);
		assertEquals("n", RedisUtil.getRedisBean(type, "bean", PlainUtilsTest.Item.class).getName());

		RedisUtil.putToMap(type, "m", "k1", "v1");
		RedisUtil.putToMap(type, "m", "k2", 2);
		// Map values come back as strings (2 becomes "2"), in the order k1, k2.
		assertEquals("{\"k1\":\"v1\",\"k2\":\"2\"}", RedisUtil.loadMap(type, "m").toString());
		RedisUtil.removeKeyCode(type, "m", "k1");
		assertEquals("{\"k2\":\"2\"}", RedisUtil.getRedisMap(type, "m").toString());
		// A null value leaves the map as it was, so k3 never appears.
		RedisUtil.putToMap(type, "m", "k3", null);
		assertEquals(Collections.singletonMap("k2", "2"), RedisUtil.getRedisMap(type, "m"));
		// A missing map reads as an empty map, not null.
		assertTrue(RedisUtil.loadMap(type, "none").isEmpty());
	}

	@Test
	public void removeExistsAndExpire() {
		RedisUtil.putValue(type, "x", "1");
		RedisUtil.putValue(type, "y", "2");
		RedisUtil.putValue(type, "z", "3");
		assertTrue(RedisUtil.exists(type, "x"));
		assertFalse(RedisUtil.exists(type, null));
		RedisUtil.removeKey(type, "x");
		assertFalse(RedisUtil.exists(type, "x"));
		RedisUtil.removeBatchKey(type, new Object[] { "y", "z" });
		assertFalse(RedisUtil.exists(type, "y") || RedisUtil.exists(type, "z"));
		RedisUtil.putValue(type, "x", "1");
		// expire returns 1 because the key exists at this point.
		assertEquals(Long.valueOf(1), RedisUtil.expire(type, 100));
		// Reads the TTL straight from a pooled connection, then deletes the key so nothing is left
		// on the server.
		try (Jedis jedis = RedisUtil.getPool().getResource()) {
			long ttl = jedis.ttl(type);
			assertTrue(ttl > 0 && ttl <= 100);
			jedis.del(type);
		}
	}
}
