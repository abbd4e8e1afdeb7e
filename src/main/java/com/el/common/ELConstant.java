/*
 * Holds shared constants. These are the web context attribute name, charset names with a ready
 * UTF-8 Charset, attribute keys for business log data and the return path, menu attribute names,
 * the request suffix and the guest user name.
 */
package com.el.common;

import java.nio.charset.Charset;

/**
 * 常量定义
 */
public interface ELConstant {
	/** web 上下文名称 */
	public static final String CONTEXT_PATH = "ctx";
	/** 应用字符集 */
	public static final String CHARSET_NAME = "UTF-8";
	/** ISO8859-1字符集 */
	public static final String ENCODING_ISO = "ISO8859-1";
	/** GBK字符集 */
	public static final String ENCODING_GBK = "GBK";
	/** 应用字符集 */
	public static final Charset APP_CHARSET = Charset.forName(CHARSET_NAME);
	
	/** 数据业务表主键标记 */
	public static final String BUSS_ID = "log_bussId";
	/** 业务表编号 */
	public static final String BUSS_CODE = "log_bussCode";
	/** 日志描述 */
	public static final String BUSS_DESC = "log_bussDesc";
	/** 返回地址定义 */
	public static final String REF_PATH = "ref_path";
	
	/** 用户菜单属性 */
	public static final String USER_MENU = "userMenu";
	public static final String MENU_TYPES = "MENU_TYPES";
	
	/** 请求结束标 */
	public static final String URL_END = ".do";
	/** 访客名称 */
	public static final String GUEST_NAME = "guest";
}
