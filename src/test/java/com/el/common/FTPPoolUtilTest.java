/*
 * Runs FTPPoolUtil against an embedded Apache FtpServer, started once per class on the port and
 * user from the app properties. The tests move text and all 256 byte values through upload, writer
 * and stream and read them back, then rename, list and delete. They also build and remove
 * directory trees and expect an upload into a missing directory to fail. Finally they repeat
 * uploads past the pool size and check local files when the host is empty.
 */
package com.el.common;

import static org.junit.Assert.*;

import com.el.ELException;
import com.el.utils.AppProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FTPPoolUtil against Apache FtpServer on app.properties' port and user.
 */
public class FTPPoolUtilTest {
	private static FtpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		File home = new File("target/ftp-home");
		// Emptying the home first means listings such as /a/b see only files this run made.
		FileUtils.deleteDirectory(home);
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(AppProperties.getInt(AppPropKeys.ftpPort));
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(AppProperties.getProperty(AppPropKeys.ftpUser));
		user.setPassword(AppProperties.getProperty(AppPropKeys.ftpPwd));
		user.setHomeDirectory(home.getAbsolutePath());
		// Write permission is what allows uploads, renames, deletes and new directories.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static byte[] loadBytes(String name, String dir) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// loadFile answers by its return value, so every load here also asserts that the file was
		// found.
		assertTrue(FTPPoolUtil.loadFile(name, dir, out));
		return out.toByteArray();
	}

	private static String load(String name, String dir) {
		return new String(loadBytes(name, dir), ELConstant.APP_CHARSET);
	}

	@Test(timeout = 60000)
	public void uploadWriteListRenameDelete() throws Exception {
		// The array is a chain of subdirectories made under the base path, so this file ends up at
		// /a/b/f.txt.
		FTPPoolUtil.uploadFile(new ByteArrayInputStream("hello".getBytes()), "/", new String[] { "a", "b" }, "f.txt");
		assertEquals("hello", load("f.txt", "/a/b"));
		Writer writer = FTPPoolUtil.getWriter("/", "w/x/writer.txt");
		writer.write("中文");
		writer.close();
		assertEquals("中文", load("writer.txt", "/w/x"));
		OutputStream out = FTPPoolUtil.getOutStream("/", new String[] { "s" }, "stream.txt");
		out.write("bytes".getBytes());
		out.close();
		assertEquals("bytes", load("stream.txt", "/s"));
		// Every byte value is here, including CR, LF and values above 127, so a text-mode transfer
		// or a character decode would change the data and fail the comparisons.
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		FTPPoolUtil.uploadFile(new ByteArrayInputStream(all), "/", new String[] { "bin" }, "up.bin");
		assertArrayEquals(all, loadBytes("up.bin", "/bin"));
		out = FTPPoolUtil.getOutStream("/", new String[] { "bin" }, "stream.bin");
		out.write(all);
		out.close();
		assertArrayEquals(all, loadBytes("stream.bin", "/bin"));
		FTPPoolUtil.renameFile("f.txt", "g.txt", "/a/b");
		assertEquals(Arrays.asList("g.txt"), Arrays.asList(FTPPoolUtil.listNames("/a/b")));
		FTPPoolUtil.deleteFile("g.txt", "/a/b");
		// An existing empty directory lists as a zero-length array, while a missing one, below,
		// gives null.
		assertEquals(0, FTPPoolUtil.listNames("/a/b").length);
		assertNull(FTPPoolUtil.listNames("/missing"));
		assertFalse(FTPPoolUtil.loadFile("g.txt", "/missing", new ByteArrayOutputStream()));
	}

	@Test(timeout = 60000)
	public void directoriesAndPooledClients() {
		FTPPoolUtil.createDirectory("/tree");
		FTPPoolUtil.uploadFile(new ByteArrayInputStream("1".getBytes()), "/tree", new String[] { "sub", "deeper" }, "x.txt");
		FTPPoolUtil.uploadFile(new ByteArrayInputStream("2".getBytes()), "/tree", new String[0], "y.txt");
		// Removal takes the whole tree, with sub/deeper and both files, as the null listing shows.
		FTPPoolUtil.removeDirectory("/tree");
		assertNull(FTPPoolUtil.listNames("/tree"));
		try {
			// The slash in the name points into a directory that does not exist; this call must
			// throw rather than create it.
			FTPPoolUtil.uploadFile(new ByteArrayInputStream("3".getBytes()), "/", new String[0], "missing/z.txt");
			fail();
		} catch (ELException e) {
		}
		// more calls than the pool can create without clients coming back
		for (int i = 0; i < 20; i++) {
			FTPPoolUtil.uploadFile(new ByteArrayInputStream(("n" + i).getBytes()), "/", new String[] { "loop" }, "n.txt");
			assertEquals("n" + i, load("n.txt", "/loop"));
		}
	}

	@Test
	public void localFilesWhenHostIsEmpty() throws Exception {
		Field host = FTPPoolUtil.class.getDeclaredField("hostName");
		host.setAccessible(true);
		Object old = host.get(null);
		// hostName is private and static, so reflection empties it, and finally puts it back so
		// later tests still use the server.
		host.set(null, "");
		try {
			Writer writer = FTPPoolUtil.getWriter("target/ftp-local", "w.txt");
			writer.write("local");
			writer.close();
			OutputStream out = FTPPoolUtil.getOutStream("target/ftp-local", new String[] { "a", "b" }, "s.txt");
			out.write("stream".getBytes());
			out.close();
		} finally {
			host.set(null, old);
		}
		assertEquals("local", new String(Files.readAllBytes(new File("target/ftp-local/w.txt").toPath())));
		assertEquals("stream", new String(Files.readAllBytes(new File("target/ftp-local/a/b/s.txt").toPath())));
	}
}
