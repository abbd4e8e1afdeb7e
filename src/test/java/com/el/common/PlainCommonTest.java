/*
 * Checks library pieces that need no server: property settings, SQL fragments from column lists,
 * LIKE and sysdate rewriting, paged SQL per dialect, RSA with long text, digests, file helpers and
 * option matching.
 */
package com.el.common;

import static org.junit.Assert.*;

import com.el.ELException;
import com.el.common.local.ParserFactory;
import com.el.common.web.tag.TagSupport;
import com.el.utils.AppProperties;

import java.io.File;
import java.io.Writer;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class PlainCommonTest {

	@Test
	public void settingsFromAppProperties() {
		// These expect the test settings: the FTP host and port, an empty wxAppid that reads as
		// false, and _SYSDATE mapped to now() in the LOCAL_FILE properties.
		assertEquals("localhost", AppProperties.getProperty(AppPropKeys.ftpHost));
		assertEquals(2121, AppProperties.getInt(AppPropKeys.ftpPort));
		assertEquals("", AppProperties.getProperty(AppPropKeys.wxAppid));
		assertFalse(AppProperties.isTrue(AppPropKeys.wxAppid));
		assertEquals("now()", AppProperties.getProperties(LocalUtils.LOCAL_FILE).getProperty("_SYSDATE"));
		try {
			AppProperties.getProperty("");
			fail();
		} catch (ELException e) {
		}
		try {
			AppProperties.getInt(AppPropKeys.wxAppid);
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void columnAndFieldFragments() {
		// Columns and fields pair by position. ctime, in the last set, leaves both the insert and
		// update lists, while id, in the third argument, leaves only the update list.
		AbstractJdbcSQL sql = new AbstractJdbcSQL(new String[] { "id", "name", "ctime" }, new String[] { "id", "userName" },
				new HashSet<>(Arrays.asList("id")), new HashSet<>(Arrays.asList("ctime")));
		assertEquals("id,name,ctime", sql.selectColumns());
		assertEquals("id, name", sql.insertColumns());
		assertEquals(":id, :userName", sql.insertFields());
		assertEquals("name = :userName", sql.updateSets());
	}

	@Test
	public void selectLikeAndSysdate() {
		// checkSelect allows leading whitespace, newlines and any case, but needs the whole word;
		// null gives false.
		assertTrue(SQLUtils.checkSelect(" \nSELECT a from t"));
		assertFalse(SQLUtils.checkSelect("sel ect a"));
		assertFalse(SQLUtils.checkSelect(null));
		// Only a #{...} or ${...} placeholder after like, in any case and across line breaks, is
		// wrapped in concat; a bare #n, a quoted literal or an unclosed #{ is left alone.
		assertEquals("a like concat('%',#{n},'%') and b=1", LocalUtils.concatLike("a like #{n} and b=1"));
		assertEquals("a LIKE \n concat('%',${n},'%')", LocalUtils.concatLike("a LIKE \n ${n}"));
		assertEquals("a like #n and b like 'x'", LocalUtils.concatLike("a like #n and b like 'x'"));
		assertEquals("a like #{n", LocalUtils.concatLike("a like #{n"));
		assertEquals("t < now()", LocalUtils.replaceSysdate("t < ${ _SYSDATE }"));
	}

	@Test
	public void pagedSqlPerDialect() {
		// first has no minNum and so reads as the first page; later is page 3 of size 10, skipping
		// 20 rows and ending at row 30.
		Map<String, Object> first = new HashMap<>();
		first.put("pageSize", 10);
		first.put("maxNum", 10);
		Map<String, Object> later = new HashMap<>(first);
		later.put("minNum", 20);
		later.put("maxNum", 30);
		String sql = "select a from t order by a";
		// Dialect names match regardless of case; MySQL's limit takes one argument on the first
		// page and two afterwards.
		assertEquals(sql + " limit  #{pageSize,jdbcType=NUMERIC}", ParserFactory.initParser("MySQL").joinSQL(sql, first));
		assertEquals(sql + " limit  #{minNum,jdbcType=NUMERIC} ,  #{pageSize,jdbcType=NUMERIC}", ParserFactory.initParser("mysql").joinSQL(sql, later));
		assertEquals(sql + " limit  #{pageSize,jdbcType=NUMERIC} offset #{minNum,jdbcType=NUMERIC} ", ParserFactory.initParser("postgre").joinSQL(sql, later));
		assertEquals(sql + " offset #{minNum,jdbcType=NUMERIC} rows  fetch next #{pageSize,jdbcType=NUMERIC} rows only",
				ParserFactory.initParser("sqlserver2012").joinSQL(sql, later));
		assertEquals(" select * from (  select a.*, ROWNUM rn from (  " + sql + " ) a where ROWNUM <=#{maxNum,jdbcType=NUMERIC}  ) where rn > #{minNum,jdbcType=NUMERIC} ",
				ParserFactory.initParser("oracle").joinSQL(sql, later));
		assertEquals(sql + " offset 0 rows  fetch next #{pageSize,jdbcType=NUMERIC} rows only",
				ParserFactory.initParser("sqlserver2012").joinSQL(sql, first));
		String numbered = "select a  ,row_number() over (order by a) rn from t ";
		// DB2 and the older SQL Server move the order by into row_number() over and cap rows at
		// maxNum, and later pages add an outer rn > minNum. Without an order by, the window is
		// over () or over (order by (select null)).
		assertEquals(numbered + " order by rn fetch first #{maxNum,jdbcType=NUMERIC} rows only ", ParserFactory.initParser("db2").joinSQL(sql, first));
		assertEquals(" select * from ( " + numbered + " order by rn fetch first #{maxNum,jdbcType=NUMERIC} rows only  ) where rn > #{minNum,jdbcType=NUMERIC} ",
				ParserFactory.initParser("db2").joinSQL(sql, later));
		assertEquals("select a  ,row_number() over () rn from t order by rn fetch first #{maxNum,jdbcType=NUMERIC} rows only ",
				ParserFactory.initParser("db2").joinSQL("select a from t", first));
		String top = "select top (#{maxNum,jdbcType=NUMERIC})  a  ,row_number() over (order by a) rn from t ";
		assertEquals(top + " order by rn ", ParserFactory.initParser("sqlserver").joinSQL(sql, first));
		assertEquals(" select * from ( " + top + " order by rn  ) t where rn > #{minNum,jdbcType=NUMERIC} ", ParserFactory.initParser("sqlserver").joinSQL(sql, later));
		assertEquals("select top (#{maxNum,jdbcType=NUMERIC})  a  ,row_number() over (order by (select null)) rn from t order by rn ",
				ParserFactory.initParser("sqlserver").joinSQL("select a from t", first));
		// With no paging keys, or a parameter that is not a map, the SQL is returned unchanged; an
		// unknown dialect gives no parser.
		assertEquals(sql, ParserFactory.initParser("mysql").joinSQL(sql, new HashMap<>()));
		assertEquals(sql, ParserFactory.initParser("oracle").joinSQL(sql, "text"));
		assertNull(ParserFactory.initParser("sqlite"));
	}

	@Test
	public void rsaRoundTripOfLongText() {
		// 360 characters, more than 256 bytes in any encoding that holds them, so the text cannot
		// fit one 2048-bit RSA block.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			sb.append("说說1aA~!@#");
		}
		String msg = sb.toString();
		KeyPair pair = RSAUtil.getKeyPair();
		assertEquals(2048, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
		String enc = RSAUtil.encrypt(pair.getPublic(), msg);
		assertTrue(enc.matches("[0-9a-f]+"));
		assertEquals(msg, RSAUtil.decrypt(pair.getPrivate(), enc));
		assertEquals(msg, RSAUtil.decrypt(pair.getPublic(), RSAUtil.encrypt(pair.getPrivate(), msg)));
		assertNull(RSAUtil.encrypt(pair.getPublic(), null));
		try {
			// A private key from a new pair cannot decrypt it and must raise ELException.
			RSAUtil.decrypt(RSAUtil.getKeyPair().getPrivate(), enc);
			fail();
		} catch (ELException e) {
		}
	}

	@Test
	public void rsaMainRuns() throws Exception {
		RSAUtil.main(new String[0]);
	}

	@Test
	public void digests() {
		// These are the well-known digests of abc in lowercase hex. null gives an empty string,
		// and toHex pads each byte to two digits, -1 becoming ff.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SecureUtil.getMD5String("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SecureUtil.getSHA1String("abc"));
		assertEquals("", SecureUtil.getMD5String(null));
		assertEquals("000aff", SecureUtil.toHex(new byte[] { 0, 10, -1 }));
	}

	@Test
	public void fileHelpers() throws Exception {
		File root = new File("target/io-test/" + System.nanoTime() + "/a");
		File file = IOUtils.createFile(root.getPath(), "f.txt");
		assertTrue(root.isDirectory());
		assertEquals("a/b", IOUtils.getDirPath(new String[] { "a", "", "b" }));
		Writer w = IOUtils.getWriter(root.getPath(), "f.txt");
		w.write("中文");
		assertTrue(IOUtils.closeWriter(w));
		// The writer must encode as UTF-8, and every close helper accepts null and reports true.
		assertEquals("中文", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertTrue(IOUtils.closeIs(null) && IOUtils.closeOs(null) && IOUtils.closeReader(null));
	}

	@Test
	public void optionMatching() {
		// Numbers compare by value, as with 5 and "05", and comma lists and arrays are searched,
		// so "1, 2" holds 2. Nulls, empty arrays, empty or non-numeric text against a number, and
		// ",2" against 2 all give false.
		assertTrue(TagSupport.checkValue(5, "05"));
		assertTrue(TagSupport.checkValue("1,2,3", "2"));
		assertTrue(TagSupport.checkValue("1,2,3", Integer.valueOf(2)));
		assertTrue(TagSupport.checkValue(new String[] { "a", "b" }, "b"));
		assertFalse(TagSupport.checkValue(",2", "2"));
		assertFalse(TagSupport.checkValue(null, null));
		assertFalse(TagSupport.checkValue(new Object[0], "a"));
		assertFalse(TagSupport.checkValue(5, ""));
		assertFalse(TagSupport.checkValue(5, "x"));
		assertTrue(TagSupport.checkValue("1, 2", 2));
	}
}
