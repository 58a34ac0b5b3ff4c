/*
 * Fills one row per open consultation, handling time, icon and question as ProblemAdapter does. It
 * then adds a status text and an unread badge counted over the whole consult event through
 * ChatUtil.
 */
package com.elterel.finhelpers.adapter.advisory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.resp.QueryCurrentConsultResp;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;

/**
 * The user's open consultations: time and type, question, state (waiting or number of replies)
 * and the count of unread chat messages of the consult event.
 */
public class CurrentAdvisoryAdapter extends BaseAdapter<QueryCurrentConsultResp.Crset.Consult> {

    public CurrentAdvisoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_current_advisory, parent);
        }
        TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView questionTv = (TextView) ViewHolder.get(convertView, R.id.tv_question);
        TextView statusTv = (TextView) ViewHolder.get(convertView, R.id.tv_status);
        TextView newMsgNumTv = (TextView) ViewHolder.get(convertView, R.id.tv_newmsgnum);
        QueryCurrentConsultResp.Crset.Consult item = getItem(position);
        timeTv.setText(item.getConsulttime());
        // Bounds are set because setCompoundDrawables uses them; a null drawable clears the icon
        // of a recycled row.
        Drawable drawable = ConsultUtil.getConsultTypeDrawable(getContext(), item.getConsulttype());
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        timeTv.setCompoundDrawables(drawable, null, null, null);
        ConsultUtil.adjustConsult(questionTv, item.getConsultcontent(), item.getConsultnature());
        // Status code 10 wins over replies and shows the waiting label. Otherwise the number of
        // services is shown, e.g. three services give 3条回复, and with none the text is cleared.
        if ("10".equals(item.getStatus())) {
            statusTv.setText("等待接单");
        } else if (item.getServicelist() != null && !item.getServicelist().isEmpty()) {
            statusTv.setText(item.getServicelist().size() + "条回复");
        } else {
            statusTv.setText("");
        }
        // Unlike PeplyAdapter, this counts every unread row of the event, across all advisers; an
        // empty event id skips the query and gives 0.
        int count = StringUtil.isEmpty(item.getConsulteventid()) ? 0
                : ChatUtil.countUnread(getContext(), "event_id = ?", new String[] { item.getConsulteventid() });
        // At zero the badge is hidden, not set to 0.
        newMsgNumTv.setText(count > 0 ? String.valueOf(count) : "");
        newMsgNumTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
