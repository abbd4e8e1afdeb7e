/*
 * Unchecked exception carrying a message, a cause or both, so code that throws it needs no throws
 * clause.
 */
package com.el;

/**
 * 应用运行时异常
 */
public class ELException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ELException(String message) {
		super(message);
	}

	public ELException(Throwable cause) {
		super(cause);
	}

	public ELException(String message, Throwable cause) {
		super(message, cause);
	}
}
