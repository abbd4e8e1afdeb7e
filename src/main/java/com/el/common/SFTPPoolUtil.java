/*
 * Holds only a static logger and offers no methods.
 */
package com.el.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SFTPPoolUtil {
	private static final Logger logger = LoggerFactory.getLogger(SFTPPoolUtil.class);
}
