/*
 * Shows the advisory business-card page, passing the signed-in user's id as the attachment id
 * bound to the head view. Both views are looked up in onInitView before initData runs, because
 * initData uses the head view.
 */
package com.elterel.finhelpers.fragment.setting;

import android.widget.RatingBar;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.ui.view.HeadView;

/**名片 - 首页
 */
public class BusinessCardAdvisoryFrag extends BaseFragment {
    // 头像
    private HeadView  photoCdv;
 // 星级服务数
    private RatingBar starMsv;

    @Override
    public void onInitView() {
        photoCdv = (HeadView) getView().findViewById(R.id.dv_photo);
        starMsv = (RatingBar) getView().findViewById(R.id.msv_star);

        initData();
    }
    /**
     * 初始化数据
     *
     */
    private void initData(){
        AttachInfo attach = new AttachInfo();
        attach.setId(AppSession.getUserid());
        photoCdv.bindAttach(attach);
    }
    @Override
    public int getContentView() {
        return R.layout.setting_businesscard_advisory_frag;
    }

}
