/*
 * Creates the inbox table the first time the database file is opened, since onCreate runs only
 * when no database exists yet.
 */
package com.lanralor.multiecrecharge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notification inbox database: one table, tbl_gcm_message, read and written by FcmMessageDataSource.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "fcmmessages.db";
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids rising and never reuses the ids of deleted rows.
		db.execSQL("create table tbl_gcm_message (id integer primary key autoincrement, "
				+ "date_time text, message text, title text, sender text)");
	}

	/**
	 * Because onUpgrade does nothing, raising DATABASE_VERSION would leave the existing table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
