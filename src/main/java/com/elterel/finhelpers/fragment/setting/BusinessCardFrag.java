/*
 * Renders a user's business card from a QueryUserCardResp.Tagset and offers share and privacy
 * buttons. The tagset comes from the constructor or, after the system recreates the fragment, from
 * saved instance state under the key "resp". onInitView then sizes the card and calls initData,
 * which fills the fields and puts a placeholder text in place of each empty value. The
 * isShowAdvisory argument picks between the server layout (landline, level, institution and post,
 * level background) and the advisory layout (industry and occupation, hidden email). Returning
 * with RESULT_OK reruns initData on the current tagset.
 */
package com.elterel.finhelpers.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.setting.PrivacySettingActivity;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.dialog.ShareDialog;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.RoleUtil;

public class BusinessCardFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Card data read by initData; it must be non-null before onInitView runs, since initData
     * dereferences it without a check.
     */
    private QueryUserCardResp.Tagset   resp;

    /**
     * 外布
     */
    private LinearLayout               parentLl;
    /**
     * 头像
     */
    private HeadView                   photoCdv;
    /**
     * 星级服务数
     */
    private RatingBar                  starMsv;
    /**
     * 中文名
     */
    private TextView                   zhNameTv;
    /**
     * 英文名
     */
    private TextView                   enNameTv;
    /**
     * 年龄
     */
    private TextView                   ageTv;
    private TextView                   telTv, industryTv, emailTv, landlineTv, levelTv;
    /**
     * 是否展示讯客服
     */
    boolean                            isShowAdvisory = true;

    /**
     * Created anew on each share click and kept so onActivityResult can forward results to the
     * latest dialog.
     */
    private ShareDialog                shareDialog;

    private String                     queryUserCardSerial;

    /**
     * 系统重建页面时使用，resp从保存的状态中恢复
     */
    public BusinessCardFrag() {
    }

    /**
     * 构造函数
     *
     * @param resp
     */
    public BusinessCardFrag(QueryUserCardResp.Tagset resp) {
        // Used for first creation; the no-argument constructor serves system recreation, with
        // onCreate restoring resp.
        this.resp = resp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle exists only on recreation; in that case the tagset written by
        // onSaveInstanceState replaces the null left by the empty constructor.
        if (savedInstanceState != null) {
            resp = (QueryUserCardResp.Tagset) savedInstanceState.getSerializable("resp");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so the card can be rebuilt after the fragment is recreated, which requires the
        // tagset to be Serializable.
        outState.putSerializable("resp", resp);
    }

    @Override
    public void onInitView() {
        parentLl = (LinearLayout) getView().findViewById(R.id.ll_parent);
        photoCdv = (HeadView) getView().findViewById(R.id.dv_photo);
        starMsv = (RatingBar) getView().findViewById(R.id.msv_star);
        zhNameTv = (TextView) getView().findViewById(R.id.tv_name_ch);
        enNameTv = (TextView) getView().findViewById(R.id.tv_name_en);
        ageTv = (TextView) getView().findViewById(R.id.tv_age);
        telTv = (TextView) getView().findViewById(R.id.tv_tel);
        industryTv = (TextView) getView().findViewById(R.id.tv_industry);
        emailTv = (TextView) getView().findViewById(R.id.tv_otherinfo);
        landlineTv = (TextView) getView().findViewById(R.id.tv_landline);
        levelTv = (TextView) getView().findViewById(R.id.tv_level);

        // 布局参数
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentLl.getLayoutParams();
        // Makes the card half as tall as the screen is wide: a 1080-pixel-wide display gives a
        // 540-pixel card.
        params.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2;
        parentLl.setLayoutParams(params);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without arguments the default true is kept; with arguments but no "isShowAdvisory" key,
        // Bundle.getBoolean returns false and the advisory layout is chosen.
        if (getArguments() != null) {
            isShowAdvisory = getArguments().getBoolean("isShowAdvisory");
        }

        TextView typeTv = (TextView) getView().findViewById(R.id.tv_title);
        // 对当前名片类型进行判断，展示相关信息，
        getView().findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        // Only the server layout makes landline and level visible; the advisory layout hides email
        // with INVISIBLE, so its space stays reserved.
        if (isShowAdvisory) {
            typeTv.setText(getResources().getString(R.string.setting_businesscard_myserver));
            landlineTv.setVisibility(View.VISIBLE);
            levelTv.setVisibility(View.VISIBLE);
        } else {
            emailTv.setVisibility(View.INVISIBLE);
            typeTv.setText(getResources().getString(R.string.setting_businesscard_myadvisory));
        }

        getView().findViewById(R.id.btn_share).setOnClickListener(this);
        getView().findViewById(R.id.btn_privay).setOnClickListener(this);
        getView().findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.btn_privay).setVisibility(View.VISIBLE);

        AttachInfo attach = new AttachInfo();
        attach.setId(resp.getHeadpic());
        photoCdv.bindAttach(attach);

        starMsv.setRating(StringUtil.getInteger(resp.getServicestar()));

        // Each field shows its placeholder when getHintStr finds the value empty.
        initText(zhNameTv, resp.getUsername(), "未设置姓名");
        initText(enNameTv, resp.getNickname(), "未设昵称");
        // Age is held as a dictionary code and shown as the item name looked up under the AGE
        // category.
        initText(ageTv, DictitemDataUtil.getDictitem().getItemname("AGE", resp.getAge()), "未设置年龄");
        initText(telTv, resp.getServnum(), "未设置手机号码");
        initText(emailTv, resp.getEmail(), "未设置邮箱");

        RoleUtil.setLevel(levelTv, resp.getLevel());

        if (!isShowAdvisory) {
            industryTv
                    .setText(getHintStr(DictitemDataUtil.getDictitem().getItemname("INDUSTRY_TYPE", resp.getIndustry()),
                            "未设置行业") + "-" + getHintStr(resp.getOccupation(), "未设置职位"));
        } else {
            RoleUtil.setBusinesscardBg(parentLl, resp.getLevel());

            landlineTv.setText(StringUtil.getDisplayText(resp.getTelephone()));

            initText(landlineTv, resp.getTelephone(), "未设置座机");

            // Null parts become empty strings before joining: a missing organization with
            // department "Retail" yields "Retail", and both missing yields "", which getHintStr
            // replaces with the institution placeholder.
            String orgDept = (resp.getOrgname() == null ? "" : resp.getOrgname())
                    + (resp.getDepartment() == null ? "" : resp.getDepartment());
            industryTv.setText(getHintStr(orgDept, "未设置金融机构") + " "
                    + getHintStr(resp.getWorkpostname(), "未设置岗位"));
        }
    }

    /**
     * 初始化显示控件的文本
     *
     * @param tv
     * @param text
     * @param tip
     */
    protected void initText(TextView tv, String text, String tip) {
        tv.setText(getHintStr(text, tip));
    }

    /**
     * 判断字符串是否空，若非空，返回原字符串；否则返回hint的字符串
     *
     * @param text
     * @param tip
     * @return
     */
    private String getHintStr(String text, String tip) {
        // Returns tip whenever StringUtil.isEmpty(text) is true, otherwise text unchanged;
        // initText and both composite industry lines rely on it.
        return StringUtil.isEmpty(text) ? tip : text;
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        // resp is replaced by every successful response before the task id is checked, so the id
        // does not limit which response updates the data; the views are not redrawn here.
        resp = ((QueryUserCardResp) responseBody).getTagset();
        if (taskid.equals(queryUserCardSerial)) {

        }
    }

    @Override
    public int getContentView() {
        return R.layout.setting_businesscard_frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 分享
            case R.id.btn_share:
                showShareDialog();
                break;
            // 隐私设置
            case R.id.btn_privay:
                Intent intent = new Intent(getActivity(), PrivacySettingActivity.class);
                // The privacy screen receives the tagset and the card type; request code 1
                // identifies this launch.
                intent.putExtra("info", resp);
                intent.putExtra("isServer", isShowAdvisory);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // Share type is 2 for the server card and 1 for the advisory card; the display name comes
        // from ConsultUtil using username and nickname.
        shareDialog = new ShareDialog(getActivity(), isShowAdvisory ? 2 : 1,
                ConsultUtil.getDisplayName(resp.getUsername(), resp.getNickname()), true);
        shareDialog.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share dialog, if one was opened, before the RESULT_OK check.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        // Any activity returning RESULT_OK refreshes the card by rerunning initData on the current
        // resp, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {

            initData();
        }
    }
}
