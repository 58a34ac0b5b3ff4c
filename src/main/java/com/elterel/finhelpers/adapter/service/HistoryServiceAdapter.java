/*
 * Binds finished consultation records into rows with the consulter's avatar, the consultation time
 * with a consult-type icon, the question text and a star rating. It uses the same
 * recycle-and-rebind pattern as the other list adapters, and each bind builds a new AttachInfo
 * from the consulter's head-picture id.
 */
package com.elterel.finhelpers.adapter.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.resp.QueryHistoryServiceResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ConsultUtil;

public class HistoryServiceAdapter extends BaseAdapter<QueryHistoryServiceResp.Crset.Service> {

    public HistoryServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row needs inflating; a recycled row has every child view rebound below.
        if (convertView == null) {
            convertView = inflate(R.layout.myadvisory_history_item, parent);
        }
        QueryHistoryServiceResp.Crset.Service item = getItem(position);

        HeadView photoDv = (HeadView) ViewHolder.get(convertView, R.id.dv_photo);
        TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView questionTv = (TextView) ViewHolder.get(convertView, R.id.tv_question);
        RatingBar starTv = (RatingBar) ViewHolder.get(convertView, R.id.msv_star);

        photoDv.setShowBusCard(true,item.getConsulterid());
        timeTv.setText(item.getConsulttime());
        // The bounds come from the drawable's own minimum size because setCompoundDrawables draws
        // with whatever bounds the drawable already has.
        Drawable drawable = ConsultUtil.getConsultTypeDrawable(getContext(), item.getConsulttype());
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            timeTv.setCompoundDrawables(drawable, null, null, null);
        }
        // Both the content and the nature go to ConsultUtil.adjustConsult, so how the question is
        // shown depends on the nature as well as on the text.
        ConsultUtil.adjustConsult(questionTv, item.getConsultcontent(), item.getConsultnature());
        // The stored star value is text and is converted to a number before it reaches the rating
        // bar.
        starTv.setRating(StringUtil.getInteger(item.getConsultstar()));
        // HeadView loads the avatar from an AttachInfo that carries only the consulter's
        // head-picture id.
        AttachInfo attach = new AttachInfo();
        attach.setId(item.getConsultheadpic());
        photoDv.bindAttach(attach);
        photoDv.setShowBusCard(true,item.getConsulterid());
        return convertView;
    }
}
