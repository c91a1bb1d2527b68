/*
 * Reads and deletes download records through the shared DbInstance connection. Each method returns
 * null or does nothing when no connection is available. DbException is caught and its stack trace
 * printed, so a failed query shows up as null and a failed delete as a silent no-op.
 */
package com.veldenor.calendar.controller.operator;

import com.veldenor.calendar.tools.db.DbInstance;
import com.veldenor.calendar.tools.db.DbUtils;
import com.veldenor.calendar.tools.db.exception.DbException;
import com.veldenor.calendar.tools.db.sqlite.Selector;
import com.veldenor.calendar.tools.db.sqlite.WhereBuilder;

import java.util.List;

public enum DownloadInfoOperator {
    INSTANCE;

    public List<DownloadInfo> getDownloadInfoList() {
        DbUtils db = DbInstance.INSTANCE.getDb();
        List<DownloadInfo> infoList = null;
        if (db == null) {
            return null;
        }
        try {
            infoList =db.findAll(Selector.from(DownloadInfo.class).orderBy(DownloadInfo.COLUMN_TIME, true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return infoList;
    }

    public void DeleteDownInfo() {
        DbUtils db = DbInstance.INSTANCE.getDb();
        if (db == null) {
            return;
        }
        try {
            db.deleteAll(DownloadInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void DeleteFailDownInfo() {
        DbUtils db = DbInstance.INSTANCE.getDb();
        if (db == null) {
            return;
        }
        try {
            // Removes rows whose isdone is 0 or NULL. DownloadManager sets isdone to 1 on the
            // first progress callback, so these rows are downloads that never reported progress.
            db.delete(DownloadInfo.class, WhereBuilder.b(DownloadInfo.COLUMN_ISDone, "=", "0").or(DownloadInfo.COLUMN_ISDone,"is", " NULL"));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * info must not be null: info.getUrl() would throw NullPointerException, which the DbException
     * catch does not cover.
     */
    public void DeleteDownInfoOne(DownloadInfo info) {
        try {
            DbUtils db = DbInstance.INSTANCE.getDb();
            if (db == null) {
                return;
            }
            db.delete(DownloadInfo.class, WhereBuilder.b(DownloadInfo.COLUMN_URL, "=", info.getUrl()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose url matches exactly, or null when none matches or the query
     * fails.
     */
    public DownloadInfo getDownloadInfo(String url) {
        DbUtils db = DbInstance.INSTANCE.getDb();
        DownloadInfo info = null;
        if (db == null) {
            return null;
        }
        try {
            info = db.findFirst(Selector.from(DownloadInfo.class).where(DownloadInfo.COLUMN_URL, "=", url));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return info;
    }
}
