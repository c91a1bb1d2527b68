/*
 * Holds one process-wide database handle as an enum singleton; init creates it, and the save,
 * delete and getter methods use it. Call init first, because mDb stays null until then. When the
 * version changes, the upgrade listener calls updateTable for DownloadInfo on the downloadInfo
 * table.
 */
package com.veldenor.calendar.tools.db;

import android.content.Context;

import com.veldenor.calendar.controller.operator.DownloadInfo;

/**
 * 单例模式 获取db实例
 *
 */
public enum DbInstance {
    INSTANCE;

    private DbUtils mDb;

    public void init(Context context, String dbName, int dbVersion) {
        mDb = DbUtils.create(context, dbName, dbVersion,
                new DbUtils.DbUpgradeListener() {

                    @Override
                    public void onUpgrade(DbUtils db, int oldVersion,
                                          int newVersion) {
                        if (newVersion != oldVersion) {
                            db.updateTable(DownloadInfo.class, "downloadInfo");
                        }
                    }
                });
    }

    /**
     * Null input counts as success and leaves the database untouched; any exception is logged and
     * reported as false.
     */
    public boolean saveOrUpdate(Object obj) {
        if (obj == null) {// 不能存null的数据啊喵~
            return true;
        }
        try {
            mDb.saveOrUpdate(obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(Object obj) {
        if (obj == null) {
            return true;
        }
        try {
            mDb.delete(obj);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    public DbUtils getDb() {
        return mDb;
    }
}
