/*
 * Publishes text messages to RabbitMQ queues through a shared commons-pool2 pool of channels, each
 * opened on its own connection with host, port and credentials read from application properties
 * when the class loads. send borrows a channel with getMq, declares the queue, publishes to it
 * and, in a finally block, hands the channel to closeMq. closeMq returns open channels and
 * invalidates closed ones, which makes the pool call destroyObject to close the channel and its
 * connection. Code that calls getMq directly must pair it with closeMq.
 */
package com.el.common;

import com.el.ELException;
import com.el.utils.AppProperties;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MqPushPool {
	private static final Logger logger = LoggerFactory.getLogger(MqPushPool.class);
	/** mq连接池 */
	private static GenericObjectPool<Channel> pool;
	private static String host = AppProperties.getProperty(AppPropKeys.mqHost);
	private static int port = AppProperties.getInt(AppPropKeys.mqPort);
	private static String user = AppProperties.getProperty(AppPropKeys.mqUser);
	private static String pwd = AppProperties.getProperty(AppPropKeys.mqPwd);

	private static class MqPoolFactory extends BasePooledObjectFactory<Channel> {
		public MqPoolFactory() {
			super();
		}

		@Override
		public Channel create() {
			long start = System.currentTimeMillis();
			ConnectionFactory factory = new ConnectionFactory();
			factory.setHost(host);
			factory.setPort(port);
			factory.setUsername(user);
			factory.setPassword(pwd);

			try {
				// Each pooled channel gets a dedicated connection, which is why destroyObject
				// closes the connection as well as the channel.
				Connection connection = factory.newConnection();
				Channel channel = connection.createChannel();

				long finish = System.currentTimeMillis();
				logger.info("Channel create, pool size" + pool.getCreatedCount() + " ,use time:" + (finish - start));
				return channel;
			} catch (IOException | TimeoutException e) {
				logger.error("Channel create error:" + e.getLocalizedMessage());
				throw new ELException(e);
			}
		}

		@Override
		public PooledObject<Channel> wrap(Channel fc) {
			return new DefaultPooledObject<Channel>(fc);
		}

		@Override
		public void destroyObject(final PooledObject<Channel> poc) throws Exception {
			Channel channel = poc.getObject();
			// The connection is taken before the channel is closed, and close errors are only
			// logged so the pool can still drop the object.
			Connection connection = channel.getConnection();
			try {
				if (channel.isOpen()) {
					channel.close();
				}
				if (connection.isOpen()) {
					connection.close();
				}
			} catch (IOException | TimeoutException e) {
				logger.error("RabbitMq close error:" + e.getLocalizedMessage());
			}
		}

		@Override
		public boolean validateObject(final PooledObject<Channel> poc) {
			Channel channel = poc.getObject();
			if (channel == null) {
				return false;
			}
			// The pool asks this only when testing is enabled, and borrowing does not test here.
			return channel.isOpen();
		}

	}
	static {
		// The connection fields above are initialized before this block in textual order, so
		// create() already sees them.
		pool = new GenericObjectPool<>(new MqPoolFactory());
		int poolSize = AppProperties.getInt(AppPropKeys.mqPushPool);
		// maxIdle limits how many returned channels are kept, while the limit on borrowed channels
		// stays at the pool default.
		pool.setMaxIdle(poolSize);
		// Without a borrow test, a channel that closed while idle can be handed out; send then
		// fails with IOException and closeMq invalidates it.
		pool.setTestOnBorrow(false);
	}

	public static Channel getMq() {
		try {
			return pool.borrowObject();
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		}
	}

	/**
	 * A null channel is ignored, and a closed one leaves the pool. A pool failure on return is
	 * rethrown as ELException.
	 */
	public static void closeMq(Channel channel) {
		if (channel == null) {
			return;
		}
		try {
			if (channel.isOpen()) {
				// Only open channels are reused, and a closed one is destroyed instead.
				pool.returnObject(channel);
			} else {
				pool.invalidateObject(channel);
			}
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		}
	}

	public static void send(String queueName, String text) {
		logger.debug("mq send queueName:" + queueName + ",text:" + text);
		Channel channel = getMq();
		try {
			// The queue is non-durable, non-exclusive and not auto-deleted, with no arguments;
			// redeclaring a queue with these settings changes nothing.
			channel.queueDeclare(queueName, false, false, false, null);
			// The empty exchange name routes by queue name, and the text is encoded with the
			// platform default charset.
			channel.basicPublish("", queueName, null, text.getBytes());
		} catch (IOException e) {
			logger.error("mq send error:" + e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			closeMq(channel);
		}
	}
}
