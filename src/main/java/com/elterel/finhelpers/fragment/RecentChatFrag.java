/*
 * Lists recent chats from a cursor adapter and opens the chat for a tapped row. The adapter is
 * made in onCreate and queried again on every resume and on each updateRoster call. A tap reads
 * the row's ids and looks up the consult details the adapter has cached under the row's event id.
 * A row whose jid contains "admin" opens no chat; if unread, it is marked read after a delay by
 * writing read=1 to its row in the chats provider.
 */
package com.elterel.finhelpers.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.RecentChatAdapter;
import com.elterel.finhelpers.base.client.common.base.BaseListFragment;
import com.elterel.finhelpers.base.client.common.widget.FinListView;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.L;

/**
 * 近期咨询（消息列表）
 */
public class RecentChatFrag extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private FinListView mSwipeListView;

	private RecentChatAdapter mRecentChatAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onInitView and onResume, so both can use it.
		mRecentChatAdapter = new RecentChatAdapter(getActivity());
	}

	@Override
    public void onResume(){
        super.onResume();
        // Reloads the cursor each time the page becomes visible, so changes made while away
        // appear.
        mRecentChatAdapter.requery();
    }

	private void initView(View view) {
		mSwipeListView = getFinListView();
		mSwipeListView.setAdapter(mRecentChatAdapter);
		mSwipeListView.setOnItemClickListener(this);
	}

	/**
	 * Lets other code reload the list on demand, the same way onResume does.
	 */
	public void updateRoster(){
		
		mRecentChatAdapter.requery();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onInitView() {
		super.onInitView();
		initView(getView());
	}

	@Override
	public void setAdapter() {
	}
	
	@Override
	public int getContentView() {
		return R.layout.recent_chat_frag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor clickCursor = mRecentChatAdapter.getCursor();
		// The list position runs one ahead of the cursor row, so one is taken off before reading
		// the row.
		clickCursor.moveToPosition(position - 1);
		int _id = clickCursor.getInt(clickCursor.getColumnIndex("_id"));
		String jid = clickCursor.getString(clickCursor.getColumnIndex("jid"));
		String eventId = clickCursor.getString(clickCursor.getColumnIndex("event_id"));
		int delivery_status = clickCursor.getInt(clickCursor.getColumnIndex("read"));
		String serEventId = clickCursor.getString(clickCursor.getColumnIndex("ser_event_id"));
		//从map里获取咨询详情
		QueryConsultDetailResp.Tagset item = (QueryConsultDetailResp.Tagset) mRecentChatAdapter.getMapEvent().get(eventId);
		if (item != null) {
			ConsultObject mObject = new ConsultObject();
			mObject.setConsulteventid(eventId);
			mObject.setConsultcontent(item.getConsultcontent());
			mObject.setConsulttime(item.getConsulttime());
			mObject.setConsulttype(item.getConsulttype());
			mObject.setConsultuserid(item.getConsultuserid());
			mObject.setServiceeventid(serEventId);
			mObject.setChanneltype(item.getChanneltype());
			// The service must be confirmed only when the consulting user id is non-empty and
			// ConsultUtil counts it as this user's problem.
			if (StringUtil.isNotEmpty(item.getConsultuserid())
					&& ConsultUtil
							.isMyProblem(item.getConsultuserid())) {
				mObject.setNeedConfirmService(true);
			}
			mObject.setServuserid(ChatUtil
					.splitAndSaveServer(
							getActivity(), jid));
			// Rows whose jid contains "admin" never open a chat; an unread one (read 0) is marked
			// read 2000 ms later.
			if(jid.contains("admin")){
				// 未读时延迟标记为已读
				if (delivery_status == 0)
				{
					markAsReadDelayed(_id, 2000);
				}
			}else{
					ChatUtil.toChat(
							getActivity(), jid, mObject);
			}
			}
		}
	/**
	 * The Handler is bound to the calling thread's looper, so from onItemClick the write runs on
	 * the main thread after delay milliseconds.
	 */
	private void markAsReadDelayed(final int id, int delay)
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				markAsRead(id);
			}
		}, delay);
	}
	
	private void markAsRead(int id)
	{
		// The row URI is the chats content path with the row _id appended, so only that row is
		// updated.
		Uri rowuri = Uri.parse("content://com.elterel.finhelpers.provider.Chats/chats/" + id);
		L.d("markAsRead: " + rowuri);
		ContentValues values = new ContentValues();
		values.put("read", Integer.valueOf(1));
        // The write is skipped if the fragment has left its activity during the delay.
        if(getActivity()!=null&&getActivity().getContentResolver()!=null){
        	getActivity().getContentResolver().update(rowuri, values, null, null);
        }
	}
}
