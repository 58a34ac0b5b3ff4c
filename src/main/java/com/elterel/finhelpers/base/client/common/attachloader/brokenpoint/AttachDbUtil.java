/*
 * Stores resume state in the filedown table, where each row is keyed by downpath and holds a byte
 * position and a total size. Each instance opens the writable database from the shared helper when
 * it is constructed, and close releases it.
 */
package com.elterel.finhelpers.base.client.common.attachloader.brokenpoint;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elterel.finhelpers.base.FinApplication;

public final class AttachDbUtil {
    private DBOpenHelper    openHelper;

    private SQLiteDatabase  db;

    public AttachDbUtil() {
        openHelper = DBOpenHelper.getInstance(FinApplication.getContext());
        db = openHelper.getWritableDatabase();
    }

    /********************************** 增删改查 start **************************************/
    public int[] getData(String downloadPath) {
        // Returns {position, totalsize}; both stay 0 when no row matches, and when several rows
        // match the last one read wins.
        Cursor cursor = db.rawQuery("select * from filedown where downpath=?",
            new String[] { downloadPath });
        int[] data = new int[2];
        while (cursor.moveToNext()) {
            data[0] = cursor.getInt(cursor.getColumnIndex("position"));
            data[1] = cursor.getInt(cursor.getColumnIndex("totalsize"));
        }

        cursor.close();
        return data;
    }

    public void insert(String downLoadPath, Integer totalsize) {
        // New rows start at position 0; update later moves that position.
        db.execSQL("insert into filedown(downpath, position, totalsize) values(?,?,?)",
            new Object[] { downLoadPath, 0, totalsize });
    }

    public void update(String downLoadPath, Integer current) {
        db.execSQL("update filedown set position=? where downpath=?", new Object[] { current,
                downLoadPath });
    }

    public void delete(String downLoadPath) {
        // Asks the helper for the database again rather than using the db field.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from filedown where downpath=?", new Object[] { downLoadPath });
    }

    /********************************** 增删改查 end **************************************/

    public void close() {
        // Closes only an open handle, so calling close twice does not fail.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
