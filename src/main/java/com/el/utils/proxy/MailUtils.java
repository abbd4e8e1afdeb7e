/*
 * Sends mail through an SMTP server configured from properties read when the class loads. send
 * builds a session with getSession and fills a MimeMessage with sender, recipients, date, subject
 * and body. When a path list is given, it adds file attachments as extra MIME parts. It then hands
 * the message to sendMessage, which connects with the configured host, port, user and password.
 * Mail errors are logged and rethrown as ELException.
 */
package com.el.utils.proxy;

import com.el.ELException;
import com.el.common.AppPropKeys;
import com.el.utils.AppProperties;
import com.el.utils.StringUtils;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public abstract class MailUtils {
	/**
	 * getSession writes the SMTP host and auth keys into this same Properties object.
	 */
	private static Properties props = AppProperties.getAppProperties();

	private static String sendHost = AppProperties.getProperty(AppPropKeys.mailSendHost);
	private static int sendPort = AppProperties.getInt(AppPropKeys.mailSendPort);
	private static String receiveType;
	private static String sendType = AppProperties.getProperty(AppPropKeys.mailSendType);
	private static String userName = AppProperties.getProperty(AppPropKeys.mailUser);
	private static String password = AppProperties.getProperty(AppPropKeys.mailPwd);

	private static final Logger logger = LoggerFactory.getLogger(MailUtils.class);


	/**
	 * 获取默认会话
	 *
	 * @param host smtp服务器地址
	 * @return 默认会话
	 */
	private static Session getSession(String host) {
		props.put("mail.smtp.host", host); // smtp发邮件地址
		props.put("mail.smtp.auth", true); // 是否验证邮件
		// The authenticator supplies the configured user name and password when the server asks
		// for login.
		Authenticator authenticator = new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(userName, password);
			}
		};
		// JavaMail keeps one default session per JVM, created from the properties on the first
		// call and returned again on later calls.
		return Session.getDefaultInstance(props, authenticator);
	} /* getSession */

	private static void setRecipients( Message message, Message.RecipientType type,  String... names ) throws MessagingException{
		// No names means no header is set, so an empty cc or bcc leaves the message without that
		// field.
		if( names == null || names.length == 0 ) return;
		InternetAddress[] address = new InternetAddress[names.length];
		for (int i=0;i<names.length;i++){
			address[i] = new InternetAddress(names[i]);
		}
		message.setRecipients(type, address);
	}

	/**
	 * @param subject 邮件主题
	 * @param content 邮件内容
	 * @param html 邮件内容是否为HTML
	 * @param filePaths 附件
	 * @param toUser 收件人邮件账号
	 * @param ccUser 抄送人邮件账号
	 * @param bccUser 密送人邮件账号
	 */
	public static void send(String subject, String content, boolean html, String filePaths, String toUser, String ccUser, String bccUser) {
		Session session = getSession(sendHost); // 创建Mime类型邮件
		MimeMessage message = new MimeMessage(session);

		try{
			message.setFrom(new InternetAddress(userName)); // 设置发送人邮件地址

			// Each recipient argument is passed as a single name, giving one InternetAddress per
			// field. TO is set without the emptiness check that CC and BCC get.
			setRecipients(message, Message.RecipientType.TO, toUser);

			if(StringUtils.notEmpty(ccUser)){ // 抄送
				setRecipients(message, Message.RecipientType.CC, ccUser);
			}

			if(StringUtils.notEmpty(bccUser)){ // 密送
				setRecipients(message, Message.RecipientType.BCC, bccUser);
			}

			message.setSentDate(new Date());// 发送时间
			message.setSubject(subject); // 邮件主题


			// 邮件正文, 有附件时正文和每个附件各为一部分 (filePaths以逗号分隔)
			if(StringUtils.notEmpty(filePaths)){
				// With attachments, the body becomes the first part of a multipart message;
				// without them, the text is set on the message itself. For example, filePaths
				// a.txt,b.pdf split at commas gives three parts: text, a.txt and b.pdf.
				Multipart mp = new MimeMultipart();
				MimeBodyPart body = new MimeBodyPart();
				setContent(body, content, html);
				mp.addBodyPart(body);
				setAttachments(mp, StringUtils.split(filePaths, ','));
				message.setContent(mp);
			} else {
				setContent(message, content, html);
			}

			// 发送邮件
			sendMessage(session, message, sendHost, sendPort, userName, password, sendType);
		} catch(MessagingException e) {
			logger.error(e.getLocalizedMessage());
			// send declares no checked exceptions, so ELException is unchecked and callers need
			// not catch it.
			throw new ELException(e);
		}
	} /* send */

	private static void setAttachments(Multipart mp, String[] fileNames) throws MessagingException{
		if(fileNames == null || fileNames.length == 0) return;

		for (String fileName : fileNames) {
			// 创建包含附件的BodyPart
			MimeBodyPart mbp = new MimeBodyPart();

			// 通过FileDataSource获取附件数据
			FileDataSource fds = new FileDataSource(fileName);

			// 通过DataHandler来设置附件内容
			mbp.setDataHandler(new DataHandler(fds));
			// 设置文件名，可以设置你自己的文件名，有的邮件系统会使用这个文件名
			mbp.setFileName(fds.getName());
			mp.addBodyPart(mbp);
		}
	}

	/**
	 * 设置邮件内容
	 *
	 * @param part
	 *            MIME类型的消息部分
	 * @param text
	 *            文本内容
	 * @param html
	 *            是否HTML格式的文本内容
	 */
	private static void setContent(Part part, String text, boolean html) throws MessagingException {
		// 设置邮件的文本内容
		if (html) { // 发送html格式邮件
			// HTML bodies are labelled GBK, while plain text goes through setText.
			part.setContent(text, "text/html;charset=GBK");
		} else {
			part.setText(text);
		}
	}

	/**
	 * 发送邮件
	 *
	 * @param session
	 *            和服务器交互的会话
	 * @param message
	 *            要发送的消息
	 * @param host
	 *            邮件服务器的主机名
	 * @param port
	 *            邮件服务器的端口
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param sendType
	 *            传输协议
	 */
	private static void sendMessage(Session session, Message message, String host, int port, String user,
	        String password, String sendType) throws MessagingException {
		Transport transport = session.getTransport(sendType); // smtp, smtps
		try {
			// Host, port and credentials are passed here explicitly rather than read from the
			// session properties.
			transport.connect(host, port, user, password);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			// Closing in finally releases the connection even when sending fails.
			transport.close();
		}
	}/* sendMessage */

} /* MailUtils */
