/*
 * Boots a Spring MVC web context that scans com.el.web, so the library's beans there, CommonWeb
 * among them, load beside AppController. Requests are driven through MockMvc with a filter that
 * captures escaping exceptions. The tests check template-based Excel export, PDF export with
 * Chinese text, how controller exceptions reach a JSON client or a page request, uploads and image
 * scaling through CommonWeb, the URL attributes that ContextPathListener puts on the servlet
 * context, and template output from TemplateWrite.
 */
package com.el.web;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.el.ELException;
import com.el.common.web.ContextPathListener;
import com.el.common.web.view.ExcelView;
import com.el.common.web.view.PdfView;
import com.el.utils.PlainUtilsTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.el.web.common.CommonWeb;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.Filter;
import javax.servlet.ServletContextEvent;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * The library's web parts in a Spring MVC application that the controller below plays.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = WebTest.Config.class)
public class WebTest {

	/**
	 * Scanning com.el.web picks up this nested controller as well as the library's web components.
	 */
	@Configuration
	@EnableWebMvc
	@ComponentScan("com.el.web")
	public static class Config implements WebMvcConfigurer {
		@Override
		public void configureViewResolvers(ViewResolverRegistry registry) {
			// Registers a Jackson JSON view as the default view under content negotiation.
			registry.enableContentNegotiation(new MappingJackson2JsonView());
		}
	}

	@Controller
	public static class AppController {
		@RequestMapping("/json")
		@ResponseBody
		public Map<String, Object> json() {
			throw new ELException("json failed");
		}

		/**
		 * Throws from a method that would otherwise return a view name. The test expects the
		 * message and detail as request attributes instead of a JSON body.
		 */
		@RequestMapping("/page")
		public String page() {
			throw new ELException("page failed");
		}

		@RequestMapping("/excel")
		public View excel(String kind) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", 2);
			map.put("name", "乙");
			map.put("price", 2.5);
			if ("beans".equals(kind)) {
				PlainUtilsTest.Item item = new PlainUtilsTest.Item();
				item.setId(3);
				item.setName("丙");
				return new ExcelView("items", "items", Arrays.asList(item), new String[] { "id", "name" });
			}
			// The second array mixes a Long, a null and a Float, which the sheet must show as 4.0,
			// an empty cell and 4.0.
			List<?> rows = "arrays".equals(kind) ? Arrays.asList(new Object[] { 1, "甲", 1.5 }, new Object[] { 4L, null, 4f }) : "maps".equals(kind) ? Arrays.asList(map) : Collections.emptyList();
			return new ExcelView("items", "items", rows, null);
		}

