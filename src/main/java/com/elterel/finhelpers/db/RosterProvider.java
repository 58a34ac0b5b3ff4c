/*
 * Answers queries with a cursor that has no rows and ignores every write. query gives the
 * MatrixCursor the caller's projection, or jid, status_mode and status_message when none is given.
 * insert returns null, update and delete report 0 rows, and nothing here ever notifies
 * CONTENT_URI, so a registered cursor hears of changes only from other code.
 */
package com.elterel.finhelpers.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Presence of chat contacts (jid, status_mode, status_message). The chat server keeps no roster
 * for this app, so the list is always empty; queries still return a cursor with the asked columns.
 */
public class RosterProvider extends ContentProvider {

	public static final String AUTHORITY = "com.elterel.finhelpers.provider.Roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/roster");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection
				: new String[] { "jid", "status_mode", "status_message" });
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
