/*
 * Drives WebUtil with Spring's mock requests and responses: paging entries and typed values from
 * request parameters, arrays of entities from repeated parameters, and request facts and result
 * maps.
 */
package com.el.common;

import static org.junit.Assert.*;

import com.el.entity.PageBean;
import com.el.utils.DateUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class WebUtilTest {

	public static class Row {
		private Integer id;
		private String name;
		private BigDecimal amount;
		private Date day;
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
	}

	@Test
	public void requestParametersAndPaging() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("ids", "1", "2");
		request.addParameter("blank", "");
		request.addParameter("pageIndex", "3");
		request.addParameter("n", " 12 ");
		request.addParameter("f", "1.5");
		request.addParameter("ok", "TRUE");
		request.addParameter("day", "2024-02-10");
		request.addParameter("long", new String(new char[300]).replace('\0', 'x'));
		Map<String, Object> params = WebUtil.getPageParams(request);
		// Repeated values are joined with commas and blank ones dropped; page 3 at the default
		// size of 20 skips 40 rows and ends at row 60.
		assertEquals("1,2", params.get("ids"));
		assertFalse(params.containsKey("blank"));
		assertEquals(20, params.get("pageSize"));
		assertEquals(40, params.get("minNum"));
		assertEquals(60, params.get("maxNum"));
		assertEquals(20, WebUtil.getPageSize(request));
		// 45 rows make 3 pages of 20, and maxNum is cut down to the row total.
		WebUtil.setPageCount(params, 45);
		assertEquals(3, params.get("pageCount"));
		assertEquals(45, params.get("maxNum"));
		assertEquals(Integer.valueOf(12), WebUtil.getInt(request, "n"));
		assertNull(WebUtil.getInt(request, "f"));
		assertEquals(Long.valueOf(12), WebUtil.getLong(request, "n"));
		assertEquals(1.5f, WebUtil.getFloat(request, "f"), 0);
		assertEquals(1.5, WebUtil.getDouble(request, "f"), 0);
		assertTrue(WebUtil.getBoolean(request, "ok"));
		assertFalse(WebUtil.getBoolean(request, "missing"));
		// maxDateToMap returns the parsed day at midnight and stores its last second in the map.
		assertEquals("2024-02-10 00:00:00", DateUtil.formatTime(WebUtil.maxDateToMap(request, "day", params)));
		assertEquals("2024-02-10 23:59:59", DateUtil.formatTime((Date) params.get("day")));
		assertArrayEquals(new Integer[] { 1, 2 }, WebUtil.toArray("1,2,", Integer.class));
		assertArrayEquals(new Integer[] { 3 }, WebUtil.arrayStrToInt(new String[] { "3" }));
		assertEquals(200, ((String) WebUtil.getShortParam(request).get("long")).length());
		MockHttpServletRequest sized = new MockHttpServletRequest();
		sized.addParameter("pageSize", "30");
		WebUtil.getStringParams(sized);
		// After getStringParams, getPageSize reports the request's own size of 30 instead of the
		// default.
		assertEquals(30, WebUtil.getPageSize(sized));

		Map<String, Object> first = new HashMap<>();
		first.put("pageSize", "0");
		// A size of 0 is replaced by the given 15, and a first page gets no minNum; a non-numeric
		// page index then throws NumberFormatException.
		WebUtil.setPage(first, 15);
		assertEquals(15, first.get("pageSize"));
		assertEquals(1, first.get("pageIndex"));
		assertFalse(first.containsKey("minNum"));
		first.put("pageIndex", "x");
		try {
			WebUtil.setPage(first, 15);
			fail();
		} catch (NumberFormatException e) {
		}
		PageBean bean = new PageBean();
		bean.setPageIndex(5);
		bean.computeSize();
		assertEquals(Integer.valueOf(80), bean.getMinNum());
		// With minNum at 80 and 30 passed in, notFirstPage returns true and resets the bean to
		// page 1 with minNum cleared.
		assertTrue(WebUtil.notFirstPage(bean, 30));
		assertEquals(Integer.valueOf(1), bean.getPageIndex());
		assertNull(bean.getMinNum());
	}

	@Test
	public void entityArraysFromRepeatedParameters() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("id", "1", "2");
		request.addParameter("name", "a");
		request.addParameter("amount", "1.25", "");
		request.addParameter("day", "2024-02-10", "2024-02-11 08:00");
		Row[] rows = WebUtil.getArrayEntity(request, Row.class, "id", "name", "amount", "day");
		// There is one entity per value position, as many as the longest parameter. name has one
		// value, so the second row gets null, and an empty amount also becomes null.
		assertEquals(2, rows.length);
		assertEquals(Integer.valueOf(2), rows[1].getId());
		assertEquals("a", rows[0].getName());
		assertNull(rows[1].getName());
		assertEquals(new BigDecimal("1.25"), rows[0].getAmount());
		assertNull(rows[1].getAmount());
		// A date with a time keeps its hours and minutes; no matching parameter at all gives null
		// instead of an empty array.
		assertEquals("2024-02-11 08:00:00", DateUtil.formatTime(rows[1].getDay()));
		assertNull(WebUtil.getArrayEntity(request, Row.class, "missing"));
	}

	@Test
	public void requestFactsAndResultMaps() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/user/list");
		request.setContextPath("/app");
		request.setServletPath("/user/list");
		request.addHeader("Host", "example.org");
		request.setRemoteAddr("10.0.0.9");
		request.addHeader("Proxy-Client-IP", "unknown");
		// A proxy header reading unknown is skipped in favour of the remote address; once
		// x-forwarded-for is present, its whole value comes back, list and all.
		assertEquals("10.0.0.9", WebUtil.getIp(request));
		request.addHeader("x-forwarded-for", "1.2.3.4, 5.6.7.8");
		assertEquals("1.2.3.4, 5.6.7.8", WebUtil.getIp(request));
		// The path drops the leading slash, and the context path joins the Host header with the
		// context.
		assertEquals("user/list", WebUtil.getPath(request));
		assertEquals("example.org/app", WebUtil.getContextPath(request));
		assertNotNull(WebUtil.getRealPath(request));
		// Plus becomes a space and %2B a plus, and null decodes to an empty string; the map form
		// decodes in place.
		assertEquals("a b+c", WebUtil.decode("a+b%2Bc"));
		assertEquals("", WebUtil.decode((String) null));
		Map<String, Object> params = new HashMap<>();
		params.put("q", "%E4%B8%AD");
		assertEquals("中", WebUtil.decode(params, "q"));
		assertEquals("中", params.get("q"));
		// A second argument of failed marks the result unsuccessful; the single-argument form is
		// successful.
		Map<String, Object> result = WebUtil.addToData("d", "failed");
		assertEquals(false, result.get("success"));
		assertEquals("d", result.get("data"));
		assertEquals(true, WebUtil.addToData("d").get("success"));
		assertTrue(WebUtil.isWrite("user/updateList"));
		assertEquals("R", WebUtil.operType("user/list"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		WebUtil.setResponseStatus(response, false);
		assertEquals(500, response.getStatus());
	}
}
