/*
 * Fills one reply row per service of a consultation, from the list given to the constructor. Each
 * bind sets the adviser's head and card, the display name, organisation, stars and answer, and
 * turns the service status code into a label. When an event id was given, it also counts the
 * unread chat rows of that event and service through ChatUtil to show a badge.
 */
package com.elterel.finhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;

import java.util.List;

/**
 * Replies to one consultation: the advisers who took it, with their answer, stars, service state
 * and, when the consult event id is known, the count of their unread chat messages.
 */
public class PeplyAdapter extends BaseAdapter<QueryConsultDetailResp.Crset.Service> {

    /**
     * Null when the two-argument constructor was used, which turns the unread count off.
     */
    private String eventId;

    public PeplyAdapter(Context context, List<QueryConsultDetailResp.Crset.Service> list) {
        super(context, list);
    }

    public PeplyAdapter(Context context, List<QueryConsultDetailResp.Crset.Service> list, String eventId) {
        super(context, list);
        this.eventId = eventId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_reply, parent);
        }
        HeadView photoDv = (HeadView) ViewHolder.get(convertView, R.id.dv_photo);
        TextView nameTv = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        TextView orgTv = (TextView) ViewHolder.get(convertView, R.id.tv_org);
        RatingBar starRb = (RatingBar) ViewHolder.get(convertView, R.id.msv_star);
        TextView answerTv = (TextView) ViewHolder.get(convertView, R.id.tv_answer);
        TextView statusTv = (TextView) ViewHolder.get(convertView, R.id.tv_status);
        TextView newMsgNumTv = (TextView) ViewHolder.get(convertView, R.id.tv_newmsgnum);
        QueryConsultDetailResp.Crset.Service item = getItem(position);

        AttachInfo head = new AttachInfo();
        head.setId(item.getHeadpic());
        photoDv.bindAttach(head);
        // Always opens a card for the server user id; the third argument is false, as ChatAdapter
        // passes when the peer is an adviser.
        photoDv.setShowBusCard(true, item.getServuserid(), false);
        nameTv.setText(StringUtil.getDisplayNullText(ConsultUtil.getDisplayName(item.getUsername(), item.getNickname())));
        orgTv.setText(StringUtil.getDisplayText(item.getOrgname()));
        starRb.setRating(StringUtil.getInteger(item.getServstar()));
        answerTv.setText(StringUtil.getDisplayText(item.getAnswercontent()));
        String status = item.getServicestatus();
        // Codes 10 and 11 show the in-service label, 20 to 22 the ended label, and any other code,
        // null included, an empty status.
        if ("10".equals(status) || "11".equals(status)) {
            statusTv.setText("服务中");
        } else if ("20".equals(status) || "21".equals(status) || "22".equals(status)) {
            statusTv.setText("已结束");
        } else {
            statusTv.setText("");
        }
        // The selection matches both the consult event and this service's event, so each adviser's
        // badge counts only their own thread; with an empty event id no query runs.
        int count = StringUtil.isEmpty(eventId) ? 0 : ChatUtil.countUnread(getContext(),
                "event_id = ? AND ser_event_id = ?", new String[] { eventId, String.valueOf(item.getServeventid()) });
        // A zero count hides the badge entirely rather than showing 0.
        newMsgNumTv.setText(count > 0 ? String.valueOf(count) : "");
        newMsgNumTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
