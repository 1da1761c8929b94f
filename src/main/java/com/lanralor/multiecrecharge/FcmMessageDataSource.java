/*
 * Wraps the SQLite table tbl_gcm_message, which stores received push messages, and gets its
 * connection from MySQLiteHelper. open must run before save, the delete methods or get, since each
 * uses the database field that open sets. get reads rows back newest first by id and maps them
 * column by column into message objects.
 */
package com.lanralor.multiecrecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FcmMessageDataSource {

	private static final String tag = "FcmMessageDataSource";
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Order matters: cursorToGcmMessage reads columns by index 0 to 4 in exactly this sequence.
	 */
	private String[] allColumns = { "id",
			"date_time", "message",
			"title", "sender" };

	public FcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		dbHelper.onOpen(database);
	}

	public void close() {
		dbHelper.close();
	}

	public void save(String dateTime, String message, String sender,String title) {
		Log.e("GCMDATA SOURCE", "in save()");

		ContentValues values = new ContentValues();
		values.put("date_time", dateTime);
		values.put("message", message);
		values.put("sender", sender);
		values.put("title", title);
		// Insert the row into your table
		database.insert("tbl_gcm_message", null, values);
	}


	public void deleteall() {
		

		database.delete("tbl_gcm_message",null,null);

	}
	/**
	 * Compares through SQLite datetime(), which yields NULL for text it cannot parse, and a NULL
	 * never satisfies the less-than test.
	 */
	public void delete(String beforeDate) {
		Log.i(tag, "delete:beforeDate:" + beforeDate);
		database.delete("tbl_gcm_message", " "
				+ "datetime(" + "date_time" + ") < ?",
				new String[] { String.valueOf(beforeDate) });

	}
	public void deletemsg(int id) {
		Log.i(tag, "delete:message:" + id);
		database.delete("tbl_gcm_message", "id"
				+ "=" + id
				, null);

	}
	/**
	 * limit is passed as SQL LIMIT text, so 1000 returns at most 1000 rows, highest id first; an
	 * empty table gives an empty list.
	 */
	public List<FcmMessage> get(String limit) {
		List<FcmMessage> recs = new ArrayList<FcmMessage>();
		Cursor cursor = database.query("tbl_gcm_message",
				allColumns,
				null, null, null, null,
				"id" + " DESC", limit);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FcmMessage rx_msg = cursorToGcmMessage(cursor);
			recs.add(rx_msg);
			cursor.moveToNext();
		}
		cursor.close();
		return recs;
	}

	private FcmMessage cursorToGcmMessage(Cursor cursor) {
		FcmMessage msg = new FcmMessage();
		msg.setId(cursor.getInt(0));
		msg.setDateTime(cursor.getString(1));
		msg.setMessage(cursor.getString(2));
		msg.setTitle(cursor.getString(3));
		msg.setSender(cursor.getString(4));
		return msg;
	}





}
