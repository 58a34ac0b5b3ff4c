/*
 * Binds chat rows from a cursor into two row layouts, an outgoing one and an incoming one, chosen
 * by the from_me column. getViewTypeCount and getItemViewType stop a recycled view of one layout
 * from being reused for the other, and newView inflates by the same test. bindView fills the time,
 * the text and the head picture. The head's card behaviour comes from setMyProblem when it was
 * called, else from the two-argument HeadView call.
 */
package com.elterel.finhelpers.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ChatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chat rows of one conversation: a cursor over chats joined with roster. Rows with from_me = 1 are
 * shown on the right with the user's own head picture, the others on the left with roster_head.
 * The cursor is requeried whenever its content changes, so new messages show up by themselves.
 */
public class ChatAdapter extends CursorAdapter {

    /**
     * View type numbers must stay within 0 and getViewTypeCount() - 1, which is why there are
     * exactly two.
     */
    private static final int TYPE_IN = 0;
    private static final int TYPE_OUT = 1;

    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * True when the current user asked the question, so the peer is an adviser: its head opens an
     * adviser card; otherwise the peer is the asker and its head opens a consulter card. Unset
     * (null), the card follows the current role, as HeadView does.
     */
    private Boolean isMyProblem;

    /**
     * @param from the columns of the cursor (the query projection); read by name in bindView
     */
    @SuppressWarnings("deprecation")
    public ChatAdapter(Context context, Cursor cursor, String[] from) {
        super(context, cursor);
    }

    public void setMyProblem(boolean isMyProblem) {
        this.isMyProblem = isMyProblem;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the adapter's cursor to this position and returns it, so isFromMe reads
        // that row.
        Cursor cursor = (Cursor) getItem(position);
        return isFromMe(cursor) ? TYPE_OUT : TYPE_IN;
    }

    private static boolean isFromMe(Cursor cursor) {
        // Only the value 1 counts as outgoing; every other value is incoming.
        return cursor.getInt(cursor.getColumnIndex("from_me")) == 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int layout = isFromMe(cursor) ? R.layout.item_chat_out : R.layout.item_chat_in;
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView timeTv = (TextView) ViewHolder.get(view, R.id.tv_time);
        TextView msgTv = (TextView) ViewHolder.get(view, R.id.tv_message);
        HeadView photoDv = (HeadView) ViewHolder.get(view, R.id.dv_photo);
        // The date column is taken as milliseconds since the epoch and formatted in the device
        // time zone.
        timeTv.setText(mDateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))));
        msgTv.setText(cursor.getString(cursor.getColumnIndex("message")));
        AttachInfo head = new AttachInfo();
        if (isFromMe(cursor)) {
            // Own rows always show the logged-in user's picture and never open a card.
            head.setId(AppSession.getUserTagset().getHeadpic());
            photoDv.setShowBusCard(false, AppSession.getUserid());
        } else {
            String jid = cursor.getString(cursor.getColumnIndex("jid"));
            head.setId(cursor.getString(cursor.getColumnIndex("roster_head")));
            // Local notices have no peer (empty jid): no card to show.
            boolean hasPeer = StringUtil.isNotEmpty(jid);
            // The jid goes through ChatUtil.splitAndSaveServer only when it is non-empty;
            // otherwise peer stays null and the card is off.
            String peer = hasPeer ? ChatUtil.splitAndSaveServer(context, jid) : null;
            if (isMyProblem == null) {
                photoDv.setShowBusCard(hasPeer, peer);
            } else {
                // Negated: a question of the current user (true) passes false, the same value the
                // reply and history adapters pass for an adviser's head.
                photoDv.setShowBusCard(hasPeer, peer, !isMyProblem);
            }
        }
        photoDv.bindAttach(head);
    }
}
