package com.el.common;

/**
 * 带有描述的枚举类
 */
public interface EnumInterface {

	/**
	 * @Description: 枚举描述
	 * @return String
	 */
	public String string();
}
