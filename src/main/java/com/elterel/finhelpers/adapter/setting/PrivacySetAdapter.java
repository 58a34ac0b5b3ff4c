/*
 * Shows card privacy settings as rows, each with a label and a slide switch. Every toggle sends a
 * SetcardPrivacy request for that one field. On success, the first returned privacy entry is
 * copied back into the toggled row. The row position is kept in selectedPos between the tap and
 * the response, and the task id in setcardPrivacySerial, so only that response changes the list.
 */
package com.elterel.finhelpers.adapter.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.SlideButton;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.SetcardPrivacyReq;
import com.elterel.finhelpers.meta.resp.QueryCardPrivacyResp;
import com.elterel.finhelpers.meta.resp.SetCardPrivacyResp;

import java.util.ArrayList;
import java.util.List;

public class PrivacySetAdapter extends BaseAdapter<QueryCardPrivacyResp.Crset.PrivacyList> {
    private String setcardPrivacySerial;
    /**
     * -1 means no switch has been toggled yet, and updateSuccess skips the copy in that case.
     */
    private int selectedPos = -1;

    public PrivacySetAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.setting_privacyset_item, parent);
        }
        TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        SlideButton slideButton = (SlideButton) ViewHolder.get(convertView, R.id.sbn_save_name);
        final QueryCardPrivacyResp.Crset.PrivacyList item = getItem(position);
        timeTv.setText(item.getPrivacyinfo());
        // A show flag of "1" displays the switch as on; any other value, including null, shows it
        // as off.
        slideButton.setCheck("1".equals(item.getShowflag()));
        // The listener is replaced on every bind so that the item and position it captures match
        // the row this recycled view shows now.
        slideButton.SetOnChangedListener(new SlideButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // The item is changed locally before the request is sent, so a redraw already
                // shows the new state before the server answers; off is stored as "2".
                if (checkState) {
                    item.setShowflag("1");
                } else {
                    item.setShowflag("2");
                }
                // Remembers which row started the request so that updateSuccess can find it when
                // the response arrives.
                selectedPos = position;
                doPrivacyReq(item);
            }
        });

        return convertView;
    }

    /**
     * The request carries the session user id, card type "1" and a one-element privacy list
     * holding this item's field, table and new show flag.
     */
    private void doPrivacyReq(QueryCardPrivacyResp.Crset.PrivacyList item) {
        showProgressDialog();
        SetcardPrivacyReq req = new SetcardPrivacyReq();
        SetcardPrivacyReq.Tagset tagset = new SetcardPrivacyReq.Tagset();
        tagset.setUserid(AppSession.getUserid());
        tagset.setCardtype("1");
        SetcardPrivacyReq.Crset crset = new SetcardPrivacyReq.Crset();
        List<SetcardPrivacyReq.Crset.Privacy> privacyList = new ArrayList<>();
        SetcardPrivacyReq.Crset.Privacy privacy = new SetcardPrivacyReq.Crset.Privacy();
        privacy.setPrivacyfield(item.getPrivacyfield());
        privacy.setPrivacytable(item.getPrivacytable());
        privacy.setShowflag(item.getShowflag());
        privacyList.add(privacy);
        crset.setPrivacylist(privacyList);
        req.setTagset(tagset);
        req.setCrset(crset);
        RequestParams params = new RequestParamsCrm(req);
        setcardPrivacySerial = launchRequest(params, SetCardPrivacyResp.class);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        if (taskid.equals(setcardPrivacySerial)) {
            QueryCardPrivacyResp resp = (QueryCardPrivacyResp) responseBody;
            // The copy runs only when the response list has at least one entry and a row was
            // toggled; only the first entry is read, matching the one-field request.
            if (resp.getCrset().getPrivacylist() != null && !resp.getCrset().getPrivacylist().isEmpty() && selectedPos != -1) {
                QueryCardPrivacyResp.Crset.PrivacyList privacy = resp.getCrset().getPrivacylist().get(0);
                // The target row is looked up by the position stored at toggle time, and all five
                // of its fields are overwritten before the list is redrawn.
                QueryCardPrivacyResp.Crset.PrivacyList item = getItem(selectedPos);
                item.setInfonature(privacy.getInfonature());
                item.setPrivacyfield(privacy.getPrivacyfield());
                item.setPrivacyinfo(privacy.getPrivacyinfo());
                item.setPrivacytable(privacy.getPrivacytable());
                item.setShowflag(privacy.getShowflag());
                notifyDataSetChanged();
            }
        }
    }
}
