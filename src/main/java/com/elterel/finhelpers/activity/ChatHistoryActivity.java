/*
 * Displays a read-only chat history for one consultation or one peer. The input bar is hidden, and
 * messages are read from ChatProvider through an AsyncQueryHandler. They are filtered either by
 * the peer's jid or by the consultation's event ids. When a ConsultObject extra is present, a
 * header shows the question, its tag chips, a head picture and a star rating, and the title's
 * right button opens the evaluation screen. For the service role, a user-card request fetches the
 * asker's head picture; its success handler writes that picture into ChatProvider's roster rows,
 * then a handler rebinds the header picture and redraws the list.
 */
package com.elterel.finhelpers.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.ChatAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.app.XXApp;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.RosterProvider;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.QueryUserCardReq;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.service.IConnectionStatusCallback;
import com.elterel.finhelpers.ui.AutoWrapLayout;
import com.elterel.finhelpers.ui.swipeback.SwipeBackActivity;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.ui.xlistview.MsgListView;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.L;
import com.elterel.finhelpers.util.RoleUtil;
import com.way.ui.emoji.EmojiKeyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChatHistoryActivity extends SwipeBackActivity implements View.OnTouchListener,
		View.OnClickListener,MsgListView.IXListViewListener,IConnectionStatusCallback{
	/**
	 * Columns fetched from ChatProvider; the same array is handed to ChatAdapter, so the query and
	 * the adapter work on one column set.
	 */
	private static final String[] PROJECTION_FROM = new String[] {
			"_id", "date",
			"from_me", "jid",
			"message", "read",
			"event_id",
			"ser_event_id",
			"roster_jid", "roster_head" };
	private static final String[] STATUS_QUERY = new String[] { "status_mode", "status_message" };


    /**
     * Copy of the emoji face map's keys, filled once in initData.
     */
    private List<String> mFaceMapKeys;
    private WindowManager.LayoutParams mWindowNanagerParams;
    private BaseAdapter mAdapter;

    private EmojiKeyboard mFaceRoot;

    private EditText mChatEditText;
	private InputMethodManager mInputMethodManager;
    private Button mSendMsgBtn;
    private ImageButton mFaceSwitchBtn;

    private MsgListView mMsgListView;

    /**
     * Whether the emoji panel is shown; the click, touch and back-key handlers keep it in step
     * with mFaceRoot's visibility.
     */
    private boolean mIsFaceShow = false;

    /**
     * Peer jid: first set lower-cased from the intent's data string, then in onCreate overwritten
     * by the INTENT_EXTRA_USERNAME extra and, when the consultation carries the relevant user id,
     * by that id plus Config.IM.
     */
    private String mWithJabberID = null;
    private ContentObserver mContactObserver = new ContactObserver();
	private ConsultObject mConsultObject;
	/**
	 * Task id of the latest user-card request; updateSuccess handles a reply only when its taskid
	 * equals this, so a reply to an earlier request is ignored once a newer one is launched.
	 */
	private String queryUserCardSerial;
	public static final String INTENT_EXTRA_USERNAME = ChatHistoryActivity.class.getName()
			+ ".username";
	public String getWithJabberID() {
		return mWithJabberID;
	}


	/**
	 * Switches to a new peer and service event only while no peer is set yet or the current jid,
	 * passed through ChatUtil.splitAndSaveServer, equals the logged-in user id; otherwise the call
	 * does nothing. It reruns the history query with the new service event id and requests the new
	 * peer's card. mConsultObject must be non-null, since its service event id is set without a
	 * check.
	 */
	public void setWithJabberID(String mWithJabberID,String serEventid) {
		if(StringUtil.isEmpty(this.mWithJabberID)||(!StringUtil.isEmpty(this.mWithJabberID)&&AppSession.getUserid().equals(ChatUtil.splitAndSaveServer(this, this.mWithJabberID)))){
			this.mWithJabberID = mWithJabberID;
			mConsultObject.setServiceeventid(serEventid);
			setChatWindowAdapter();
			doQueryUserCardReq(ChatUtil.splitAndSaveServer(this, mWithJabberID));
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		setCustomTitle();

		initData();
		initView();

		// The ConsultObject extra is optional; without it the header is hidden and the history is
		// queried by jid alone.
		mConsultObject = (ConsultObject)getIntent().getSerializableExtra("ConsultObject");
		// This query uses the jid from initData; mWithJabberID is reassigned further down, so a
		// history without ConsultObject is filtered by the intent's data string, not by the
		// username extra.
		setChatWindowAdapter();
		// Registered with descendants included, so a change to any roster row notifies
		// mContactObserver; onDestroy unregisters it.
		getContentResolver().registerContentObserver(
				RosterProvider.CONTENT_URI, true, mContactObserver);
		//最上面的问题信息提醒
		if (mConsultObject == null) {
			findViewById(R.id.ll_question_info).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_question_info).setVisibility(View.VISIBLE);
			TextView tvQuestion = (TextView) findViewById(R.id.tv_question);
			ConsultUtil.adjustConsult(tvQuestion,"问题："+mConsultObject.getConsultcontent(),mConsultObject.getConsultnature());
			AutoWrapLayout awlTags = (AutoWrapLayout) findViewById(R.id.awl_tags);
			HeadView photoIv = (HeadView) findViewById(R.id.dv_photo);
			RatingBar starMsv = (RatingBar) findViewById(R.id.msv_star);
			AttachInfo headPic = new AttachInfo();
			headPic.setId(mConsultObject.getServuserheadpic());
			photoIv.bindAttach(headPic);
			starMsv.setRating(StringUtil.getInteger(mConsultObject.getServicestar()));
			// A null or empty attribute list adds no chips, leaving the tag area empty.
			if (mConsultObject.getAttrlist() != null && !mConsultObject.getAttrlist().isEmpty()) {
				for(QueryConsultDetailResp.Crset.Attr item : mConsultObject.getAttrlist()){
					TextView tv = new TextView(this);
					tv.setText(item.getAttrvalue());
					tv.setBackgroundResource(R.drawable.bg_tab);
					tv.setTextColor(0xFFFFFFFF);
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(12f);
					tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					awlTags.addView(tv);
				}
			}
		}
		// The button gets a plain evaluation listener and is shown only while the service comment
		// equals "0"; with no ConsultObject it stays hidden.
		CustomTitleHelper mTitleHelper = getTitleHelper();
		mTitleHelper.getRightButton().setText("评价");
		mTitleHelper.getRightButton().setVisibility(View.VISIBLE);
		mTitleHelper.getRightButton().setBackgroundColor(Color.TRANSPARENT);
		mTitleHelper.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(ChatHistoryActivity.this, EvaluateActivity.class);
				i.putExtra("ConsultObject", mConsultObject);
				startActivity(i);
			}
		});
		if (mConsultObject != null && "0".equals(mConsultObject.getServicecomment())) {
			mTitleHelper.getRightButton().setVisibility(View.VISIBLE);
		} else {
			mTitleHelper.getRightButton().setVisibility(View.GONE);
		}


		Intent intent = getIntent();
		mWithJabberID = intent.getStringExtra(INTENT_EXTRA_USERNAME);

		// For the service role the peer is the asker: the asker's card is requested and the jid
		// becomes the asker id plus Config.IM. For the asking role the peer is the service user,
		// and no card is requested here.
		if (RoleUtil.isService()) {//当前账户身份是服务端。则应该显示的是提问端
			if (mConsultObject != null && StringUtil.isNotEmpty(mConsultObject.getConsultuserid())) {
				doQueryUserCardReq(mConsultObject.getConsultuserid());
				mWithJabberID = mConsultObject.getConsultuserid() + Config.IM;
			}
			setTitle("服务");
		} else {//当前账户身份是提问端。则应该显示的是服务端
			if (mConsultObject != null && StringUtil.isNotEmpty(mConsultObject.getServuserid())) {
				mWithJabberID = mConsultObject.getServuserid() + Config.IM;
			}
			setTitle("咨询");
		}
		// Under the same condition as above, the listener is replaced by one that opens the
		// evaluation only when the logged-in user asked the question, starting it for a result
		// with request code 999.
		if (mConsultObject != null && "0".equals(mConsultObject.getServicecomment())) {
			mTitleHelper = getTitleHelper();
			mTitleHelper.getRightButton().setText("评价");
			mTitleHelper.getRightButton().setVisibility(View.VISIBLE);
			mTitleHelper.getRightButton().setBackgroundColor(Color.TRANSPARENT);
			mTitleHelper.getRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isMyProblem()) {
						Intent i = new Intent(ChatHistoryActivity.this, EvaluateActivity.class);
						i.putExtra("ConsultObject", mConsultObject);
						startActivityForResult(i, 999);
					}
				}
			});
		}
	}

	/**
	 * True when the logged-in user id equals the consultation's asker id; callers must ensure
	 * mConsultObject is non-null.
	 */
	private boolean isMyProblem() {
		return AppSession.getUserid().equals(mConsultObject.getConsultuserid());
	}


	@Override
	protected void onResume() {
		super.onResume();
   }

	/**
	 * Unregisters the observer added in onCreate so the resolver stops calling back into the
	 * finished activity.
	 */
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(mContactObserver);
		super.onDestroy();
	}



	private void initData() {

		// The intent must carry data. Its lower-cased string form is the jid that
		// setChatWindowAdapter filters on when no ConsultObject is given.
		mWithJabberID = getIntent().getDataString().toLowerCase();

        Set<String> keySet = XXApp.getInstance_2().getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<>();
        mFaceMapKeys.addAll(keySet);
	}

	/**
	 * Builds the selection and starts an asynchronous query on ChatProvider; every finished query
	 * replaces the list's adapter with a new ChatAdapter over the returned cursor. Without a
	 * ConsultObject, rows match the peer jid; with one, they match the consultation event id.
	 */
	private void setChatWindowAdapter() {
		String selection;
		List<String> selectionArgs = new ArrayList<>();
		if (mConsultObject == null) {
			selection = "jid=?";
			selectionArgs.add(mWithJabberID);
		} else {
			selection = "event_id=?";
			selectionArgs.add(mConsultObject.getConsulteventid());
			if (!StringUtil.isEmpty(mConsultObject.getServiceeventid())) {
				// Example: with event ids E1 and S1 the selection becomes "event_id=? and
				// (length(ser_event_id) == 0 or ser_event_id = ?)" with arguments E1, S1. Rows
				// with an empty ser_event_id and rows tagged S1 both match, and rows tagged with
				// another service event are left out.
				selection = selection+" and (length("+"ser_event_id"+") == 0 or "
						+"ser_event_id"+" = ?)";
				selectionArgs.add(mConsultObject.getServiceeventid());
			}
		}
		AsyncQueryHandler aqh = new AsyncQueryHandler(getContentResolver()) {
			@Override
			protected void onQueryComplete(
					int token, Object cookie, Cursor cursor) {
				// AsyncQueryHandler runs this on the thread that created aqh. Each call builds a
				// fresh adapter rather than swapping the cursor of the old one.
				mAdapter = new ChatAdapter(ChatHistoryActivity.this,
						cursor, PROJECTION_FROM);
				mMsgListView.setAdapter(mAdapter);
				//永远显示最末条消息
				mMsgListView.setSelection(mAdapter.getCount()-1);
			}
		};
		// Token 0 and the null cookie are not read by the callback; the null sort order leaves row
		// order to the provider.
		aqh.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM,
				selection, selectionArgs.toArray(new String[0]), null);
	}



    /**
     * Hides the input bar; the emoji, key, text and click handlers below are still attached to the
     * input, send and emoji views.
     */
    private void initView() {
		this.findViewById(R.id.inputBar).setVisibility(View.GONE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindowNanagerParams = getWindow().getAttributes();

        mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
        mMsgListView.setOnTouchListener(this);
        mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);

        mSendMsgBtn = (Button) findViewById(R.id.send);
        mFaceSwitchBtn = (ImageButton) findViewById(R.id.face_switch_btn);

        mChatEditText = (EditText) findViewById(R.id.input);
        mFaceRoot = (EmojiKeyboard) findViewById(R.id.face_ll);
        mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
            //选择了某个表情
            @Override
            public void onEmojiSelected(String key) {
                EmojiKeyboard.input(mChatEditText, key);
            }

            //这里发送一个删除指令
            @Override
            public void onBackspace() {
                EmojiKeyboard.backspace(mChatEditText);
            }
        });



        mChatEditText.setOnTouchListener(this);
        mChatEditText.setOnKeyListener(new View.OnKeyListener() {

            //按下返回键要隐藏表情布局
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Back is consumed, hiding the emoji panel, when the window's soft input mode is
                // SOFT_INPUT_STATE_VISIBLE or the panel is shown; otherwise false lets normal back
                // handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || mIsFaceShow)) {
                    mFaceRoot.setVisibility(View.GONE);
                    mIsFaceShow = false;
                    ret = true;
                }
                return ret;
            }
        });


        mChatEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //当输入框有内容的时候，发送按钮可用
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mSendMsgBtn.setEnabled(true);
                } else {
                    mSendMsgBtn.setEnabled(false);
                }
            }
        });
        mFaceRoot.setVisibility(View.GONE);
        mFaceSwitchBtn.setOnClickListener(this);
        mSendMsgBtn.setOnClickListener(this);
    }

	/**
	 * Pull-to-refresh loads nothing: the indicator is stopped at once, and pull-load was disabled
	 * in initView.
	 */
	@Override
	public void onRefresh() {
		mMsgListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}



    /**
     * Toggles between the emoji panel and the soft keyboard, swapping the switch icon and
     * mIsFaceShow to match; the sleep blocks the main thread for 80 ms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_switch_btn:
                if (!mIsFaceShow) {
                    mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);//隐藏软键盘
                    try {
                        Thread.sleep(80);//等待软键盘收起后再显示表情布局
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mFaceRoot.setVisibility(View.VISIBLE);
                    mFaceSwitchBtn.setImageResource(R.drawable.aio_keyboard);
                    mIsFaceShow = true;
                } else {
                    mFaceRoot.setVisibility(View.GONE);
                    mInputMethodManager.showSoftInput(mChatEditText, 0);
                    mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                    mIsFaceShow = false;
                }
                break;
        }

    }

    /**
     * Touching the list or the input closes the emoji panel and resets the switch icon; the list
     * also hides the keyboard, while the input shows it. Returning false leaves the event to the
     * view's own handling, so scrolling and focusing still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.msg_listView://消息列表
                mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                mFaceRoot.setVisibility(View.GONE);
                mIsFaceShow = false;
                break;
            case R.id.input:
                mInputMethodManager.showSoftInput(mChatEditText, 0);
                mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                mFaceRoot.setVisibility(View.GONE);
                mIsFaceShow = false;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Its Handler is created with the activity, so onChange runs on that thread; it only logs, so
     * roster changes do not requery the chat list.
     */
    private class ContactObserver extends ContentObserver {

		public ContactObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
   			L.d("ContactObserver.onChange: " + selfChange);
		}
	}

	/**
	 * Connection status changes are ignored by this screen.
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}


	/**
	 **描述 通过用户id获取用户信息，包括头像信息
	 */
	private void doQueryUserCardReq(String consulterid) {
		// The task id from launchRequest is kept in queryUserCardSerial so updateSuccess can tell
		// this reply from other requests' replies.
		QueryUserCardReq infoReq = new QueryUserCardReq();
		QueryUserCardReq.Tagset tagset = new QueryUserCardReq.Tagset();
		tagset.setUserid(consulterid);
		infoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(infoReq);
		queryUserCardSerial = launchRequest(params, QueryUserCardResp.class);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		if(taskid.equals(queryUserCardSerial)) {
			QueryUserCardResp consulterInfo = (QueryUserCardResp)responseBody;
			mConsultObject.setConsultheadpic(consulterInfo.getTagset().getHeadpic());
			L.d("markAsRead: " + ChatProvider.ROSTER_URI);
			ContentValues values = new ContentValues();
			values.put("roster_jid", mWithJabberID);
			values.put("roster_head", consulterInfo.getTagset().getHeadpic());
			getContentResolver().update(ChatProvider.ROSTER_URI, values, "roster_jid" + "=?",
					new String[] { mWithJabberID });
			//酌情刷新全部的布局
			headLoadHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Handler built with the activity, so messages run on that thread. For the service role it
	 * binds the asker's picture just fetched; otherwise it binds the service user's picture from
	 * the ConsultObject. It then redraws the list, assuming mAdapter was already set by a finished
	 * query.
	 */
	private Handler headLoadHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			HeadView photoDv = (HeadView) findViewById(R.id.dv_photo);
			AttachInfo attach = new AttachInfo();
			if (RoleUtil.isService()) {
				attach.setId(mConsultObject.getConsultheadpic());
				photoDv.bindAttach(attach);
			} else {
				attach.setId(mConsultObject.getServuserheadpic());
				photoDv.bindAttach(attach);
			}
			mAdapter.notifyDataSetChanged();
			return false;
		}
	});
}
