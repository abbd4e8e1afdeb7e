/*
 * Sends through MqPushPool to a running RabbitMQ broker, reached with the app property settings,
 * and reads back on a separate plain channel. Ten failed sends must not use up the pool. Ten texts
 * sent next to a purged queue must then arrive in order, with nothing after them.
 */
package com.el.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.el.ELException;
import com.el.utils.AppProperties;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.Test;

/**
 * MqPushPool against RabbitMQ (Debian's rabbitmq-server, user of app.properties).
 */
public class MqPushPoolTest {

	@Test(timeout = 60000)
	public void publishedTextsArriveInOrder() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(AppProperties.getProperty(AppPropKeys.mqHost));
		factory.setPort(AppProperties.getInt(AppPropKeys.mqPort));
		factory.setUsername(AppProperties.getProperty(AppPropKeys.mqUser));
		factory.setPassword(AppProperties.getProperty(AppPropKeys.mqPwd));
		try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
			// a durable queue of that name makes send's non-durable declare fail; more failures
			// than the pool holds channels
			channel.queueDeclare("el.durable", true, false, false, null);
			for (int i = 0; i < 10; i++) {
				try {
					MqPushPool.send("el.durable", "text");
					fail();
				} catch (ELException e) {
				}
			}
			channel.queueDeclare("el.test", false, false, false, null);
			// Purging drops messages left from earlier runs, so the reads below see only these
			// ten.
			channel.queuePurge("el.test");
			for (int i = 0; i < 10; i++) {
				MqPushPool.send("el.test", "text " + i);
			}
			for (int i = 0; i < 10; i++) {
				// Auto-ack basicGet takes one message at a time; a missing message would give null
				// and fail on getBody.
				assertEquals("text " + i, new String(channel.basicGet("el.test", true).getBody()));
			}
			assertNull(channel.basicGet("el.test", true));
		}
	}
}
