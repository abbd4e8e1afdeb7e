/*
 * Starts a GreenMail SMTP server on the host, port and account from the application properties. It
 * sends two messages through MailUtils by running this class's main in a child Java process, then
 * reads each message from GreenMail's inbox for its address. The first message is HTML addressed
 * to to, cc and bcc recipients. The second is plain text with two file attachments and a single
 * recipient.
 */
package com.el.utils.proxy;

import static org.junit.Assert.*;

import com.el.common.AppPropKeys;
import com.el.utils.AppProperties;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MailUtils against GreenMail's SMTP server on app.properties' port and user. The sender runs in a JVM of its own,
 * as a caller's program would: both use JavaMail's one default session, which refuses a second authenticator.
 */
public class MailUtilsTest {
	private static GreenMail greenMail;

	@BeforeClass
	public static void startServer() {
		greenMail = new GreenMail(new ServerSetup(AppProperties.getInt(AppPropKeys.mailSendPort), AppProperties.getProperty(AppPropKeys.mailSendHost), "smtp"));
		String user = AppProperties.getProperty(AppPropKeys.mailUser);
		// The login and address are the same configured user, and the configured password is used,
		// so MailUtils' authentication is accepted.
		greenMail.setUser(user, user, AppProperties.getProperty(AppPropKeys.mailPwd));
		greenMail.start();
	}

	@AfterClass
	public static void stopServer() {
		greenMail.stop();
	}

	/**
	 * Returns the first message in the inbox for that address. Each address here receives exactly
	 * one message, so index 0 is the one just sent.
	 */
	private static MimeMessage inbox(String address) throws Exception {
		return greenMail.getManagers().getImapHostManager().getInbox(greenMail.getUserManager().getUserByEmail(address)).getMessages().get(0)
				.getMimeMessage();
	}

	/**
	 * The arguments arrive in the order subject, body, HTML flag, to, cc, bcc, attachment list.
	 * The attachment list (args[6]) is moved to MailUtils.send's fourth parameter.
	 */
	public static void main(String[] args) {
		MailUtils.send(args[0], args[1], Boolean.parseBoolean(args[2]), args[6], args[3], args[4], args[5]);
	}

	private static void send(String... args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// The child runs this class with the parent's JVM and class path, so it sees the same
		// properties and libraries.
		ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), MailUtilsTest.class.getName());
		builder.command().addAll(Arrays.asList(args));
		// Output from the child appears in the test log. Exit code 0 is required, so an exception
		// in the child fails the test here.
		assertEquals(0, builder.inheritIO().start().waitFor());
	}

	@Test
	public void sendsToEveryRecipient() throws Exception {
		send("通知", "<b>你好</b>", "true", "to@a.test", "cc@b.test", "bcc@c.test", "");
		for (String address : new String[] { "to@a.test", "cc@b.test", "bcc@c.test" }) {
			MimeMessage message = inbox(address);
			assertEquals("通知", message.getSubject());
			assertEquals("<b>你好</b>", message.getContent());
			assertTrue(message.getContentType().startsWith("text/html"));
		}
		File dir = new File("target/mail");
		dir.mkdirs();
		Files.write(new File(dir, "a.txt").toPath(), "first".getBytes());
		Files.write(new File(dir, "b.txt").toPath(), "second".getBytes());
		// Empty cc and bcc are passed as "". The attachments are comma-separated paths relative to
		// the working directory the child inherits.
		send("plain", "text body", "false", "plain@d.test", "", "", "target/mail/a.txt,target/mail/b.txt");
		Multipart parts = (Multipart) inbox("plain@d.test").getContent();
		// The multipart holds the text body first, then the attachments in list order.
		assertEquals(3, parts.getCount());
		assertEquals("text body", parts.getBodyPart(0).getContent());
		assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/plain"));
		assertEquals("a.txt", parts.getBodyPart(1).getFileName());
		assertEquals("first", IOUtils.toString(parts.getBodyPart(1).getInputStream(), "UTF-8"));
		assertEquals("b.txt", parts.getBodyPart(2).getFileName());
		assertEquals("second", IOUtils.toString(parts.getBodyPart(2).getInputStream(), "UTF-8"));
		// Three deliveries of the first message plus one of the second.
		assertEquals(4, greenMail.getReceivedMessages().length);
	}
}
