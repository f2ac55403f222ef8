/*
 * Opens the app's SQLite database through a single shared helper and defines its four tables.
 * onCreate builds the tables, and a version change drops and recreates them, which discards the
 * stored rows.
 */
package com.selnonex.nbp_client.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * volatile lets the double-checked lock in getInstance see a fully constructed helper.
	 */
	private volatile static DatabaseHelper instance;

	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "nbp_client.db";

	private static final String createEpgSql = String.format("create table %s", "epg_table")
			+ String.format("(%s integer primary key autoincrement,", "id")
			+ String.format("%s text not null, ", "channel")
			+ String.format("%s integer not null, ", "date")
			+ String.format("%s integer not null, ", "start_time")
			+ String.format("%s integer, ", "end_time")
			+ String.format("%s text)", "program");

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only the first caller's Context is kept; later calls get the same instance whatever context
	 * they pass.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) { // DBHelper should be a singleton class
			if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createEpgSql);
		db.execSQL("CREATE TABLE t_cia (id INTEGER PRIMARY KEY,timestamp INTEGER,data TEXT)");
		db.execSQL("CREATE TABLE t_favorite (id INTEGER PRIMARY KEY,SERVICE_ID text not null,SERVICE_NAME TEXT not null,GATEWAY_OPERID TEXT not null )");
		db.execSQL("CREATE TABLE t_pay (id INTEGER PRIMARY KEY, USER_NAME text not null, ORDER_ID text not null,timestamp INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		getClass().getName();
		AppLog.warn(DatabaseHelper.class.getName(), "upgrading database from version "
				+ oldVersion + "" + newVersion + ", which will destroy all old data");
		// IF EXISTS lets the upgrade go ahead even when an older schema lacks one of these tables.
		db.execSQL("DROP TABLE IF EXISTS epg_table");
		db.execSQL("DROP TABLE IF EXISTS t_cia");
		db.execSQL("DROP TABLE IF EXISTS t_favorite");
		db.execSQL("DROP TABLE IF EXISTS t_pay");
		onCreate(db);
	}
}
