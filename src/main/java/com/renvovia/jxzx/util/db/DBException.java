/*
 * Wraps a lower-level failure in a checked exception and keeps it as the cause.
 */
package com.renvovia.jxzx.util.db;

// 数据库操作失败
public class DBException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBException(Throwable cause) {
		super(cause);
	}
}