		@RequestMapping("/pdf")
		public View pdf() {
			// The header labels pair with the header values. The widths 1 and 3 apply to the two
			// columns. Rows may be Object arrays or Lists.
			return new PdfView("订单", new String[] { "部门", "日期" }, new String[] { "研发部", "2024-01-02" }, new String[] { "编号", "名称" },
					new float[] { 1, 3 }, Arrays.asList(new Object[] { 1, "苹果" }, Arrays.asList(2, "梨")), null);
		}
	}

	@Autowired
	private WebApplicationContext wac;

	@Autowired
	private CommonWeb commonWeb;

	private MockMvc mvc;

	@Before
	public void setUp() {
		// Stores any exception that escapes the dispatcher as the request attribute "uncaught"
		// instead of letting MockMvc rethrow it. A failing request therefore still yields a
		// response whose status and attributes can be checked.
		Filter errorPage = (request, response, chain) -> {
			try {
				chain.doFilter(request, response);
			} catch (Exception e) {
				request.setAttribute("uncaught", e);
			}
		};
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilter(errorPage).build();
	}

	/**
	 * Requires an attachment named items_ followed by 14 digits and .xlsx, then opens the body as
	 * a workbook and returns its first sheet.
	 */
	private Sheet excel(String kind) throws Exception {
		MockHttpServletResponse response = mvc.perform(get("/excel").param("kind", kind)).andExpect(status().isOk()).andReturn().getResponse();
		assertTrue(response.getHeader("Content-disposition").matches("attachment; filename=items_\\d{14}\\.xlsx"));
		return new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
	}

	/**
	 * Joins each cell's text with a trailing '|', so an empty cell shows as two bars in a row.
	 */
	private static String row(Row row) {
		StringBuilder sb = new StringBuilder();
		row.forEach(cell -> sb.append(cell.toString()).append('|'));
		return sb.toString();
	}

	@Test
	public void excelFromTemplate() throws Exception {
		Sheet sheet = excel("arrays");
		// The column titles are not passed by the controller, so row 0 comes from the items
		// template and data starts at row 1.
		assertEquals("编号|名称|价格|", row(sheet.getRow(0)));
		assertEquals("1.0|甲|1.5|", row(sheet.getRow(1)));
		assertEquals("4.0||4.0|", row(sheet.getRow(2)));
		// The price cell carries the template's "0.00" number format.
		assertEquals("0.00", sheet.getRow(2).getCell(2).getCellStyle().getDataFormatString());
		assertEquals("2.0|乙|2.5|", row(excel("maps").getRow(1)));
		// Only id and name are listed for beans, so the price cell stays empty.
		assertEquals("3.0|丙||", row(excel("beans").getRow(1)));
		// With no rows, the last row index is 0: only the template's title row remains.
		assertEquals(0, excel("empty").getLastRowNum());
	}

	@Test
	public void pdfWithChineseText() throws Exception {
		MockHttpServletResponse response = mvc.perform(get("/pdf")).andExpect(status().isOk()).andExpect(content().contentTypeCompatibleWith("application/pdf")).andReturn().getResponse();
		assertTrue(response.getHeader("Content-disposition").startsWith("attachment; filename="));
		// Extracts page 1's text. Each header label is followed by a colon, and the title, header
		// values and table cells must all appear.
		String text = PdfTextExtractor.getTextFromPage(new PdfReader(response.getContentAsByteArray()), 1);
		for (String part : new String[] { "订单", "部门:", "研发部", "日期:", "编号", "名称", "苹果", "梨" }) {
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	@Test
	public void exceptionsToJsonOrErrorAttributes() throws Exception {
		String json = mvc.perform(get("/json")).andExpect(status().is(500)).andExpect(content().contentTypeCompatibleWith("application/json"))
				.andReturn().getResponse().getContentAsString();
		Map<?, ?> result = new ObjectMapper().readValue(json, Map.class);
		assertEquals(false, result.get("success"));
		assertEquals("json failed", result.get("message"));
		// error_detail holds the exception's toString: class name, a colon, then the message.
		assertEquals("com.el.ELException: json failed", result.get("error_detail"));
		mvc.perform(get("/page")).andExpect(status().is(500)).andExpect(request().attribute("message", "page failed"))
				.andExpect(request().attribute("error_detail", "com.el.ELException: page failed"));
	}

	@Test
	public void uploadsImagesAndContextUrl() throws Exception {
		// Upload paths begin with the current year and month as yyyyMM.
		String month = new SimpleDateFormat("yyyyMM").format(new java.util.Date());
		assertTrue(new File(commonWeb.rootPath).isAbsolute() && new File(commonWeb.pubroot).isAbsolute());
		String path = commonWeb.uploadRoot(new MockMultipartFile("f", "a.txt", "text/plain", "root".getBytes()), "doc/in");
		// The stored path is folder/yyyyMM/d plus digits/32 hex characters plus the original
		// extension, relative to rootPath.
		assertTrue(path, path.matches("doc/in/" + month + "/d\\d+/[0-9a-f]{32}\\.txt"));
		assertEquals("root", new String(Files.readAllBytes(new File(commonWeb.rootPath, path).toPath())));
		path = commonWeb.uploadPublic(new MockMultipartFile("f", "b.txt", "text/plain", "pub".getBytes()), "doc");
		assertEquals("pub", new String(Files.readAllBytes(new File(commonWeb.pubroot, path).toPath())));
		// a folder upload names the file by its path in the folder
		path = commonWeb.uploadPublic(new MockMultipartFile("f", "notes.2024/readme", "text/plain", "in".getBytes()), "doc");
		assertTrue(path, path.matches("doc/" + month + "/d\\d+/[0-9a-f]{32}"));
		assertEquals("in", new String(Files.readAllBytes(new File(commonWeb.pubroot, path).toPath())));
		// An empty upload stores nothing and returns null.
		assertNull(commonWeb.uploadRoot(new MockMultipartFile("f", new byte[0]), "doc"));
		for (String format : new String[] { "jpg", "png" }) {
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, image);
			// With these arguments, a 40×30 source comes out 20×10 in both JPEG and PNG.
			path = commonWeb.zoomImage(new MockMultipartFile("f", "p." + format, null, image.toByteArray()), "img", -20, 10);
			BufferedImage zoomed = ImageIO.read(new File(commonWeb.pubroot, path));
			assertEquals(20, zoomed.getWidth());
			assertEquals(10, zoomed.getHeight());
		}
		// A null file returns null instead of throwing.
		assertNull(commonWeb.zoomImage(null, "img", 1, 1));
		MockServletContext servletContext = new MockServletContext();
		servletContext.setContextPath("/app");
		// MockHttpServletRequest defaults to http on localhost:8080, which gives the expected
		// absolute URLs for the context path and the attributes the listener sets.
		new ContextPathListener().contextInitialized(new ServletContextEvent(servletContext));
		assertEquals("http://localhost:8080/app", commonWeb.getContextPath(new MockHttpServletRequest(servletContext)));
		assertEquals("http://localhost:8080/pub", servletContext.getAttribute("puburl"));
		assertEquals("http://localhost:8080/app/main", servletContext.getAttribute("mainUrl"));
		assertEquals("http://localhost:8080/app/login", servletContext.getAttribute("loginUrl"));
		assertEquals("/app", servletContext.getAttribute("ctx"));
	}

	@Test
	public void templateFromClassPath() {
		Map<String, Object> model = new HashMap<>();
		model.put("name", "世界");
		StringWriter out = new StringWriter();
		// Renders hello.ftl from the class path with the model into the writer. A template that
		// cannot be found raises ELException.
		TemplateWrite.write(model, "hello.ftl", out);
		assertEquals("Hello 世界,  items!", out.toString());
		try {
			TemplateWrite.write(model, "missing.ftl", out);
			fail();
		} catch (ELException e) {
		}
	}
}
