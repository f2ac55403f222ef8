/*
 * Stores pending payment confirmations in the t_pay table and shares them across the process. Each
 * record is inserted with a user name, an order id and a timestamp in seconds. Records are listed
 * in id order as PayInfo objects and deleted by order id. Every data method calls open() first, so
 * callers need no set-up. All methods are synchronized on the single instance, so the shared
 * database handle is opened and used by one thread at a time.
 */
package com.selnonex.nbp_client.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnonex.nbp_client.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment confirmations the business server has not yet taken (table t_pay), kept to be sent again.
 */
public class PayOrderStore {
    private DatabaseHelper dbHelper;

    private SQLiteDatabase database;

    private static volatile PayOrderStore instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. Only the first caller's Context is ever used.
     */
    public static PayOrderStore getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PayOrderStore.class) {
                if (instance == null) {
                    instance = new PayOrderStore(ctx);
                }
            }
        }
        return instance;
    }

    private PayOrderStore(Context ctx) {
        dbHelper = DatabaseHelper.getInstance(ctx);
    }

    /**
     * Opens the database if it is not open yet.
     */
    public final synchronized void open() {
        // Also reopens a handle that was closed elsewhere, not only on first use.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public final synchronized boolean insertPayInfo(String userName, String orderId) {
        open();
        ContentValues cv = new ContentValues();
        cv.put("USER_NAME", userName);
        cv.put("ORDER_ID", orderId);
        // Seconds, not milliseconds: 1,700,000,000,123 ms is stored as 1,700,000,000.
        cv.put("timestamp", System.currentTimeMillis() / 1000);
        // insert returns -1 on failure, so false means no row was stored.
        return database.insert("t_pay", "id", cv) != -1;
    }

    public final synchronized boolean removeRecord(String orderId) {
        open();
        // True when at least one row matched; every row with that order id is removed.
        return database.delete("t_pay", "ORDER_ID=?", new String[] { orderId }) > 0;
    }

    public final synchronized List<PayInfo> getRecords() {
        open();
        List<PayInfo> records = new ArrayList<PayInfo>();
        Cursor c = database.query("t_pay", new String[] { "USER_NAME", "ORDER_ID" }, null, null,
                null, null, "id");
        while (c.moveToNext()) {
            // Indexes 0 and 1 follow the order of the column array in the query.
            records.add(new PayInfo(c.getString(0), c.getString(1)));
        }
        c.close();
        return records;
    }
}
