/*
 * Holds static RabbitMQ state: a logger, a default name, a map of channels by name that starts
 * empty, and a default channel that starts null.
 */
package com.el.utils.mq;

import com.rabbitmq.client.Channel;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RabbitMq {

	private static final Logger logger = LoggerFactory.getLogger(RabbitMq.class);

	/***** 常量区 *****/
	private static final String DEFAULT_MQ = "rabbit";

	/***** 属性区 *****/
	private static final Map<String, Channel> channelMap = new HashMap<>();
	private static Channel defChannel = null;

}
