/*
 * Offers a share sheet with four targets (QQ, WeChat chat, WeChat Moments and Qzone) for a link
 * made from a dictionary-stored base address plus the sharing and shared user ids. The constructor
 * registers with the WeChat and QQ SDKs and fixes the title, text and url according to the share
 * type. init then inflates the four buttons and shows the dialog, and each click sends to one
 * target and dismisses it. Each target appends its own channel digit to the url, which ends in
 * "&channel=". The host activity must forward onActivityResult so the Tencent SDK can report
 * results to the shared listener, which only logs them.
 */
package com.elterel.finhelpers.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.util.FinConfig;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享Dialog
 */
public class ShareDialog implements
                         View.OnClickListener {

    /**
     * Share types that pick which dictionary link and which texts the constructor uses.
     */
    public static final int SHARE_TYPE_OTHER = 0;
    public static final int SHARE_TYPE_CARD_CONSULT = 1;
    public static final int SHARE_TYPE_CARD_SERVICE = 2;

    private Context mContext;

    private Dialog dialog;
    private Tencent mTencent;
    private IWXAPI wxApi;

    /**
     * Stays "" for a type outside the three constants, since the switch has no default branch; the
     * card-sharing texts are then kept.
     */
    private String url = "";
    private String content = "";
    private String title = "";
    private String name = "";
    private BaseUiListener qZoneShareListener = new BaseUiListener();


    /**
     * id fills the shareduserid parameter, and shareMyCard picks between two text sets. For
     * SHARE_TYPE_OTHER, id is unused and the content and title chosen by shareMyCard are
     * overwritten.
     */
    public ShareDialog(Context context, int type, String id, String name, boolean shareMyCard) {

        mContext = context;
        this.name = name;
        wxApi = WXAPIFactory.createWXAPI(mContext, FinConfig.getWechatAppid());
        wxApi.registerApp(FinConfig.getWechatAppid());
        mTencent = Tencent.createInstance(FinConfig.getQQAppid(),
                                          mContext.getApplicationContext());

        content = shareMyCard ? "好东西，要分享！快来#金融帮#关注我吧！找银行产品、银行人，获取金融知识，So\u00a0easy！" :
                  "好东西，要分享！#金融帮#里靠谱银行人脉应有尽有，金融咨询社交新玩法，快来体验吧！";
        title = name + (shareMyCard ? "在金融帮邀请您关注TA\u00a0" : "在金融帮给您分享名片");

        switch (type) {
        case SHARE_TYPE_CARD_CONSULT:
            // Example: if item "1" of SHARE_LINK_C_CARD holds base B and current user U shares
            // card X, url becomes B?userid=U&shareduserid=X&channel=, and a WeChat chat share
            // later appends 4.
            url = DictitemDataUtil.getDictitem().getItemname(
                          "SHARE_LINK_C_CARD", "1") +
                  "?userid=" + AppSession.getUserid() + "&shareduserid=" + id + "&channel=";
            break;

        case SHARE_TYPE_CARD_SERVICE:
            url = DictitemDataUtil.getDictitem().getItemname(
                          "SHARE_LINK_S_CARD", "1") +
                  "?userid=" + AppSession.getUserid() + "&shareduserid=" + id + "&channel=";
            break;

        case SHARE_TYPE_OTHER:
            url = DictitemDataUtil.getDictitem().getItemname(
                          "SHARE_LINK_FHAPP", "1") +
                  "?userid=" + AppSession.getUserid() + "&channel=";
            content = "好东西，要分享！金融咨询社交新玩法，找银行产品、银行人，获取金融知识，快来体验吧！";
            title = name + "邀请您下载#金融帮#";
            break;


        }

    }

    /**
     * Shares the current user's own card by passing the session userid as the shared id.
     */
    public ShareDialog(Context context, int type, String name, boolean shareMyCard) {

        this(context, type, AppSession.getUserid(), name, shareMyCard);

    }


    /**
     * Must run before any button is clicked, because onClick dismisses the dialog field created
     * here.
     */
    public void init() {
        View dialogLayout = View.inflate(mContext, R.layout.share_dialog, null);
        dialogLayout.findViewById(R.id.btn_share_qq).setOnClickListener(this);
        dialogLayout.findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        dialogLayout.findViewById(R.id.btn_share_circle).setOnClickListener(this);
        dialogLayout.findViewById(R.id.btn_share_qzone).setOnClickListener(this);
        DialogCustom.Builder shareDialog = new DialogCustom.Builder(mContext);
        shareDialog.setView(dialogLayout);
        shareDialog.setTitle("分享");
        shareDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        dialog = shareDialog.create();

        dialog.show();
    }


    /**
     * @param flag 0为分享到微信好友，1为分享到微信朋友圈
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Adding an int to a String appends its digit, so chat links end in channel=4 and Moments
        // links in channel=3; QQ uses 1 and Qzone uses 2.
        webpage.webpageUrl = url + (flag == 0 ? 4 : 3);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
                                                    R.drawable.ic_launcher);

        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current time in milliseconds so each send carries its own
        // transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession :
                    SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);

    }

    private void shareToQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url + 1);
        params.putString("appName", "金融帮");
        params.putString("summary", content);
        // Casts the context to Activity, so the dialog must be built with an Activity, not an
        // application context, or this throws ClassCastException.
        mTencent.shareToQQ((Activity)mContext, params, qZoneShareListener);
    }

    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url + 2);
        params.putString("summary", content);
        // The list stays empty, so Qzone receives no image URL.
        final ArrayList<String> imageUrls = new ArrayList<String>();
        params.putStringArrayList("imageUrl", imageUrls);
        // Posts the call to the SDK's main-thread handler, so shareToQzone runs on the main thread
        // whichever thread calls this method.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {

                if (null != mTencent) {
                    mTencent.shareToQzone((Activity)mContext, params,
                                          qZoneShareListener);
                }
            }
        });
    }

    /**
     * Passes every activity result to the SDK with the shared listener. For requestCode 10104 with
     * RESULT_OK, it also hands the data to handleResultData.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data,
                                     qZoneShareListener);
        if (requestCode == 10104) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qZoneShareListener);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_share_qq:
            shareToQQ();
            break;

        case R.id.btn_share_wechat:
            wechatShare(0);
            break;
        case R.id.btn_share_circle:
            wechatShare(1);
            break;
        case R.id.btn_share_qzone:
            shareToQzone();
            break;

        }
        // Dismisses after every click, including ids that match no case.
        dialog.dismiss();
    }


    /**
     * Single listener shared by the QQ and Qzone shares and by result forwarding; it only logs
     * errors, cancels and completions.
     */
    private class BaseUiListener
            implements
            IUiListener {

        public void onError(UiError e) {
            LogUtil.e("XXXXXXXXXXXXXXXXXXXXXXXX", "onError" + e.errorMessage);
        }

        public void onCancel() {
            LogUtil.e("XXXXXXXXXXXXXXXXXXXXXXXX", "onCancel");
        }

        public void onComplete(Object response) {
            LogUtil.e("XXXXXXXXXXXXXXXXXXXXXXXX", "onComplete" + response.toString());

        }
    }

}
