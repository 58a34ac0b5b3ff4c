/*
 * Lists conversations from the chat content provider. requery first reads the consultation table
 * into a map keyed by event id, adding bare entries for admin rows that have no consultation. It
 * then queries the newest row of each event and jid pair and swaps that cursor in with
 * changeCursor. bindView picks the row title from the jid and that map, and counts the unread rows
 * of the same jid and event through ChatUtil. Nothing shows until requery is called, since the
 * constructor starts with no cursor.
 */
package com.elterel.finhelpers.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ChatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Message centre: one row per conversation (consult event and peer), showing its newest chat row,
 * the consultation it belongs to (from the event table) and the count of unread incoming messages.
 * Rows with an empty jid (local-only question and notices) belong to no conversation and are left
 * out.
 */
public class RecentChatAdapter extends CursorAdapter {

    private static final String[] FROM = new String[] { "_id", "date", "from_me", "jid", "message",
            "read", "event_id", "ser_event_id", "roster_jid", "roster_head" };
    /**
     * For each event_id and jid pair the highest _id is kept; e.g. rows 5 and 7 of one pair and
     * row 6 of another keep rows 7 and 6. length(jid) > 0 also drops NULL jids, so bindView calls
     * jid methods without a null test. Rows with a NULL event_id form one group per jid.
     */
    private static final String SELECTION = "_id IN (SELECT max(_id) FROM chats WHERE length(jid) > 0 GROUP BY event_id, jid)";
    private static final String SORT_ORDER = "date DESC";
    /**
     * Read by position in requery, so the order here must match the setters there.
     */
    private static final String[] EVENT_FROM = new String[] { "event_id", "description", "time",
            "type", "userid", "channel" };

    private final ContentResolver mContentResolver;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Consultation details by event id, read from the event table by requery.
     */
    private Map<String, QueryConsultDetailResp.Tagset> mapEvent = new HashMap<String, QueryConsultDetailResp.Tagset>();

    public RecentChatAdapter(Context context) {
        // No cursor and no flags: no content observer is registered, so changes show only after
        // the next requery.
        super(context, null, 0);
        mContentResolver = context.getContentResolver();
    }

    public Map<String, QueryConsultDetailResp.Tagset> getMapEvent() {
        return mapEvent;
    }

    /**
     * Reloads the consultations and the conversations; the old cursor is closed.
     */
    public void requery() {
        Map<String, QueryConsultDetailResp.Tagset> events = new HashMap<String, QueryConsultDetailResp.Tagset>();
        Cursor ec = mContentResolver.query(ChatProvider.EVENT_URI, EVENT_FROM, null, null, null);
        if (ec != null) {
            while (ec.moveToNext()) {
                QueryConsultDetailResp.Tagset tagset = new QueryConsultDetailResp.Tagset();
                tagset.setConsulteventid(ec.getString(0));
                tagset.setConsultcontent(ec.getString(1));
                tagset.setConsulttime(ec.getString(2));
                tagset.setConsulttype(ec.getString(3));
                tagset.setConsultuserid(ec.getString(4));
                tagset.setChanneltype(ec.getString(5));
                // When an event id repeats, the last row read is kept.
                events.put(tagset.getConsulteventid(), tagset);
            }
            ec.close();
        }
        Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, FROM, SELECTION, null, SORT_ORDER);
        // System messages (from admin, event id -1) have no consultation; a bare entry lets a click
        // on them mark them read.
        if (cursor != null) {
            // This pass leaves the cursor after its last row; CursorAdapter moves it to each
            // position before binding, so that does no harm.
            while (cursor.moveToNext()) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (eventId != null && !events.containsKey(eventId)
                        && cursor.getString(cursor.getColumnIndex("jid")).contains("admin")) {
                    QueryConsultDetailResp.Tagset tagset = new QueryConsultDetailResp.Tagset();
                    tagset.setConsulteventid(eventId);
                    events.put(eventId, tagset);
                }
            }
        }
        // The map is set before changeCursor so the first bind after the swap already sees the new
        // consultations.
        mapEvent = events;
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_recent_chat, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        HeadView photoDv = (HeadView) ViewHolder.get(view, R.id.dv_photo);
        TextView nameTv = (TextView) ViewHolder.get(view, R.id.tv_name);
        TextView msgTv = (TextView) ViewHolder.get(view, R.id.tv_message);
        TextView timeTv = (TextView) ViewHolder.get(view, R.id.tv_time);
        TextView newMsgNumTv = (TextView) ViewHolder.get(view, R.id.tv_newmsgnum);
        String jid = cursor.getString(cursor.getColumnIndex("jid"));
        String eventId = cursor.getString(cursor.getColumnIndex("event_id"));

        AttachInfo head = new AttachInfo();
        head.setId(cursor.getString(cursor.getColumnIndex("roster_head")));
        photoDv.bindAttach(head);
        QueryConsultDetailResp.Tagset event = eventId == null ? null : mapEvent.get(eventId);
        // Admin rows always get the system-message label, even when a consultation of that event
        // exists. Other rows get the consultation text, or else the jid reduced by
        // ChatUtil.splitAndSaveServer.
        if (jid.contains("admin")) {
            nameTv.setText("系统消息");
        } else if (event != null && event.getConsultcontent() != null) {
            nameTv.setText(event.getConsultcontent());
        } else {
            nameTv.setText(ChatUtil.splitAndSaveServer(context, jid));
        }
        msgTv.setText(cursor.getString(cursor.getColumnIndex("message")));
        timeTv.setText(mDateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))));

        // In SQL a comparison with NULL never matches, so rows without an event id need IS NULL,
        // and the argument list then has one entry instead of two.
        String selection = "jid = ? AND " + (eventId == null ? "event_id IS NULL" : "event_id = ?");
        String[] args = eventId == null ? new String[] { jid } : new String[] { jid, eventId };
        int count = ChatUtil.countUnread(context, selection, args);
        newMsgNumTv.setText(count > 0 ? String.valueOf(count) : "");
        newMsgNumTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
