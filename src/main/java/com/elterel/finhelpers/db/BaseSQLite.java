/*
 * Keeps one process-wide SQLite handle for the app data file. A nested open helper builds the
 * schema from asset scripts, running schema.sql on first creation and one updateN_M.sql per
 * version step on upgrade. getDatabase opens the file lazily and hands back the cached handle
 * while it stays open. freeDatabases closes it, and the next getDatabase call opens it again.
 * getCount runs a query through that shared handle and returns its row count.
 */
package com.elterel.finhelpers.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elterel.finhelpers.base.FinApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * description: sqlite base
 * 
 */
public class BaseSQLite {
	/**
	 * getDatabase does not read this; it opens the file with version 4, and the value is used only
	 * by its own accessors.
	 */
	private int mDBVersion = 2;
	protected static class DatabaseHelper extends SQLiteOpenHelper {
		private Context mContext;

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory cursor_factory, int version) {
			super(context, name, cursor_factory, version);
			mContext = context;
		}
/** 只执行一次 **/
		@Override
		public void onCreate(SQLiteDatabase db) {
			// A new install reaches version 4 through this call alone, with no update scripts, so
			// schema.sql has to describe the newest schema.
			executeSchema(db, "schema.sql");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion > oldVersion) {
				// Example: going from 2 to 4 gives change_cnt 2 and runs update2_3.sql and then
				// update3_4.sql, in that order.
				final int change_cnt = newVersion - oldVersion;
				for (int i=0; i<change_cnt; ++i) {
					String name = "update" + (oldVersion + i) + "_" + 
							(oldVersion + i + 1) + ".sql";
					executeSchema(db, name);
				}
			}
		}
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * Lines are joined with no separator until one ends in ';', then every ';' is stripped and
		 * the text runs. A statement split over lines needs whitespace at its line ends, and
		 * trailing text without ';' never runs. A missing asset is only logged, while SQL errors
		 * propagate.
		 */
		private void executeSchema(SQLiteDatabase db, String name) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(mContext
						.getAssets().open("schema/" + name), "UTF-8"));

				String line;
				StringBuilder buffer = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
					if (line.trim().endsWith(";")) {
						db.execSQL(buffer.toString().replace(";", ""));
						buffer.setLength(0);
					}
				}
			} catch (IOException ex) {
				Log.e("db-error", ex.toString());
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ex) {
						Log.e("db-error", ex.toString());
					}
				}
			}
		}
	}
/** 维持database 单例 **/
	private static SQLiteDatabase mDatabase = null;
	public static SQLiteDatabase getDatabase() {
		// The check and the open share the class lock, so concurrent first callers get one handle.
		synchronized (BaseSQLite.class) {
			if (mDatabase != null && mDatabase.isOpen()) {
				return mDatabase;
			}

			mDatabase = new DatabaseHelper(FinApplication.getContext(),
					"finhelpersdata.sqlite", null, 4)
					.getWritableDatabase();
		}

		return mDatabase;
	}

	/**
	 * Not synchronized; the closed handle stays in mDatabase, and getDatabase replaces it because
	 * isOpen is false.
	 */
	public static void freeDatabases() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
	public int getmDBVersion() {
		return mDBVersion;
	}
	public void setmDBVersion(int mDBVersion) {
		this.mDBVersion = mDBVersion;
	}
	/**
	 * Returns 0 for an empty result and -1 for any exception, including bad SQL.
	 */
	public int getCount(String sql){
		Cursor cursor =null;
		try {
			cursor = getDatabase().rawQuery(sql, null);
			return cursor.getCount();
		} catch (Exception e) {
			return -1;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

}
