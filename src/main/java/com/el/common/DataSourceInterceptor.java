/*
 * AOP before-advice that chooses the data source key for the intercepted call. A DataSource
 * annotation on the called method wins; otherwise one on the first interface of the target class
 * is used. The chosen value is stored in DatabaseContextHolder, where DynamicDataSource reads it
 * when a connection is requested.
 */
package com.el.common;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多数据源拦截器
 */
public class DataSourceInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(DataSourceInterceptor.class);
	
	public void before(JoinPoint point){
		
        // If the target implements no interface, indexing interfaces[0] throws, and the catch
        // below only logs it.
        Class<?>[] interfaces = point.getTarget().getClass().getInterfaces();
        DataSource data = null;
        try {
			MethodSignature methodSignature = (MethodSignature) point.getSignature();
			Method method = methodSignature.getMethod();
			if(method.isAnnotationPresent(DataSource.class)){
				data = method.getAnnotation(DataSource.class);
			}else if(interfaces[0] != null && interfaces[0].isAnnotationPresent(DataSource.class)){
				data = interfaces[0].getAnnotation(DataSource.class);
			}
			// With no annotation found, DatabaseContextHolder is not touched at all.
			if(data != null){
				DatabaseContextHolder.putDataSource(data.value());
				logger.info("datasource:"+data.value());
			}
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
		}
    }
}
