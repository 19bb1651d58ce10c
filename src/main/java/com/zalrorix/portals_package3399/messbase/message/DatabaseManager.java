/*
 * SQLite store of pushed messages in one table whose autoincrement id also serves as the message
 * id. insert writes a MessageInfo and writes the new row id back into it. getListMsg pages through
 * the rows newest first by ordering on id descending. delete removes one row by its id.
 */
package com.zalrorix.portals_package3399.messbase.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrorix.portals_package3399.messbase.message.contact.MessageInfo;

import java.util.Vector;

/**
 * Message store: the pushed messages kept on the phone, newest first.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "message.db";
	private static final String TABLE = "message";

	public DatabaseManager(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the database file is first created.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, datetime TEXT, imgurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores a message and gives it its id.
	 */
	public void insert(MessageInfo info) {
		ContentValues values = new ContentValues();
		values.put("content", info.getContent());
		values.put("datetime", info.getDatetime());
		values.put("imgurl", info.getImgUrl());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so a failed insert
		// leaves the id as "-1".
		info.setId(String.valueOf(getWritableDatabase().insert(TABLE, null, values)));
	}

	/**
	 * Messages from start, count of them; count 0 means all.
	 */
	public Vector<MessageInfo> getListMsg(int start, int count) {
		Vector<MessageInfo> list = new Vector<MessageInfo>();
		// SQLite's "offset,count" limit: start 20 and count 10 give rows 21 to 30 in newest-first
		// order. A count of 0 or less gives a null limit, so all rows come back and start is
		// ignored.
		String limit = count > 0 ? start + "," + count : null;
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC", limit);
		while (c.moveToNext()) {
			MessageInfo info = new MessageInfo();
			info.setId(c.getString(c.getColumnIndex("id")));
			info.setContent(c.getString(c.getColumnIndex("content")));
			info.setDatetime(c.getString(c.getColumnIndex("datetime")));
			info.setImgUrl(c.getString(c.getColumnIndex("imgurl")));
			list.add(info);
		}
		// The cursor is closed before returning; the values are already copied into the Vector.
		c.close();
		return list;
	}

	public void delete(int id) {
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
