/*
 * Points ChatProvider's static helper at a new ChatDatabaseHelper before each test and closes it
 * after, then works through the app's ContentResolver, which Robolectric routes to the provider.
 * The tests check that update on the roster and event URIs inserts a missing row and changes an
 * existing one, that message queries carry the peer's roster columns, and that every write,
 * through any URI, notifies CONTENT_URI.
 */
package com.elterel.finhelpers.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The chat provider as its callers use it: roster and event rows written by update, messages
 * joined with their peer's roster row, and a change notice on CONTENT_URI for every write.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatProviderTest {
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// The helper sits in a static field, so setting it here makes the provider use this
		// database.
		ChatProvider.mOpenHelper = new ChatDatabaseHelper(RuntimeEnvironment.getApplication(),
				"chat_1001.db");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	@After
	public void tearDown() {
		ChatProvider.mOpenHelper.close();
		// Nulled after close so the next test cannot reach a closed helper.
		ChatProvider.mOpenHelper = null;
	}

	private static ContentValues values(Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			// Takes key, value pairs and stores every value as a string, so 1000 goes in as
			// "1000".
			v.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return v;
	}

	private Cursor query(Uri uri, String[] projection, String selection, String... args) {
		return resolver.query(uri, projection, selection, args, null);
	}

	@Test
	public void updateInsertsMissingRosterAndEventRowsOnce() {
		String admin = "admin@finhelpers.local";
		// No row exists yet and update still returns 1, showing it inserted one; this selection is
		// a literal string with no args.
		assertEquals(1, resolver.update(ChatProvider.ROSTER_URI,
				values("roster_jid", admin, "roster_head", "999"), "roster_jid='" + admin + "'", null));
		// The second call, with a ? argument, finds that row and changes it, leaving a single row
		// with head 42.
		assertEquals(1, resolver.update(ChatProvider.ROSTER_URI,
				values("roster_jid", admin, "roster_head", "42"), "roster_jid = ?",
				new String[] { admin }));
		Cursor c = query(ChatProvider.ROSTER_URI, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("42", c.getString(c.getColumnIndex("roster_head")));
		c.close();

		ContentValues event = values("event_id", "E1", "description", "question", "type", "1",
				"userid", "1001", "channel", "1");
		// Events behave the same way: the first update inserts E1 and the second changes its
		// description, leaving one row.
		resolver.update(ChatProvider.EVENT_URI, event, "event_id=?", new String[] { "E1" });
		event.put("description", "question (edited)");
		resolver.update(ChatProvider.EVENT_URI, event, "event_id=?", new String[] { "E1" });
		c = query(ChatProvider.EVENT_URI, new String[] { "description", "userid" }, "event_id=?", "E1");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("question (edited)", c.getString(0));
		assertEquals("1001", c.getString(1));
		c.close();
	}

	@Test
	public void messagesJoinTheirRosterRowAndEveryWriteNotifies() {
		ShadowContentResolver shadow = shadowOf(resolver);
		String peer = "2002@finhelpers.local";
		Uri first = resolver.insert(ChatProvider.CONTENT_URI, values("date", 1000, "from_me", 0,
				"jid", peer, "message", "hello", "read", 0, "event_id", "E1", "ser_event_id", "S1",
				"pid", "p1"));
		resolver.insert(ChatProvider.CONTENT_URI, values("date", 2000, "from_me", 1, "jid", peer,
				"message", "hi", "read", 1, "event_id", "E1", "ser_event_id", "S1", "pid", "p2"));
		resolver.update(ChatProvider.ROSTER_URI, values("roster_jid", peer, "roster_head", "h7"),
				"roster_jid = ?", new String[] { peer });
		// Two inserts and one roster update give three notices, all on CONTENT_URI, the roster
		// write included.
		assertEquals(3, shadow.getNotifiedUris().size());
		for (ShadowContentResolver.NotifiedUri n : shadow.getNotifiedUris()) {
			assertEquals(ChatProvider.CONTENT_URI, n.uri);
		}

		// ChatActivity's projection and filter, in date order
		Cursor c = query(ChatProvider.CONTENT_URI, new String[] { "_id", "date", "from_me", "jid",
				"message", "read", "event_id", "ser_event_id", "roster_jid", "roster_head" },
				"event_id = ? and (length(ser_event_id) == 0 or ser_event_id = ?)", "E1", "S1");
		assertEquals(2, c.getCount());
		// Both messages match E1 and S1; the earlier one, dated 1000, is hello, and its
		// roster_head h7 comes from the joined roster row.
		c.moveToFirst();
		assertEquals("hello", c.getString(c.getColumnIndex("message")));
		assertEquals("h7", c.getString(c.getColumnIndex("roster_head")));
		c.close();

		// CurrentServiceAdapter's unread count and MainActivity's newest-row sub-select
		c = query(ChatProvider.CONTENT_URI, new String[] { "count(pid)", "date", "message" },
				"event_id = ? AND ser_event_id = ? AND from_me = 0 AND read = 0", "E1", "S1");
		c.moveToFirst();
		// Only the first message is from the peer (from_me 0) and unread (read 0), so the count is
		// 1.
		assertEquals(1, c.getInt(0));
		c.close();
		// The sub-select finds the largest date in the chats table, 2000, so the row returned is
		// hi.
		c = query(ChatProvider.CONTENT_URI, new String[] { "message" },
				"date in (select max(date) from chats)");
		c.moveToFirst();
		assertEquals("hi", c.getString(0));
		c.close();

		// RecentChatFrag marks one row read by its row URI
		assertEquals(1, resolver.update(first, values("read", 1), null, null));
		// That write makes the fourth notice.
		assertEquals(4, shadow.getNotifiedUris().size());
		c = query(ChatProvider.CONTENT_URI, new String[] { "count(pid)" }, "read = 0");
		c.moveToFirst();
		// With the first message marked read, no unread row is left.
		assertEquals(0, c.getInt(0));
		c.close();
		// insert returned a row URI that ends in a positive id.
		assertTrue(ContentUris.parseId(first) > 0);
	}
}
