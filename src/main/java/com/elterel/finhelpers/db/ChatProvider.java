/*
 * Serves chat messages, roster rows and event rows from one SQLite file per user through content
 * URIs. Each call maps its URI to a table, narrows a /chats/<id> URI to that one row through
 * rowSelection and rowArgs, and runs on the database that getDb opens on first use. Every cursor
 * watches CONTENT_URI, the one URI that all writes notify, so a change to any of the three tables
 * refreshes every open list.
 */
package com.elterel.finhelpers.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.elterel.finhelpers.base.client.Session;

/**
 * The signed-in user's chat database: messages (chats, each joined with its peer's roster row),
 * peers' head pictures (roster) and the consults they belong to (event). Every write notifies
 * CONTENT_URI.
 */
public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = "com.elterel.finhelpers.provider.Chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chats");
	public static final Uri ROSTER_URI = Uri.parse("content://" + AUTHORITY + "/roster");
	public static final Uri EVENT_URI = Uri.parse("content://" + AUTHORITY + "/event");

	/**
	 * Set on login and register to the user's chat_<userid>.db. When an auto-login left it unset,
	 * the provider opens that file for Session's user itself.
	 */
	public static ChatDatabaseHelper mOpenHelper;

	private static final int CHATS = 1;
	private static final int CHAT_ID = 2;
	private static final int ROSTER = 3;
	private static final int EVENT = 4;
	/**
	 * CHATS and CHAT_ID share the chats table. '#' matches only a numeric segment, so /chats/abc
	 * matches nothing and table() throws.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, "chats", CHATS);
		URI_MATCHER.addURI(AUTHORITY, "chats/#", CHAT_ID);
		URI_MATCHER.addURI(AUTHORITY, "roster", ROSTER);
		URI_MATCHER.addURI(AUTHORITY, "event", EVENT);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Reuses whatever helper is already set. Otherwise it builds one for Session's user, so user
	 * id 42 opens chat_42.db.
	 */
	private SQLiteDatabase getDb() {
		if (mOpenHelper == null) {
			mOpenHelper = new ChatDatabaseHelper(getContext(), "chat_" + Session.getUserid() + ".db");
		}
		return mOpenHelper.getWritableDatabase();
	}

	private static String table(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case CHATS:
		case CHAT_ID:
			return "chats";
		case ROSTER:
			return "roster";
		case EVENT:
			return "event";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** Narrows a /chats/<_id> selection to that row. */
	private static String rowSelection(Uri uri, String selection) {
		if (URI_MATCHER.match(uri) != CHAT_ID) {
			return selection;
		}
		// Example: /chats/7 with 'a = 1 OR b = 2' gives '_id = ? AND (a = 1 OR b = 2)'. Without
		// the parentheses the OR would also match rows other than 7.
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] rowArgs(Uri uri, String[] selectionArgs) {
		if (URI_MATCHER.match(uri) != CHAT_ID) {
			return selectionArgs;
		}
		// The id goes first because '_id = ?' is the first placeholder. Args {"a"} become {"7",
		// "a"}, and null becomes {"7"}.
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	private void notifyChats() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = table(uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		if ("chats".equals(table)) {
			// LEFT JOIN keeps messages whose peer has no roster row, with the roster columns null.
			qb.setTables("chats LEFT JOIN roster ON jid = roster_jid");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "date ASC";
			}
		} else {
			qb.setTables(table);
		}
		Cursor cursor = qb.query(getDb(), projection, rowSelection(uri, selection), rowArgs(uri, selectionArgs),
				null, null, sortOrder);
		// Roster and event cursors also watch CONTENT_URI, since no write notifies ROSTER_URI or
		// EVENT_URI.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDb().insert(table(uri), null, values);
		notifyChats();
		// An insert on /chats returns /chats/<rowid>, a URI that matches CHAT_ID.
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Roster and event rows are written only through update, so a row that is not there yet is
	 * inserted.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		int count = getDb().update(table, values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
		if (count == 0 && !"chats".equals(table)) {
			// SQLiteDatabase.insert returns -1 on failure, which counts here as 0 rows. Chats
			// never takes this path, so updating a missing message changes nothing.
			count = getDb().insert(table, null, values) == -1 ? 0 : 1;
		}
		notifyChats();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// With a null selection on a table URI, every row of that table is deleted.
		int count = getDb().delete(table(uri), rowSelection(uri, selection), rowArgs(uri, selectionArgs));
		notifyChats();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
