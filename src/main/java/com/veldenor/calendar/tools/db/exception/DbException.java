/*
 * Checked exception that DbUtils throws when it fails, optionally wrapping the cause from
 * reflection or SQLite.
 */
package com.veldenor.calendar.tools.db.exception;

/**
 * 数据库操作异常，DbUtils 的建表、读写失败都以它抛出
 */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
