/*
 * Random identifier: the text of a random java.util.UUID with its hyphens removed, 32 hex digits.
 */
package com.el.utils;

/**
 * 32位十六进制的唯一标识, 如用作上传文件名
 */
public final class UUID {
	private final String value;

	private UUID(String value) {
		this.value = value;
	}

	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID().toString().replace("-", ""));
	}

	@Override
	public String toString() {
		return value;
	}
}
