/*
 * Shows the chat screen for one consultation between a consulting user and a service user, with
 * messages read from the chat content provider and sent through a bound XMPP service. onCreate
 * reads the ConsultObject and the peer JID from the intent, builds the question header and the
 * evaluate button, and starts an asynchronous query that fills a ChatAdapter. The service is bound
 * each time the window gains focus and unbound when it loses focus; once connected, it logs in
 * with stored credentials if needed and, after 500 ms, sends any pending first answer. While the
 * consultation waits for an answer, input is disabled and a timer updates two waiting numbers,
 * which are saved to shared preferences in onStop and read back in changeEditStatus. Each HTTP
 * request keeps its serial id in a field so that updateSuccess can tell which response arrived.
 */
package com.elterel.finhelpers.activity;

import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.ChatAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.app.XXApp;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.RosterProvider;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.FirstAnswerReq;
import com.elterel.finhelpers.meta.req.InviteToEvalueteReq;
import com.elterel.finhelpers.meta.req.QueryUserCardReq;
import com.elterel.finhelpers.meta.req.ServiceConfirmReq;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.service.IConnectionStatusCallback;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.ui.AutoWrapLayout;
import com.elterel.finhelpers.ui.swipeback.SwipeBackActivity;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.ui.xlistview.MsgListView;
import com.elterel.finhelpers.util.AnswerNumThead;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.L;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;
import com.elterel.finhelpers.util.XMPPHelper;
import com.way.ui.emoji.EmojiKeyboard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class ChatActivity extends SwipeBackActivity implements
		View.OnTouchListener, View.OnClickListener, MsgListView.IXListViewListener,
        IConnectionStatusCallback {
	/**
	 * Intent extra key for the peer JID, made unique by the class name prefix; onCreate and
	 * updateContactStatus both read it.
	 */
	public final static String INTENT_EXTRA_USERNAME = ChatActivity.class
			.getName() + ".username";
	private MsgListView mMsgListView;
	private EditText mChatEditText;
	private Button mSendMsgBtn;
	/**
	 * True while the emoji panel is the active input panel; onClick, onTouch, the back-key handler
	 * and changeEditStatus keep it in step with the panel's visibility.
	 */
	private boolean mIsFaceShow = false;
	private ImageButton mFaceSwitchBtn;
	private EmojiKeyboard mFaceRoot;
	private InputMethodManager mInputMethodManager;
	private List<String> mFaceMapKeys;
	private WindowManager.LayoutParams mWindowNanagerParams;
	/**
	 * Peer JID, used as the send target, the service bind URI and the roster lookup key. initData
	 * first sets it from the lowercased intent data, then onCreate overwrites it from the extra
	 * and from the ConsultObject.
	 */
	private String mWithJabberID = null;
	private ChatAdapter mAdapter;
    private ConsultObject mConsultObject;
    private CustomTitleHelper mTitleHelper;
    private TextView tvShowWaiting;
    private View llShowWaiting;
    private Timer mTimerNum;
    /**
     * Set to false when setWithJabberID receives a JID containing "admin"; after that, send and
     * invite only show the service-ended toast.
     */
    private boolean isdoChat = true;
	/**
	 * Columns requested from ChatProvider and passed to ChatAdapter as its column list.
	 */
	private static final String[] PROJECTION_FROM = new String[] {
			"_id", "date",
			"from_me", "jid",
			"message", "read",
			"event_id", "ser_event_id",
            "roster_jid", "roster_head" };

	/**
	 * Roster columns read by updateContactStatus for the peer's presence.
	 */
	private static final String[] STATUS_QUERY = new String[] {
			"status_mode",
			"status_message", };

	private XXService mXxService;

	private ContentObserver mContactObserver = new ContactObserver();
	
	/**
	 * The two numbers shown in the waiting text. They come from the saved "a,b" preference or from
	 * AnswerNumThead callbacks, and onStop saves them back.
	 */
	private int numA = 0, numB = 0;

	public String getWithJabberID() {
		return mWithJabberID;
	}

    /**
     * Switches the peer only when the new JID is non-empty and either no peer is set yet or the
     * current peer's id (from splitAndSaveServer) equals the logged-in user id. In that case it
     * stores the service user and service event, clears waiting, enables input, requeries the
     * messages and fetches the new peer's card. Otherwise, a non-empty JID containing "admin"
     * marks the service as ended.
     */
    public void setWithJabberID(String beWithJabberID, String serEventid) {
        if ( StringUtil.isNotEmpty(beWithJabberID)
                && ( StringUtil.isEmpty(mWithJabberID)
                || (!StringUtil.isEmpty(mWithJabberID) && AppSession.getUserid().equals(ChatUtil.splitAndSaveServer(this, mWithJabberID)))) ){
            mWithJabberID = beWithJabberID;
            mConsultObject.setServuserid(ChatUtil.splitAndSaveServer(this, mWithJabberID));
            mConsultObject.setServiceeventid(serEventid);
            mConsultObject.setWaitingForAnswer(false);
            changeEditStatus(true);
            // Requery so that the list filter picks up the service event id stored just above.
            setChatWindowAdapter();
            doQueryUserCardReq(ChatUtil.splitAndSaveServer(this, beWithJabberID));
        }else if(StringUtil.isNotEmpty(beWithJabberID) && beWithJabberID.contains("admin")){
            isdoChat = false;
        }
	}
	
	/**
	 * Enables or disables the input controls. Disabling also shows the waiting panel, restores the
	 * saved counts and starts a timer that feeds new counts to the UI.
	 */
	protected void changeEditStatus(boolean editeEnable){
		mChatEditText.setEnabled(editeEnable);
		mSendMsgBtn.setClickable(editeEnable);
		mFaceSwitchBtn.setClickable(editeEnable);
		if(editeEnable){
			llShowWaiting.setVisibility(View.GONE);
        }else{
        	llShowWaiting.setVisibility(View.VISIBLE);
        	
        	// onStop saves the counts as "numA,numB", so "3,12" gives numA 3 and numB 12. The
        	// indexOf > 0 test requires at least one character before the comma.
        	String answerNum = SysSharePres.getInstance().getString("event_"+mConsultObject.getConsulteventid());
			if(!StringUtil.isEmpty(answerNum)&&answerNum.indexOf(",")>0){
				numA = Integer.valueOf(answerNum.split(",")[0]);
				numB = Integer.valueOf(answerNum.split(",")[1]);
				tvShowWaiting.setText(Html.fromHtml(getString(R.string.waiting_for_answer,numA,numB)));
			}
        	
        	// Scheduled once with a 1000 ms delay. The callback runs on the timer thread, so it
        	// only updates the fields and posts to refreshAnswerNumHandler, which sets the text on
        	// the handler's thread.
        	mTimerNum = new Timer();
        	mTimerNum.schedule(new AnswerNumThead(new AnswerNumThead.OnNumChangeLisenter() {
				@Override
				public void onNumchange(int connum, int answernum) {
					numA = connum;
					numB = answernum;
					refreshAnswerNumHandler.sendEmptyMessage(0);
				}
			}, numA, numB), 1000);


        }
		// The evaluate button and the emoji panel follow the enabled state, and mIsFaceShow is set
		// to match the panel's new visibility.
		mTitleHelper.getRightButton().setVisibility(editeEnable?View.VISIBLE:View.GONE);
		mFaceRoot.setVisibility(editeEnable?View.VISIBLE:View.GONE);
		mIsFaceShow = editeEnable;
		mMsgListView.setFocusable(editeEnable);
		
	}

	/**
	 * unbindService throws IllegalArgumentException for a connection that isn't bound. Catching it
	 * lets both focus loss and onDestroy call this without tracking the bind state.
	 */
	private void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			L.e("Service wasn't bound!");
		}
	}

	/**
	 * The peer JID is passed to the service as the intent's data URI; BIND_AUTO_CREATE starts the
	 * service if it isn't running.
	 */
	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, XXService.class); 
		Uri chatURI = Uri.parse(mWithJabberID);
		mServiceIntent.setData(chatURI);
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestCustomTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
        setCustomTitle();
        // initData and initView must run before setChatWindowAdapter, whose query uses
        // mWithJabberID from the intent data and whose callback uses mMsgListView.
        initData();
        initView();
        mConsultObject = (ConsultObject) getIntent().getSerializableExtra("ConsultObject");
        // The query is built from the JID and ConsultObject as they stand here; the reassignment
        // of mWithJabberID further below does not rerun it.
        setChatWindowAdapter();
		// Roster changes under this URI, including descendant URIs, trigger updateContactStatus
		// through ContactObserver; onDestroy unregisters it.
		getContentResolver().registerContentObserver(
				RosterProvider.CONTENT_URI, true, mContactObserver);

        if(mConsultObject==null){
            findViewById(R.id.ll_question_info).setVisibility(View.GONE);
        }else{
            TextView tvQuestion = (TextView) findViewById(R.id.tv_question);
            tvQuestion.setText("问题："+mConsultObject.getConsultcontent());
            AutoWrapLayout awlTags = (AutoWrapLayout) findViewById(R.id.awl_tags);
            if(mConsultObject.getAttrlist()!=null && !mConsultObject.getAttrlist().isEmpty()){
                awlTags.setVisibility(View.GONE);
                // Each attribute value becomes a white, centered, 12sp label with the tab
                // background, added to the wrapping tag layout.
                for(QueryConsultDetailResp.Crset.Attr item : mConsultObject.getAttrlist()){
                    TextView tv = new TextView(this);
                    tv.setText(item.getAttrvalue());
                    tv.setBackgroundResource(R.drawable.bg_tab);
                    tv.setTextColor(Color.WHITE);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(12.f);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    awlTags.addView(tv);
                }
            }
        }
        mTitleHelper = getTitleHelper();
        // Labelled "评价" (evaluate) when the consultation belongs to the current user, otherwise
        // "邀请评价" (invite to evaluate).
        mTitleHelper.getRightButton().setText(mConsultObject != null && ConsultUtil.isMyProblem(mConsultObject.getConsultuserid())?"评价":"邀请评价");
        mTitleHelper.getRightButton().setVisibility(View.VISIBLE);
        mTitleHelper.getRightButton().setBackgroundColor(Color.TRANSPARENT);
        mTitleHelper.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The owner opens EvaluateActivity with request code 999, and onActivityResult
                // closes this screen on RESULT_OK. The other side sends an invite request and,
                // unless the channel type is "0", also posts a prompt in the chat. Once isdoChat
                // is false, it only shows the service-ended toast.
                if(ConsultUtil.isMyProblem(mConsultObject.getConsultuserid())){
                    Intent intent = new Intent(ChatActivity.this, EvaluateActivity.class);
                    intent.putExtra("ConsultObject", mConsultObject);
                    startActivityForResult(intent, 999);
                }else if(isdoChat){
                    doInviteToEvalueteReq();
                    if(!"0".equals(mConsultObject.getChanneltype())){
                        sendMessageIfNotNull("烦请点击右上角对本次服务进行评价，感谢您的参与！");
                    }
                }else{
                    CustomToast.shortShow("咨询方已评价，本次服务已结束");
                }
            }
        });

        // The extra sets the peer first; a ConsultObject id then replaces it with id plus
        // Config.IM. A service user chats with the consulting user, and a consulting user chats
        // with the service user. For example, a consult user id "u1" gives "u1"+Config.IM.
        mWithJabberID = getIntent().getStringExtra(INTENT_EXTRA_USERNAME);
        if(RoleUtil.isService()){
            if(mConsultObject!=null && StringUtil.isNotEmpty(mConsultObject.getConsultuserid())){
                doQueryUserCardReq(mConsultObject.getConsultuserid());
                mWithJabberID = mConsultObject.getConsultuserid()+Config.IM;
            }
            setTitle("服务");
            LogUtil.i("xxxxxxxxx--ChatActivity--xxxxxxxxx","服务"+mWithJabberID);
        }else{
            if(mConsultObject!=null && StringUtil.isNotEmpty(mConsultObject.getServuserid())){
                mWithJabberID = mConsultObject.getServuserid()+Config.IM;
            }
            setTitle("咨询");
            LogUtil.i("xxxxxxxxx--ChatActivity--xxxxxxxxx","咨询"+mWithJabberID);
        }
        LogUtil.i("xxxxxxxxx--ChatActivity--xxxxxxxxx",mWithJabberID);
        // Unread rows for this consultation event are marked read half a second after creation.
        if (mConsultObject != null && StringUtil.isNotEmpty(mConsultObject.getConsulteventid())) {
            markAsReadDelayed(mConsultObject.getConsulteventid());
        }
	}

    /**
     * Posts markAsRead after 500 ms on a Handler tied to the calling thread's looper.
     */
    private void markAsReadDelayed(final String id) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markAsRead(id);
            }
        }, 500);
    }

    /**
     * Sets read to 1 on every chat row of this event id whose read column is still '0'; rows
     * already read are not touched.
     */
    private void markAsRead(final String id) {
        Uri rowuri = Uri.parse("content://com.elterel.finhelpers.provider.Chats/chats");
        L.d("markAsRead: " + rowuri);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        getContentResolver().update(rowuri, values,
                "event_id = ? and read = '0'",
                new String[] { id });
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// While the consultation waits for an answer, input is disabled again on every resume,
		// which also restarts the counter timer that onStop cancels.
		if(mConsultObject != null && mConsultObject.isWaitingForAnswer()){
			changeEditStatus(false);
		}
        updateContactStatus();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mTimerNum!=null){
			mTimerNum.cancel();
        }
		if(mConsultObject != null){
			// Saved as "numA,numB" under "event_<consult event id>" so that the next
			// changeEditStatus(false) resumes from these counts.
			SysSharePres.getInstance().putString("event_"+mConsultObject.getConsulteventid(), numA+","+numB);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the EvaluateActivity request code; a successful evaluation closes the chat.
        if(requestCode==999 && resultCode==RESULT_OK){
            finish();
        }
    }

    /* 查询联系人状态更新状态 */
	private void updateContactStatus() {
		Cursor cursor = getContentResolver()
				.query(RosterProvider.CONTENT_URI, STATUS_QUERY,
						"jid = ?",
						new String[] { mWithJabberID }, null);
		int MODE_IDX = cursor.getColumnIndex("status_mode");
		int MSG_IDX = cursor.getColumnIndex("status_message");
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int status_mode = cursor.getInt(MODE_IDX);
			String status_message = cursor.getString(MSG_IDX);
			L.d("contact status changed: " + status_mode + " " + status_message);
			setTitle(XMPPHelper.splitJidAndServer(getIntent().getStringExtra(
					INTENT_EXTRA_USERNAME)));
		}
		cursor.close();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only while focus is held, because losing focus has already unbound the service
		// in onWindowFocusChanged.
		if (hasWindowFocus())
			unbindXMPPService();
		getContentResolver().unregisterContentObserver(mContactObserver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Binding follows window focus, so each time focus returns the service is bound again and
		// onServiceConnected runs again.
		if (hasFocus) {
			// bind to Service
			bindXMPPService();
		} else {
			unbindXMPPService();
		}
	}
	
	private void initData(){
		// The intent must carry a data URI; the JID is lowercased before any lookup.
		mWithJabberID = getIntent().getDataString().toLowerCase();
		// Copies the app's face map keys into a list.
		Set<String> keySet = XXApp.getInstance_2().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}
	
	/**
	 * Without a ConsultObject, selects the peer's messages by JID. With one, it selects by consult
	 * event id and, if a service event id exists, also requires ser_event_id to be empty or to
	 * match. For example, consult "E1" and service "S2" give "event_id = ? and
	 * (length(ser_event_id) == 0 or ser_event_id = ?)" with args ["E1","S2"].
	 */
	private void setChatWindowAdapter() {
        String selection = null;
        String[] selectionArgs;
		if(mConsultObject==null){
            selection = "jid = ?";
            selectionArgs = new String[] { String.valueOf(mWithJabberID) };
        }else{
            selection = "event_id = ?";
            selectionArgs = new String[] { String.valueOf(mConsultObject.getConsulteventid()) };
            if(!StringUtil.isEmpty(mConsultObject.getServiceeventid())){
                selection += " and (length(ser_event_id) == 0 or ser_event_id = ?)";
                selectionArgs = new String[] { String.valueOf(mConsultObject.getConsulteventid()),
                        String.valueOf(mConsultObject.getServiceeventid()) };
            }
        }
		new AsyncQueryHandler(getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				// Runs on the thread that created the handler once the query finishes; each query
				// builds a new adapter over the returned cursor.
				mAdapter = new ChatAdapter(ChatActivity.this, cursor,
						PROJECTION_FROM);
                mAdapter.setMyProblem(mConsultObject != null && ConsultUtil.isMyProblem(mConsultObject.getConsultuserid()));
				mMsgListView.setAdapter(mAdapter);
				// Scrolls to the newest message at the bottom of the list.
				mMsgListView.setSelection(mAdapter.getCount() - 1);
			}

		}.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM,
				selection, selectionArgs, null);
	}
	
	private void initView(){
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mWindowNanagerParams = getWindow().getAttributes();
		mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
		mMsgListView.setOnTouchListener(this);
		// Load-more is off, and a pull-refresh only ends its own animation in onRefresh.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);
		mSendMsgBtn = (Button) findViewById(R.id.send);
		mFaceSwitchBtn = (ImageButton) findViewById(R.id.face_switch_btn);
		mChatEditText = (EditText) findViewById(R.id.input);

		mFaceRoot = (EmojiKeyboard) findViewById(R.id.face_ll);
		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
			@Override
			public void onEmojiSelected(String res) {
				EmojiKeyboard.input(mChatEditText, res);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(mChatEditText);
			}
		});
		
		mChatEditText.setOnTouchListener(this);
		mChatEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back consumes the key and hides the emoji panel when the soft input state is
				// visible or the panel is shown; otherwise it returns false so the default back
				// handling runs.
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							|| mIsFaceShow) {
						mFaceRoot.setVisibility(View.GONE);
						mIsFaceShow = false;
						flag = true;
					}
				}
				return flag;
			}
		});
		mChatEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is enabled only while the input holds at least one character.
				if (s.length() > 0) {
					mSendMsgBtn.setEnabled(true);
				} else {
					mSendMsgBtn.setEnabled(false);
				}
			}
		});
		mFaceSwitchBtn.setOnClickListener(this);
		mSendMsgBtn.setOnClickListener(this);
		
		tvShowWaiting = (TextView) findViewById(R.id.tv_waiting_for_answer);
		llShowWaiting = findViewById(R.id.ll_waiting_for_answer);
		
		// Starts the waiting text with numA and numB at their initial 0.
		tvShowWaiting.setText(Html.fromHtml(getString(R.string.waiting_for_answer,numA, numB)));
	}
	
	
	/**
	 * Ignores the message content and redraws the waiting text from the current numA and numB
	 * fields.
	 */
	public Handler refreshAnswerNumHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			tvShowWaiting.setText(Html.fromHtml(getString(R.string.waiting_for_answer,numA, numB)));
			return false;
		}
	});

	/**
	 * Posted 500 ms after each service connection. It sends the prepared answer at most once: the
	 * flag is cleared before sending, so later reconnects skip it. The answer is posted to the
	 * chat and then reported to the server.
	 */
	public Handler sendFristAnswerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			if (mConsultObject.isNeedSendAnswer()) {
				LogUtil.e("XXXXXXXXXXXXXXXXXXXX", "sendFristAnswerHandler");
				mConsultObject.setNeedSendAnswer(false);
				sendMessageIfNotNull(mConsultObject.getAnswercontent());
				doFirstAnswerReq(mConsultObject.getServiceeventid(), mConsultObject.getAnswercontent());
			}
			return false;
		}
	});

	@Override
	public void onRefresh() {
		// There is no older history to fetch, so a pull only ends the refresh animation.
		mMsgListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face_switch_btn:
			// Hides the soft keyboard, pauses the UI thread for 80 ms, then shows the emoji panel
			// and switches the icon to a keyboard. The other branch reverses this.
			if (!mIsFaceShow) {
				mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mFaceRoot.setVisibility(View.VISIBLE);
				mFaceSwitchBtn.setImageResource(R.drawable.aio_keyboard);
				mIsFaceShow = true;
				break;
			}
			mFaceRoot.setVisibility(View.GONE);
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
			mIsFaceShow = false;
			break;
		case R.id.send:
            if(isdoChat){
                // While waiting for an answer, the typed text is not sent. Instead, a local system
                // message with direction 0 and empty JIDs is saved under the consult event id, so
                // it shows in this event's list, and the input text is kept.
                if(mConsultObject.isWaitingForAnswer()){
                    FinMessage sysMsg = new FinMessage();
                    sysMsg.setEventid(mConsultObject.getConsulteventid());
                    sysMsg.setMessage("正在为您转接，请稍后。。。");
                    sysMsg.setSerEventid("");
                    sysMsg.setJID("");
                    sysMsg.setDirection(0);
                    sysMsg.setTime(Calendar.getInstance().getTimeInMillis());
                    ChatUtil.saveMsgToDB(this, sysMsg);
                    return;
                }
                sendMessageIfNotNull();
                // Confirms the service with the server once, on the first send; the flag is
                // cleared before the request goes out.
                if(mConsultObject.isNeedConfirmService()){
                    mConsultObject.setNeedConfirmService(false);
                    doServiceConfirmReq(mConsultObject.getServiceeventid());
                }
            }else{
                CustomToast.shortShow("咨询方已评价，本次服务已结束");
            }
			break;
		default:
			break;
		}
	}

	private void sendMessageIfNotNull() {
		sendMessageIfNotNull(mChatEditText.getText().toString());
	}

	/**
	 * Empty strings are ignored. Event ids stay empty when there is no ConsultObject. Before
	 * sending, it logs in with the stored account and password if the service isn't authenticated.
	 * The input is cleared even when no service is bound.
	 */
	private void sendMessageIfNotNull(String message) {
		if (message.length() >= 1) {
			if (mXxService != null) {
				String eventid = "";
				if (mConsultObject != null) {
					eventid = mConsultObject.getConsulteventid();
				}
				String serEventid = "";
				if (mConsultObject != null) {
					serEventid = mConsultObject.getServiceeventid();
				}
				FinMessage mMsg = new FinMessage();
				mMsg.setEventid(eventid);
				mMsg.setSerEventid(serEventid);
				mMsg.setMessage(message);
				mMsg.setJID(mWithJabberID);

				if (!mXxService.isAuthenticated()) {
					String usr = PreferenceUtils.getPrefString(ChatActivity.this, "account", "");
					String password = PreferenceUtils.getPrefString(
							ChatActivity.this, "password",
							"");
					mXxService.Login(ChatUtil.splitAndSaveServer(this, usr),password);
				}
				mXxService.sendMessage(mMsg);
			}
			mChatEditText.setText("");
			mSendMsgBtn.setEnabled(false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.msg_listView:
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
		}
		return false;
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}

	/**
	 * Uses a Handler made on the constructing thread, so onChange and its roster query are
	 * dispatched there.
	 */
	private class ContactObserver extends ContentObserver {
		public ContactObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			L.d("ContactObserver.onChange: " + selfChange);
			updateContactStatus();
		}
	}

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers this activity for connection-status callbacks and logs in with stored
            // credentials if needed, before the first-answer message is posted.
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(ChatActivity.this);
            if (!mXxService.isAuthenticated()) {
                String usr = PreferenceUtils.getPrefString(ChatActivity.this, "account", "");
                String password = PreferenceUtils.getPrefString(
                        ChatActivity.this, "password",
                        "");
                mXxService.Login(ChatUtil.splitAndSaveServer(ChatActivity.this, usr),password);
            }
            // 延迟500毫秒发送首次回复
            sendFristAnswerHandler.sendEmptyMessageDelayed(0, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }

    };

    /**
     * 查询用户信息
     */
    private String queryUserCardSerial;
    /**
     * The returned serial is kept so that updateSuccess can recognize this response and cast it to
     * QueryUserCardResp.
     */
    private void doQueryUserCardReq(String consulterid){
        QueryUserCardReq infoReq = new QueryUserCardReq();
        QueryUserCardReq.Tagset tagset = new QueryUserCardReq.Tagset();
        tagset.setUserid(consulterid);
        infoReq.setTagset(tagset);

        RequestParams params = new RequestParamsCrm(infoReq);
        queryUserCardSerial = launchRequest(params, QueryUserCardResp.class);
    }

    /**
     * 服务回复
     */
    private String firstAnswerSerial;
    /**
     * Reports the first answer with the service event id, the answer text and the ConsultObject's
     * answer attributes; no response body class is given.
     */
    private void doFirstAnswerReq(String serviceeventid, String answercontent){
        FirstAnswerReq answerReq = new FirstAnswerReq();
        FirstAnswerReq.Tagset tagset = new FirstAnswerReq.Tagset();
        tagset.setServiceeventid(serviceeventid);
        tagset.setAnswercontent(answercontent);
        answerReq.setTagset(tagset);
        FirstAnswerReq.Crset crset = new FirstAnswerReq.Crset();
        crset.setAttrlist(mConsultObject.getAnswerAttrlist());
        answerReq.setCrset(crset);

        RequestParams params = new RequestParamsCrm(answerReq);
        firstAnswerSerial = launchRequest(params, null);
    }

    /**
     * 服务确认
     */
    private void doServiceConfirmReq(String serviceeventid){
        ServiceConfirmReq answerReq = new ServiceConfirmReq();
        ServiceConfirmReq.Tagset tagset = new ServiceConfirmReq.Tagset();
        tagset.setServiceeventid(serviceeventid);
        tagset.setConfirmaction("1");
        answerReq.setTagset(tagset);

        RequestParams params = new RequestParamsCrm(answerReq);
        firstAnswerSerial = launchRequest(params, null);
    }

    /**
     * 邀请评价
     */
    private String inviteEvalueteSerial;
    /**
     * Shows a progress dialog, then sends the invitation with the consulter's id and JID (id plus
     * Config.IM), the consult event, the service event as the evaluated event, and the current
     * user as both service user and requester.
     */
    private void doInviteToEvalueteReq(){
        showProgressDialog();
        InviteToEvalueteReq evalueteReq = new InviteToEvalueteReq();
        InviteToEvalueteReq.Tagset tagset = new InviteToEvalueteReq.Tagset();
        tagset.setChanneltype(mConsultObject.getChanneltype());
        tagset.setConsulterid(mConsultObject.getConsultuserid());
        tagset.setConsulteventid(mConsultObject.getConsulteventid());
        tagset.setConsultertigaseuid(mConsultObject.getConsultuserid() + Config.IM);
        tagset.setServuserid(AppSession.getUserid());
        tagset.setEvaluatedeventid(mConsultObject.getServiceeventid());
        tagset.setUserid(AppSession.getUserid());
        evalueteReq.setTagset(tagset);

        RequestParams params = new RequestParamsCrm(evalueteReq);
        inviteEvalueteSerial = launchRequest(params, null);
    }

    /**
     * The serial decides the branch. A user card stores the head picture, writes roster_jid and
     * roster_head into ROSTER_URI rows matching the peer JID, binds the header photo and refreshes
     * the list. A successful invite shows a toast and sets RESULT_OK.
     */
    @Override
    public void updateSuccess(String taskid, HttpResponse response,
                              Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        if(taskid.equals(queryUserCardSerial)){
            QueryUserCardResp consulterInfo = (QueryUserCardResp) responseBody;
            mConsultObject.setConsultheadpic(consulterInfo.getTagset().getHeadpic());

            L.d("markAsRead: " + ChatProvider.ROSTER_URI);
            ContentValues values = new ContentValues();
            values.put("roster_jid", mWithJabberID);
            values.put("roster_head", consulterInfo.getTagset().getHeadpic());
            getContentResolver().update(ChatProvider.ROSTER_URI, values,
                    "roster_jid = ?", new String[] { String.valueOf(mWithJabberID) });

            HeadView photoDv = (HeadView) findViewById(R.id.dv_photo);
            AttachInfo attach = new AttachInfo();
            // A service user sees the consulting user's picture; a consulting user sees the
            // service user's picture.
            if (RoleUtil.isService()) {
                attach.setId(mConsultObject.getConsultheadpic());
                photoDv.bindAttach(attach);
            } else {
                attach.setId(mConsultObject.getServuserheadpic());
                photoDv.bindAttach(attach);
            }
            mAdapter.notifyDataSetChanged();
        }else if(taskid.equals(inviteEvalueteSerial)){
            CustomToast.shortShow("邀请评价成功！");
            setResult(RESULT_OK);
        }else if(taskid.equals(firstAnswerSerial)){

        }
    }
}
