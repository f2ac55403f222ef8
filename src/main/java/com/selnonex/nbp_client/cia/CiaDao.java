/*
 * Stores and reads rows of the SQLite table t_cia through one shared instance; each row holds an
 * insertion time in epoch seconds and a data string. The instance opens a writable database from
 * DatabaseHelper once. Every operation first reopens the database if it has been closed, so
 * callers need not call open before use. insert, deleteById and queryAll are synchronized on the
 * instance. queryAll turns rows into CiaInfo objects, and deleteExpired removes rows older than 90
 * days by their stored timestamp.
 */
package com.selnonex.nbp_client.cia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnonex.nbp_client.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * CIA数据库操作对象.
 * 
 */
public class CiaDao {
    private DatabaseHelper dbHelper;

    private SQLiteDatabase database;

    /**
     * volatile so that the double-checked lock in getInstance never hands a partly built instance
     * to another thread.
     */
    private static volatile CiaDao instance = null;

    /**
     * 获取CiaDao 单例.
     * 
     * @param ctx
     *            上下文
     * @return 实例
     */
    public static CiaDao getInstance(Context ctx) {
        // Only the first call, which creates the instance, uses the context; later calls ignore
        // their argument.
        if (instance == null) {
            synchronized (CiaDao.class) {
                if (instance == null) {
                    instance = new CiaDao(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数.
     * 
     * @param ctx
     *            上下文对象
     */
    private CiaDao(Context ctx) {
        dbHelper = DatabaseHelper.getInstance(ctx);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 将记录插入数据库.
     * 
     * @param data
     *            记录数据
     * @return 插入结果, true=成功, false=失败
     */
    public final synchronized boolean insert(String data) {
        // Stays -1 when the database could not be opened, so the method reports failure;
        // SQLiteDatabase.insert also returns -1 on error.
        long rowId = -1;

        // 插入时时间戳(秒)
        long currentSeconds = System.currentTimeMillis() / 1000;

        ContentValues cv = new ContentValues();
        cv.put("timestamp", currentSeconds);
        cv.put("data", data);

        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        if (database != null && database.isOpen()) {
            rowId = database.insert("t_cia",
                    "id", cv);
        }

        return rowId != -1;
    }

    /**
     * Opens the database if it is not open yet.
     */
    public final synchronized void open() {
        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 删除90天前的记录.
     * 
     * @return 删除结果, true=成功, false=失败
     */
    public final boolean deleteExpired() {
        // delete returns a row count, so any call that reaches the database yields true, even one
        // that removed zero rows; the result is false only when the database was not open.
        long count = -1;

        // 当前时间戳(秒)-(90*24*60*60 = 90天的秒数)
        long deleteTimestamp = System.currentTimeMillis() / 1000
                - (90l * 24l * 60l * 60l);

        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }

        if (database != null && database.isOpen()) {
            // Rows stamped at or before the cutoff are removed. With now at 10,000,000 seconds,
            // the cutoff is 10,000,000 - 7,776,000 = 2,224,000, so a row stamped exactly 2,224,000
            // is deleted.
            count = database.delete("t_cia",
                    "timestamp" + "<=?",
                    new String[] { String.valueOf(deleteTimestamp) });
        }

        return count != -1;
    }

    /**
     * 删除记录.
     * 
     * @param id
     *            数据库主键
     * @return 删除结果, true=成功, false=失败
     */
    public final synchronized boolean deleteById(int id) {
        long count = -1;

        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        if (database != null && database.isOpen()) {
            count = database.delete("t_cia",
                    "id" + "=?",
                    new String[] { String.valueOf(id) });
        }

        return count != -1;
    }

    /**
     * 查询记录.
     * 
     * @param limit
     *            返回记录条数上限(null=不限)
     * @return 查询出的记录列表
     */
    public final synchronized List queryAll(String limit) {
        // limit is passed through as the SQL LIMIT text, so "10" returns at most ten rows and null
        // returns all of them; no ordering is requested, so rows come back in whatever order
        // SQLite yields.
        List ciaInfos = new ArrayList();
        CiaInfo ciaInfo;
        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        Cursor c = database.query("t_cia", null, null, null,
                null, null, null, limit);
        while (c.moveToNext()) {
            ciaInfo = new CiaInfo();
            ciaInfo.setRecordId(c.getInt(c.getColumnIndex("id")));
            ciaInfo.setTimestamp(c.getInt(c
                    .getColumnIndex("timestamp")));
            ciaInfo.setData(c.getString(c
                    .getColumnIndex("data")));
            ciaInfos.add(ciaInfo);
        }
        // The cursor is closed once every row has been copied into a CiaInfo, so the returned list
        // does not depend on it.
        c.close();

        return ciaInfos;
    }
}
