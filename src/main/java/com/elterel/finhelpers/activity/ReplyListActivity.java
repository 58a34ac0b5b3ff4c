/*
 * Shows the replies to one consult and lets the user open a chat with a replying service user. The
 * consult arrives as an intent extra read in setAdapter. doQueryConsultDetailReq fetches its
 * service list on every start and whenever chat provider content changes, and updateSuccess loads
 * that list into the adapter and header. While the consult is still waiting, the counters numA and
 * numB are shown, advanced by a timer task and saved per consult event in onStop. The XMPP service
 * is bound in onResume and unbound in onPause, logging in with stored credentials when it is not
 * yet authenticated.
 */
package com.elterel.finhelpers.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.PeplyAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseListActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.meta.req.QueryConsultDetailReq;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.util.AnswerNumThead;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.L;
import com.elterel.finhelpers.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ReplyListActivity extends BaseListActivity {

    /**
     * Created with the activity on the main thread, so the chat observer built on it gets onChange
     * there and may touch views.
     */
    private Handler mainHandler = new Handler();
    private ChatObserver chatObserver = new ChatObserver();
    private ContentResolver mContentResolver;

    private XXService mXxService;
    private ConsultObject mConsult;

    private TextView tvShowWaiting; // 等待答复
    private View llShowWaiting;

    private PeplyAdapter mAdapter; // 适配器

    /**
     * Latest detail response; toChat reads its attribute list, so it stays null until the first
     * query succeeds.
     */
    private QueryConsultDetailResp resp;
    /**
     * Task id of the latest detail query; updateSuccess compares against it to ignore results of
     * other requests.
     */
    private String queryConsultDetailSerial;
    private TextView tvNumReply;
    private TextView tvProblemInfo;

    /**
     * Waiting-for-answer counters shown in the banner, restored from and saved to shared
     * preferences under the consult's event key.
     */
    private int numA = 0;
    private int numB = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestCustomTitle();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.reply_list_activity);

        tvNumReply = (TextView) findViewById(R.id.tv_num_reply);
        tvProblemInfo = (TextView) findViewById(R.id.tv_problem_info);

        tvShowWaiting = (TextView) findViewById(R.id.tv_waiting_for_answer);
        llShowWaiting = findViewById(R.id.ll_waiting_for_answer);

        // Shows 0 and 0 until onResume restores saved values.
        tvShowWaiting.setText(Html.fromHtml(getString(R.string.waiting_for_answer, numA, numB)));

        setCustomTitle();
        setTitle("我的咨询");

        mContentResolver = getContentResolver();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Send query to the service
        doQueryConsultDetailReq();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindXMPPService();

        // Relies on mConsult having been read from the intent by setAdapter.
        if (mConsult.isWaitingForAnswer()) {
            llShowWaiting.setVisibility(View.VISIBLE);

            // The saved value has the form "numA,numB", e.g. "3,5" gives numA 3 and numB 5;
            // requiring the comma index to be above zero also rejects a string that starts with a
            // comma.
            String answerNum = SysSharePres.getInstance().getString("event_" + mConsult.getConsulteventid());
            if (!StringUtil.isEmpty(answerNum) && answerNum.indexOf(",") > 0) {
                numA = Integer.valueOf(answerNum.split(",")[0]);
                numB = Integer.valueOf(answerNum.split(",")[1]);

                tvShowWaiting.setText(Html.fromHtml(getString(R.string.waiting_for_answer, numA, numB)));
            }

            // The task starts after one second from the current counts; the listener only stores
            // the new counts and posts to refreshAnswerNumHandler, which updates the TextView on
            // the main thread.
            new Timer().schedule(new AnswerNumThead(new AnswerNumThead.OnNumChangeLisenter() {
                @Override
                public void onNumchange(int numA, int numB) {
                    ReplyListActivity.this.numA = numA;
                    ReplyListActivity.this.numB = numB;
                    refreshAnswerNumHandler.sendEmptyMessage(0);
                }
            }, numA, numB), 1000L);
        }

        // Registered with descendants true so a change under any chat provider URI triggers a
        // reload; paired with the unregister in onPause.
        mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true,
                chatObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both onResume registrations, so a paused screen neither holds the service binding
        // nor reacts to chat changes.
        unbindXMPPService();
        mContentResolver.unregisterContentObserver(chatObserver);
    }

    /**
     * Reloads the consult details when the chat data changes
     */
    private class ChatObserver extends ContentObserver {

        public ChatObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The query is asynchronous, so this notify redraws the current data; the new list
            // arrives later through updateSuccess.
            doQueryConsultDetailReq();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stores the counts as "numA,numB", the format onResume parses back.
        SysSharePres.getInstance().putString("event_" + mConsult.getConsulteventid(), numA + "," + numB);
    }

    /**
     * 刷新等待答复人数
     */
    public Handler refreshAnswerNumHandler = new Handler(new Handler.Callback() {
        // Ignores the message content and renders the current numA and numB fields; returning
        // false lets the Handler's own handleMessage run too.
        @Override
        public boolean handleMessage(Message msg) {

            tvShowWaiting.setText(Html.fromHtml(getString(R.string.waiting_for_answer, numA, numB)));
            LogUtil.e("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX", "numA" + numA + " numB" + numB);
            return false;
        }
    });

    // 查询咨询详情（我的咨询）
    private void doQueryConsultDetailReq() {
        QueryConsultDetailReq queryConsultDetailReq = new QueryConsultDetailReq();
        QueryConsultDetailReq.Tagset tagset = new QueryConsultDetailReq.Tagset();

        tagset.setConsulteventid(mConsult.getConsulteventid());
        tagset.setQueryserviceflag("1");

        queryConsultDetailReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(queryConsultDetailReq);
        // launchRequest returns the task id that updateSuccess matches; each new call replaces it,
        // so only the latest query's result is applied.
        queryConsultDetailSerial = launchRequest(params, QueryConsultDetailResp.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter index is the list position minus one, so list position 1 is the first reply.
        QueryConsultDetailResp.Crset.Service item = mAdapter.getItem(position - 1);
        toChat(item);
    }

    private void toChat(QueryConsultDetailResp.Crset.Service item) {
        // Builds a new ConsultObject for the chat screen from the consult's fields, the current
        // user as consulting user, and the chosen reply's service user, head picture, star and
        // comment.
        ConsultObject mObject = new ConsultObject();
        mObject.setConsulteventid(mConsult.getConsulteventid());
        mObject.setConsultcontent(mConsult.getConsultcontent());
        mObject.setConsulttime(mConsult.getConsulttime());
        mObject.setConsulttype(mConsult.getConsulttype());
        mObject.setConsultuserid(AppSession.getUserid());
        mObject.setConsultnature(mConsult.getConsultnature());

        mObject.setServiceeventid(item.getServeventid());
        mObject.setServuserid(item.getServuserid());
        mObject.setServuserheadpic(item.getHeadpic());

        // resp is set here, because the adapter starts empty and only gets items in updateSuccess,
        // which assigns resp first.
        mObject.setAttrlist(resp.getCrset().getAttrlist());

        mObject.setServicecomment(item.getServicecomment());
        mObject.setServicestar(item.getServstar());

        mObject.setNeedConfirmService(true);

        goToChat(item, mObject);
    }

    // 根据服务状态进入聊天记录或聊天界面
    protected void goToChat(QueryConsultDetailResp.Crset.Service item, ConsultObject mObject) {
        // Status "20", "21" or "22" opens the chat history, "10" or "11" the live chat; any other
        // status makes the click do nothing.
        if ("20".equals(item.getServicestatus()) || "22".equals(item.getServicestatus())
                || "21".equals(item.getServicestatus())) {
            ChatUtil.toChatHistory(ReplyListActivity.this, item.getTigaseuid(), mObject);
        } else if ("10".equals(item.getServicestatus()) || "11".equals(item.getServicestatus())) {
            ChatUtil.toChat(ReplyListActivity.this, item.getTigaseuid(), mObject);
        }
    }

    @Override
    public void setAdapter() {

        // The consult must be passed as the "Consult" serializable extra; every other method reads
        // from it.
        mConsult = (ConsultObject) getIntent().getSerializableExtra("Consult");

        // 初始化适配器
        mAdapter = new PeplyAdapter(this, new ArrayList(), mConsult.getConsulteventid());
        // The adapter starts with an empty list; updateSuccess swaps in the service list.
        getFinListView().setAdapter(mAdapter);
        getFinListView().setOnItemClickListener(this);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        // Only the detail query's result is handled here; other task ids get the base class
        // handling alone.
        if (taskid.equals(queryConsultDetailSerial)) {
            resp = (QueryConsultDetailResp) responseBody;
            List<QueryConsultDetailResp.Crset.Service> list = resp.getCrset().getServicelist();

            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();

            // For example, three replies show "3条回复".
            tvNumReply.setText(list.size() + "条回复");

            // Any reply ends the waiting state, hiding the banner and clearing the flag so the
            // next onResume does not restart the counter.
            if (list.size() > 0) {
                llShowWaiting.setVisibility(View.GONE);
                mConsult.setWaitingForAnswer(false);
            }

            ConsultUtil.adjustConsult(tvProblemInfo, mConsult.getConsultcontent(), mConsult.getConsultnature());

            // Consult type "00" skips this list: with at least one reply it opens the chat for the
            // first reply and closes this screen.
            if ("00".equals(mConsult.getConsulttype()) && list.size() > 0) {
                toChat(list.get(0));

                finish();
            }
        }
    }

    /***************************************************************************
     * XXService Communication
     **************************************************************************/
    private void unbindXMPPService() {
        // unbindService throws IllegalArgumentException when the connection is not bound; it is
        // caught so that case only logs.
        try {
            unbindService(mServiceConnection);
            L.i(LoginActivity.class, "[SERVICE] Unbind");
        } catch (IllegalArgumentException e) {
            L.e(LoginActivity.class, "Service wasn't bound!");
        }
    }

    private void bindXMPPService() {
        L.i(LoginActivity.class, "[SERVICE] Unbind");
        // BIND_AUTO_CREATE starts the service if needed; adding the two flags equals OR-ing them
        // because they are distinct bits.
        bindService(new Intent(this, XXService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Keeps the service reference and, when not authenticated, logs in with the account
            // and password saved in preferences, passing the account through splitAndSaveServer
            // first.
            mXxService = ((XXService.XXBinder) service).getService();

            if (!mXxService.isAuthenticated()) {
                String usr = PreferenceUtils.getPrefString(ReplyListActivity.this,
                        "account", "");
                String password = PreferenceUtils.getPrefString(ReplyListActivity.this,
                        "password", "");
                mXxService.Login(ChatUtil.splitAndSaveServer(ReplyListActivity.this, usr), password);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Called when the service connection is lost; drops the status callback and clears the
            // reference.
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }
    };
}
