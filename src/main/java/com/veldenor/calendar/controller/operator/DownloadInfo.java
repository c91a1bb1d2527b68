/*
 * Stored download record, one per URL, that also serves as an IDownloadInfo; isFinish judges
 * completion from the saved path and the file on disk.
 */
package com.veldenor.calendar.controller.operator;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.veldenor.calendar.tools.db.annotation.Column;
import com.veldenor.calendar.tools.db.annotation.Id;
import com.veldenor.calendar.tools.db.annotation.NoAutoIncrement;
import com.veldenor.calendar.tools.db.annotation.Table;
import com.veldenor.calendar.tools.db.annotation.Transient;

import java.io.File;

@Table(name = DownloadInfo.TABLE_NAME)
public class DownloadInfo implements IDownloadInfo{
    public static final String TABLE_NAME = "downloadInfo";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_ISDone = "isdone";
    public static final String COLUMN_TIME = "time";

    public static final int DEFAULT_ADD = -1;

    /**
     * Marked as the id column without auto-increment, so the URL string itself is the key value.
     */
    @Column(column = COLUMN_URL)
    @Id
    @NonNull
    @NoAutoIncrement
    public String url;

    @Column(column = COLUMN_TIME)
    public long time;

    @Column(column = "total")
    public long total;

    @Column(column = "now")
    public long now;

    @Column(column = "path")
    public String path;

    /**
     * Excluded from the table, so a record loaded from the database starts with false here.
     */
    @Transient
    public boolean isDownloading;

    @Column(column = COLUMN_ISDone)
    public int isdone;


    /**
     * A path equal to the URL counts as finished without touching the disk. Otherwise the file
     * must exist, its length must equal total, and total must be positive: total 1000 with a
     * 1000-byte file is finished, a 990-byte file is not, and total 0 never is.
     */
    public boolean isFinish() {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (path .equals(url)) {
            return true;
        }

        File file = new File(path);
        if (file.exists() && (file.length() == total) && (total > 0)) {
            return true;
        }

        return false;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getDataType() {
        return 0;
    }
}
