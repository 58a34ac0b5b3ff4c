/*
 * Fills one row per finished consultation, taking the adviser's picture, card and stars from a
 * separate service list matched on consult event id. The service list is set apart from the items
 * and is only read during binding, so both should be in place before the list is redrawn.
 */
package com.elterel.finhelpers.adapter.advisory;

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
import com.elterel.finhelpers.meta.resp.QueryHistoryConsultResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ConsultUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's finished consultations: time and type, question, and the head picture and stars of
 * the adviser who served it (the first service of the same consult event).
 */
public class HistoryAdvisoryAdapter extends BaseAdapter<QueryHistoryConsultResp.Crset.Consult> {

    /**
     * Never null: the setter puts an empty list in place of null, so getView can loop over it
     * without a test.
     */
    private List<QueryHistoryConsultResp.Crset.Service> servicelist = new ArrayList<QueryHistoryConsultResp.Crset.Service>();

    public HistoryAdvisoryAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the live list, not a copy; changes to it show at the next bind.
     */
    public List<QueryHistoryConsultResp.Crset.Service> getServicelist() {
        return servicelist;
    }

    public void setServicelist(List<QueryHistoryConsultResp.Crset.Service> servicelist) {
        this.servicelist = servicelist != null ? servicelist : new ArrayList<QueryHistoryConsultResp.Crset.Service>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.myadvisory_history_item, parent);
        }
        HeadView photoDv = (HeadView) ViewHolder.get(convertView, R.id.dv_photo);
        TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView questionTv = (TextView) ViewHolder.get(convertView, R.id.tv_question);
        RatingBar starRb = (RatingBar) ViewHolder.get(convertView, R.id.msv_star);
        QueryHistoryConsultResp.Crset.Consult item = getItem(position);
        timeTv.setText(item.getConsulttime());
        Drawable drawable = ConsultUtil.getConsultTypeDrawable(getContext(), item.getConsulttype());
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        timeTv.setCompoundDrawables(drawable, null, null, null);
        ConsultUtil.adjustConsult(questionTv, item.getConsultcontent(), item.getConsultnature());
        QueryHistoryConsultResp.Crset.Service service = null;
        // A linear search per row: the first service of the event wins, and a service with no
        // event id never matches.
        for (QueryHistoryConsultResp.Crset.Service s : servicelist) {
            if (s.getConsulteventid() != null && s.getConsulteventid().equals(item.getConsulteventid())) {
                service = s;
                break;
            }
        }
        AttachInfo head = new AttachInfo();
        // Without a match the head id is set to null, the card is turned off and the rating set to
        // 0, so these three are rebound on every row.
        head.setId(service != null ? service.getServheadpic() : null);
        photoDv.bindAttach(head);
        // The third argument is false, the value ChatAdapter passes for an adviser peer.
        photoDv.setShowBusCard(service != null, service != null ? service.getServuserid() : null, false);
        starRb.setRating(service != null ? StringUtil.getInteger(service.getServstar()) : 0);
        return convertView;
    }
}
