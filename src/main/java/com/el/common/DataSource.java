/*
 * Names, on a type or a method, the data source to use; it is kept at run time so advice can read
 * it.
 */
package com.el.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据源注解, value为DynamicDataSource中的数据源名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface DataSource {
	String value();
}
