package com.el.utils.proxy;

import static org.junit.Assert.*;

import com.el.common.AppPropKeys;
import com.el.utils.AppProperties;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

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
		greenMail.setUser(user, user, AppProperties.getProperty(AppPropKeys.mailPwd));
		greenMail.start();
	}

	@AfterClass
	public static void stopServer() {
		greenMail.stop();
	}

	private static MimeMessage inbox(String address) throws Exception {
		return greenMail.getManagers().getImapHostManager().getInbox(greenMail.getUserManager().getUserByEmail(address)).getMessages().get(0)
				.getMimeMessage();
	}

	public static void main(String[] args) {
		MailUtils.send(args[0], args[1], Boolean.parseBoolean(args[2]), null, args[3], args[4], args[5]);
	}

	private static void send(String... args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), MailUtilsTest.class.getName());
		builder.command().addAll(Arrays.asList(args));
		assertEquals(0, builder.inheritIO().start().waitFor());
	}

	@Test
	public void sendsToEveryRecipient() throws Exception {
		send("通知", "<b>你好</b>", "true", "to@a.test", "cc@b.test", "bcc@c.test");
		for (String address : new String[] { "to@a.test", "cc@b.test", "bcc@c.test" }) {
			MimeMessage message = inbox(address);
			assertEquals("通知", message.getSubject());
			assertEquals("<b>你好</b>", message.getContent());
			assertTrue(message.getContentType().startsWith("text/html"));
		}
		send("plain", "text body", "false", "plain@d.test", "", "");
		MimeMessage plain = inbox("plain@d.test");
		assertEquals("text body", plain.getContent());
		assertTrue(plain.getContentType().startsWith("text/plain"));
		assertEquals(4, greenMail.getReceivedMessages().length);
	}
}
