/*
 * Covers helpers that need no outside service. These are DateUtil parsing, formatting and calendar
 * arithmetic, MathUtils null handling and decimal rounding, DistanceUtil, JSON conversion in
 * JsonUtil, bean and reflection helpers, OGNL evaluation, tree building in TreeMenu, and enum
 * text. Each test is independent. Item also serves as the plain bean in the Mongo, Redis and web
 * tests, which is why it is public with a public no-argument constructor.
 */
package com.el.utils;

import static org.junit.Assert.*;

import com.el.ELException;
import com.el.common.EnumInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class PlainUtilsTest {

	/**
	 * A plain bean with a public no-argument constructor and accessors. The reflection, JSON and
	 * storage helpers build and fill it by property name.
	 */
	public static class Item {
		private Integer id;
		private String name;
		private List<String> tags;
		public Item() {
		}
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public List<String> getTags() { return tags; }
		public void setTags(List<String> tags) { this.tags = tags; }
	}

	/**
	 * Node has only a two-argument constructor, which is why BeanUtils.newInstance(Node.class) is
	 * expected to throw.
	 */
	static class Node implements TreeEntity<Node> {
		Integer id, parentId;
		List<Node> children = new ArrayList<>();
		Node(Integer id, Integer parentId) { this.id = id; this.parentId = parentId; }
		public Object getId() { return id; }
		public Object getParentId() { return parentId; }
		public void addChild(Node child) { children.add(child); }
	}

	/**
	 * string() supplies the text that EnumUtils.toString returns for members of an EnumInterface
	 * type.
	 */
	enum Color implements EnumInterface {
		RED;
		public String string() { return "红"; }
	}

	private static String time(Date d) {
		return DateUtil.formatTime(d);
	}

	@Test
	public void datesParseFormatAndBounds() throws Exception {
		// transDate trims input and accepts these layouts: dashes, two-digit years with unpadded
		// fields, dots with trailing milliseconds, Chinese year/month/day/hour units,
		// month/day/year with slashes, and 14 compact digits. Mixed separators or blank text give
		// null instead of an exception.
		assertEquals("2024-03-05 00:00:00", time(DateUtil.transDate(" 2024-03-05 ")));
		assertEquals("2024-03-05 08:09:00", time(DateUtil.transDate("24/3/5 8:9")));
		assertEquals("2024-03-05 08:09:10", time(DateUtil.transDate("2024.3.5 8:9:10.123")));
		assertEquals("2024-03-05 08:00:00", time(DateUtil.transDate("2024年3月5日8时")));
		assertEquals("2024-03-05 00:00:00", time(DateUtil.transDate("03/05/2024")));
		assertEquals("2024-03-05 12:34:56", time(DateUtil.transDate("20240305123456")));
		assertNull(DateUtil.transDate("2024-3/5"));
		assertNull(DateUtil.transDate("  "));
		Date d = DateUtil.transDate("2024-02-10 13:14:15");
		assertEquals("2024-02-10", DateUtil.formatDate(d));
		Date withMillis = new Date(d.getTime() + 123);
		// The comparison is exact, so getFirstOfDay must clear the added 123 ms as well as the
		// hours, minutes and seconds.
		assertEquals(DateUtil.transDate("2024-02-10"), DateUtil.getFirstOfDay(withMillis));
		assertEquals("2024-02-10 23:59:59", time(DateUtil.getLastOfDay(d)));
		// getLastday returns the month's last second. 2024 is a leap year, so February ends on the
		// 29th.
		assertEquals("2024-02-29 23:59:59", time(DateUtil.getLastday(d)));
		assertEquals(DateUtil.transDate("2024-02-01"), DateUtil.getFirstOfMonth(withMillis));
		// Month 13 is not rejected: it rolls over to January of the following year.
		assertEquals("2025-01-01 00:00:00", time(DateUtil.getFirstOfMonth(2024, 13)));
		assertEquals(DateUtil.transDate("2024-01-01"), DateUtil.getFirstOfYear(withMillis));
		assertEquals("2024-12-31 23:59:59", time(DateUtil.getLastOfYear(d)));
		assertEquals("2024-03-01 13:14:15", time(DateUtil.addDay(d, 20)));
		assertEquals("2024-02-24 13:14:15", time(DateUtil.addWeek(d, 2)));
		// Adding 12 months moves the date one year forward, and adding 0 years leaves it
		// unchanged, giving 2025-02-10.
		assertEquals("2025-02-10 13:14:15", time(DateUtil.addYear(DateUtil.addMonth(d, 12), 0)));
		assertEquals("2024-02-10 15:16:15", time(DateUtil.addMinute(DateUtil.addHour(d, 2), 2)));
		// 2024-02-10 falls on a Saturday.
		assertEquals(Calendar.SATURDAY, DateUtil.getDayOfWeek(d));
		assertEquals(10, DateUtil.getDayOfMonth(d));
		// November 2024 to February 2025 gives 12 + 2 − 11 = 3. Whole months counted by day would
		// give only 2 (Nov 15 to Jan 15), so the day of the month is ignored.
		assertEquals(3, DateUtil.getMonths(DateUtil.transDate("2024-11-15"), DateUtil.transDate("2025-02-03")));
		assertTrue(DateUtil.theSameDay(d, DateUtil.getFirstOfDay(d)));
		assertFalse(DateUtil.theSameDay(d, null));
		assertTrue(DateUtil.isInDesignatedMonth(d, DateUtil.getFirstOfMonth(d)));
		// Five days earlier is Monday 2024-02-05, in the same week as Saturday the 10th. Two days
		// later is Monday the 12th, which falls in the next week.
		assertTrue(DateUtil.isInDesignatedWeek(d, DateUtil.addDay(d, -5)));
		assertFalse(DateUtil.isInDesignatedWeek(d, DateUtil.addDay(d, 2)));
		assertTrue(DateUtil.isInDesignatedDay(d, DateUtil.getFirstOfDay(d)));
		assertFalse(DateUtil.isInDesignatedDay(d, DateUtil.addMonth(d, 1)));
		// The two times are 120 seconds apart. That exceeds a limit of 119 but not a limit of 120,
		// so the limit is strict.
		assertTrue(DateUtil.isTimeout(DateUtil.addMinute(d, 2), d, 119));
		assertFalse(DateUtil.isTimeout(DateUtil.addMinute(d, 2), d, 120));
		// getPeriodDate adds the amount in the given unit to the current time, and a null unit
		// adds nothing. The 5-second margin absorbs the time between the call and the clock read.
		long inTwoDays = DateUtil.getPeriodDate(2, "DAY").getTime() - System.currentTimeMillis();
		assertTrue(Math.abs(inTwoDays - 2 * 86400000L) < 5000);
		assertTrue(Math.abs(DateUtil.getPeriodDate(2, null).getTime() - System.currentTimeMillis()) < 5000);
		Object sqlDate = DateUtil.parseDate(java.sql.Date.class, "2024-02-10");
		assertTrue(sqlDate instanceof java.sql.Date);
		assertEquals("2024-02-10", sqlDate.toString());
		assertTrue(DateUtil.parseDate(java.sql.Timestamp.class, d) instanceof java.sql.Timestamp);
		// request threads format at the same time
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<Boolean>> results = new ArrayList<>();
		for (int t = 0; t < 8; t++) {
			Date day = DateUtil.addDay(d, t);
			// For t from 0 to 7 the expected text runs from "2024-02-10" to "2024-02-17", matching
			// addDay(d, t).
			String text = "2024-02-1" + t + " 13:14:15";
			// Each of eight threads formats its own date 5000 times. Any mismatch shows formatting
			// state being shared between concurrent callers.
			results.add(threads.submit(() -> {
				for (int i = 0; i < 5000; i++) {
					if (!text.equals(DateUtil.formatTime(day))) {
						return false;
					}
				}
				return true;
			}));
		}
		for (Future<Boolean> result : results) {
			assertTrue(result.get());
		}
		threads.shutdown();
	}

	@Test
	public void mathAndDistance() {
		// A null operand counts as 0 when the other operand is present. Both operands null gives
		// null.
		assertEquals(2.0, MathUtils.add(null, 2), 0);
		assertNull(MathUtils.add(null, null));
		assertEquals(-2.0, MathUtils.subtract(null, 2), 0);
		assertEquals(0.0, MathUtils.multiply(null, 3), 0);
		assertEquals(7.5, MathUtils.multiply(2.5, 3), 0);
		assertEquals(0.67, MathUtils.divide(2, 3, 2), 0);
		// −2.5 becomes −3, so halves round away from zero. Math.round would give −2.
		assertEquals(Integer.valueOf(-3), MathUtils.round(-2.5));
		// 1.235, 2.675, 0.1 + 0.2 and 1.0 − 0.9 all come out as their decimal answers, which plain
		// double arithmetic does not give.
		assertEquals(1.24, MathUtils.round(1.235, 2), 0);
		assertEquals(0.3, MathUtils.add(0.1, 0.2), 0);
		assertEquals(0.1, MathUtils.subtract(1.0, 0.9), 0);
		assertEquals(2.68, MathUtils.round(2.675, 2), 0);
		try {
			// Dividing 0 by 0 raises ELException rather than returning NaN.
			MathUtils.divide(0, 0, 2);
			fail();
		} catch (ELException e) {
		}
		// Points one degree apart at the equator are about 111319.49 m apart. The kilometre form
		// returns the whole number 111.
		assertEquals(111319.49, DistanceUtil.getDistance(0, 0, 1, 0), 0.01);
		assertEquals(111, DistanceUtil.getDistanceByKilometer(0, 0, 1, 0));
	}

	@Test
	public void jsonConversions() {
		Map<String, Object> map = new java.util.LinkedHashMap<>();
		map.put("b", 1);
		map.put("a", "x");
		// Key order follows the LinkedHashMap in both directions: b before a when writing, and the
		// same order after reading back.
		String json = JsonUtil.mapToString(map);
		assertEquals("{\"b\":1,\"a\":\"x\"}", json);
		assertEquals(Arrays.asList("b", "a"), new ArrayList<>(JsonUtil.strToMap(json).keySet()));
		assertNull(JsonUtil.strToMap(null));
		Item item = new Item();
		item.setId(3);
		item.setTags(Arrays.asList("t", null));
		// The null name is left out of the output, while the null list element is written as an
		// empty string.
		assertEquals("{\"id\":3,\"tags\":[\"t\",\"\"]}", JsonUtil.beanToString(item));
		assertEquals(Integer.valueOf(3), JsonUtil.strToBean("{\"id\":3}", Item.class).getId());
		try {
			// An unknown property in the JSON makes strToBean fail with ELException.
			JsonUtil.strToBean("{\"other\":1}", Item.class);
			fail();
		} catch (ELException e) {
		}
		assertArrayEquals(new Long[] { 1L, 2L }, JsonUtil.jsonToLongArray("[1,2]"));
		assertArrayEquals(new Integer[] { 1 }, JsonUtil.jsonToIntegerArray("[1]"));
		assertArrayEquals(new String[] { "a" }, JsonUtil.jsonToStringArray("[\"a\"]"));
		assertArrayEquals(new Double[] { 1.5 }, JsonUtil.jsonToDoubleArray("[1.5]"));
		assertEquals(1, JsonUtil.jsonToDateArray("[\"2024-01-02\"]").length);
	}

	@Test
	public void beansAndReflection() {
		Item item = BeanUtils.newInstance(Item.class);
		// setValue converts the string "7" to the Integer type of the id property, and getValue
		// returns that Integer.
		PropertyUtils.setValue(item, "id", "7");
		MethodUtils.invokeOne(item, "setName", String.class, "n");
		assertEquals(7, PropertyUtils.getValue(item, "id"));
		Item copy = BeanUtils.clone(item, Item.class);
		assertEquals("n", copy.getName());
		assertEquals(7, BeanUtils.toMap(item).get("id"));
		assertNull(BeanUtils.toMap(null));
		assertEquals(String.class, BeanUtils.instanceClass("java.lang.String"));
		// Passing a boxed int yields int.class, but a String stays String.class. toLang maps each
		// primitive class to its wrapper.
		assertEquals(int.class, TypeUtil.getPrimitiveClass(5));
		assertEquals(String.class, TypeUtil.getPrimitiveClass("s"));
		assertEquals(Long.class, TypeUtil.toLang(long.class));
		assertEquals(Integer.class, TypeUtil.toLang(int.class));
		assertEquals(Character.class, TypeUtil.toLang(char.class));
		try {
			BeanUtils.instanceClass("no.Such");
			fail();
		} catch (ELException e) {
		}
		try {
			BeanUtils.newInstance(Node.class);
			fail();
		} catch (ELException e) {
		}
		try {
			MethodUtils.invokeOne(item, "missing", String.class, "n");
			fail();
		} catch (ELException e) {
		}
	}

	@Test
	public void ognlExpressions() throws Exception {
		Map<String, Object> root = new HashMap<>();
		root.put("a", 2);
		root.put("s", " 42 ");
		root.put("flag", "true");
		// Expressions read root's entries as variables. getIntValue trims " 42 " to 42 but returns
		// null for the long that "a * 1L" produces. An empty expression gives null, and a syntax
		// error becomes ELException.
		assertEquals(5, OgnlUtil.getValue("a + 3", root));
		assertEquals(Integer.valueOf(42), OgnlUtil.getIntValue("s", root));
		assertNull(OgnlUtil.getIntValue("a * 1L", root));
		assertTrue(OgnlUtil.isTrue("flag", root));
		assertNull(OgnlUtil.getValue("", root));
		try {
			OgnlUtil.getValue("a +", root);
			fail();
		} catch (ELException e) {
		}
		// main must run with no arguments without throwing.
		OgnlUtil.main(new String[0]);
	}

	@Test
	public void treeFromFlatList() {
		// The input order puts children before their parents, so linking must not depend on order.
		// Node 4's parent 99 is not in the list, so node 4 becomes a root.
		Node n1 = new Node(1, null), n2 = new Node(2, 1), n3 = new Node(3, 2), n4 = new Node(4, 99);
		List<Node> roots = TreeMenu.toTree(Arrays.asList(n3, n2, n1, n4));
		// Roots keep their order from the input list: n1 before n4.
		assertEquals(Arrays.asList(n1, n4), roots);
		assertEquals(Arrays.asList(n2), n1.children);
		assertEquals(Arrays.asList(n3), n2.children);
	}

	@Test
	public void enumText() {
		assertEquals("红", EnumUtils.toString(Color.RED));
		// Values that are not EnumInterface fall back to their toString, and null stays null.
		assertEquals("5", EnumUtils.toString(5));
		assertNull(EnumUtils.toString(null));
	}
}
