/*
 * Copies configured URL settings into servlet context attributes when the web application starts,
 * so pages can read them by name, and logs start and shutdown. Each of the four properties is
 * stored under its key's enum name only when it is non-empty, while ctx is always set to the
 * context path.
 */
package com.el.common.web;

import com.el.common.AppPropKeys;
import com.el.utils.AppProperties;
import com.el.utils.StringUtils;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设置外网映射地址
 */
public class ContextPathListener implements ServletContextListener {

	static Logger logger = LoggerFactory.getLogger(ContextPathListener.class);

	@Override
	public void contextInitialized(ServletContextEvent sce) {

		String staticUrl = AppProperties.getProperty(AppPropKeys.url);
		if(StringUtils.notEmpty(staticUrl)) {
			sce.getServletContext().setAttribute(AppPropKeys.url.name(), staticUrl);
		}

		String pubUrl = AppProperties.getProperty(AppPropKeys.puburl);
		if(StringUtils.notEmpty(pubUrl)) {
			sce.getServletContext().setAttribute(AppPropKeys.puburl.name(), pubUrl);
		}

		String mainUrl = AppProperties.getProperty(AppPropKeys.mainUrl);
		if(StringUtils.notEmpty(mainUrl)) {
			sce.getServletContext().setAttribute(AppPropKeys.mainUrl.name(), mainUrl);
		}

		String loginUrl = AppProperties.getProperty(AppPropKeys.loginUrl);
		if(StringUtils.notEmpty(loginUrl)) {
			sce.getServletContext().setAttribute(AppPropKeys.loginUrl.name(), loginUrl);
		}
		
		logger.warn("ContextPathListener contextInitialized--" + sce.getServletContext().getServletContextName());

        // Stored unconditionally, so ctx holds the context path, such as /shop for an application
        // mounted there, for building links in pages.
        sce.getServletContext().setAttribute("ctx", sce.getServletContext().getContextPath());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		logger.warn("ContextPathListener contextDestroyed--" + sce.getSource().toString());
	}
}
