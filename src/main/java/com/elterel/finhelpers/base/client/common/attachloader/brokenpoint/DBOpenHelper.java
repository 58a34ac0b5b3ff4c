/*
 * Opens a SQLite file named filedown.db at schema version 1 through one process-wide helper, and
 * creates the break-point table on the first open.
 */
package com.elterel.finhelpers.base.client.common.attachloader.brokenpoint;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of download break-points (table filedown: downpath, position, totalsize). Kept apart
 * from db.BaseSQLite's shared connection because AttachDbUtil closes its handle when done.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Set lazily, under the class lock, in getInstance.
	 */
	private static DBOpenHelper instance;

	private DBOpenHelper(Context context) {
		super(context, "filedown.db", null, 1);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton does not keep the calling activity
			// alive.
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is assigned automatically, and the other columns have no constraints, so the schema
		// allows several rows for one downpath.
		db.execSQL("create table if not exists filedown(id integer primary key autoincrement, downpath varchar(500), position integer, totalsize integer)");
	}

	/**
	 * Nothing runs here, so raising the version in the constructor would leave the existing table
	 * as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
