/*
 * Creates a chat store with three tables on first open: messages in chats, contacts keyed by jid
 * in roster, and events keyed by event_id in event. Any upgrade rebuilds the store from scratch by
 * reusing onCreate.
 */
package com.elterel.finhelpers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elterel.finhelpers.base.framework.util.log.LogUtil;

/**
 * 数据库操作
 * 
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes onUpgrade run on existing databases, which drops the chats, roster and
	 * event tables and every stored message.
	 */
	private final static int DATABASE_VERSION = 1;

	/**
	 * The caller picks the file name, so each name gives a separate database with the same schema.
	 */
	public ChatDatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.e("ChatDatabaseHelper", "creating new chat table");
		// roster and event use text primary keys, so a plain insert of an existing key fails with
		// a constraint error, while chats rows get their ids from AUTOINCREMENT.
		db.execSQL("CREATE TABLE chats (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,from_me INTEGER,jid TEXT,message TEXT,read INTEGER,event_id TEXT,ser_event_id TEXT,pid TEXT);");
		db.execSQL("CREATE TABLE roster (roster_jid TEXT PRIMARY KEY ,roster_head TEXT);");
		db.execSQL("CREATE TABLE event (event_id TEXT PRIMARY KEY ,description TEXT ,time TEXT ,type TEXT ,userid TEXT ,channel TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.e("ChatDatabaseHelper", "onUpgrade: from " + oldVersion + " to "
				+ newVersion);
		// IF EXISTS lets the drop run even when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS chats");
		db.execSQL("DROP TABLE IF EXISTS roster");
		db.execSQL("DROP TABLE IF EXISTS event");
		// Reusing onCreate makes an upgraded database identical in shape to a fresh one.
		onCreate(db);
	}
}
