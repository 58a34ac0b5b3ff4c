/*
 * Lists the user's current consultation services, each showing a start time with a consult-type
 * icon, an area, the question text and a badge counting unread incoming chat messages. The badge
 * count comes from a ChatProvider query run synchronously for every bound row. Tapping the return
 * button sends a ReturnConsultAtion request through the base adapter's launchRequest. When
 * updateSuccess reports the matching task id, the remembered row is removed and the list is
 * redrawn.
 */
package com.elterel.finhelpers.adapter.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.meta.req.ReturnConsultAtionReq;
import com.elterel.finhelpers.meta.resp.QueryCurrentServiceResp;
import com.elterel.finhelpers.util.ConsultUtil;

public class CurrentServiceAdapter extends BaseAdapter<QueryCurrentServiceResp.Crset.Service> {
    /**
     * The chat query is sorted newest first.
     */
    private static final String SORT_ORDER = "date DESC";
    /**
     * Holds the task id of the latest return request; updateSuccess compares against it so that
     * responses to other requests sent through this adapter are ignored.
     */
    private String returnActionSerial;
    private ContentResolver mContentResolver;
    /**
     * Position of the row whose return button was tapped last; updateSuccess reads it to decide
     * which list entry to remove.
     */
    protected int rebackPos;

    public CurrentServiceAdapter(Context context) {
        super(context);
        mContentResolver = context.getContentResolver();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.myservice_current_item, parent);
        }
        TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView localTv = (TextView) ViewHolder.get(convertView, R.id.tv_local);
        TextView questionTv = (TextView) ViewHolder.get(convertView, R.id.tv_question);
        TextView rebackTv = (TextView) ViewHolder.get(convertView, R.id.tv_reback);
        TextView newMsgNumTv = (TextView) ViewHolder.get(convertView, R.id.tv_newmsgnum);
        QueryCurrentServiceResp.Crset.Service item = getItem(position);
        // Counting unread messages needs the consultation event id; a row without one skips the
        // database query and only gets the plain chat-button background.
        if (StringUtil.isNotEmpty(item.getConsulteventid())) {
            // Counts messages for this consultation and service event that came from the other
            // side (from_me = 0) and are still unread (read = 0). Both ids are passed as bound
            // arguments rather than concatenated into the SQL.
            String selection = "event_id = ? AND ser_event_id = ? AND from_me = 0 AND read = 0";
            String[] selectionArgs = new String[]{item.getConsulteventid(), String.valueOf(item.getServiceeventid())};
            Cursor msgcursor = mContentResolver.query(ChatProvider.CONTENT_URI, new String[]{"count(pid)", "date", "message"}, selection, selectionArgs,
                    SORT_ORDER);
            // count(pid) is an aggregate, so the result has one row and column 0 holds the count;
            // the cursor is closed as soon as it has been read.
            msgcursor.moveToFirst();
            int count = msgcursor.getInt(0);
            msgcursor.close();
            // Example: three unread messages give the text "3" on the list_newmessage2 background,
            // while zero gives empty text on the btn_to_chat background.
            newMsgNumTv.setText(count > 0 ? count + "" : "");
            newMsgNumTv.setBackgroundResource(count > 0 ? R.drawable.list_newmessage2 : R.drawable.btn_to_chat);
        } else {
            newMsgNumTv.setBackgroundResource(R.drawable.btn_to_chat);
        }
        timeTv.setText(item.getServstarttime());
        localTv.setText(item.getConsultarea());
        Drawable drawable = ConsultUtil.getConsultTypeDrawable(getContext(), item.getConsulttype());
        if (drawable != null) {
            // setCompoundDrawables uses the bounds the drawable already has, so they are set here
            // to its own minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            timeTv.setCompoundDrawables(drawable, null, null, null);
        }
        ConsultUtil.adjustConsult(questionTv, item.getConsultcontent(), item.getConsultnature());
        // A new listener is attached on every bind, so the position it captures always matches the
        // item this recycled view shows now.
        rebackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doReturnConsultAtionReq(getItem(position));
                rebackPos = position;
            }
        });
        return convertView;
    }

    /**
     * Shows a progress dialog, builds the request from the item's consultation and service event
     * ids plus the session user id, and keeps the returned task id. No response class is passed to
     * launchRequest.
     */
    private void doReturnConsultAtionReq(QueryCurrentServiceResp.Crset.Service item) {
        showProgressDialog();
        ReturnConsultAtionReq returnConsultAtionReq = new ReturnConsultAtionReq();
        ReturnConsultAtionReq.Tagset tagset = new ReturnConsultAtionReq.Tagset();
        tagset.setConsulteventid(item.getConsulteventid());
        tagset.setServiceeventid(item.getServiceeventid());
        tagset.setRequesteruid(AppSession.getUserid());
        returnConsultAtionReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(returnConsultAtionReq);
        returnActionSerial = launchRequest(params, null);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        // Only the return request's task id leads to removal: the entry at rebackPos is dropped
        // from the backing list and the list view is refreshed.
        if (taskid.equals(returnActionSerial)) {
            CustomToast.longShow("回退成功");
            getList().remove(rebackPos);
            notifyDataSetChanged();
        }
    }
}
