/*
 * Adds no behavior and acts as Spring's DataSourceTransactionManager under its own type.
 */
package com.el.common;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;

public class MulDataSourceTransactionManager extends DataSourceTransactionManager {

}
