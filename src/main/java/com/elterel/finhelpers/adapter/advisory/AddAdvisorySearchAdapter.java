package com.elterel.finhelpers.adapter.advisory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.resp.FindUserResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ConsultUtil;

/**
 * Advisers found by the search of the "add attention" screen; rows look like the followed list.
 */
public class AddAdvisorySearchAdapter extends BaseAdapter<FindUserResp.Crset.Userlist> {

	public AddAdvisorySearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.myadvisory_myatention_item, parent);
		}
		HeadView photoIv = (HeadView) ViewHolder.get(convertView, R.id.dv_photo);
		RatingBar starMsv = (RatingBar) ViewHolder.get(convertView, R.id.msv_star);
		TextView nameTv = (TextView) ViewHolder.get(convertView, R.id.tv_name);
		TextView industryTv = (TextView) ViewHolder.get(convertView, R.id.tv_industry);
		TextView prificientTv = (TextView) ViewHolder.get(convertView, R.id.tv_prificient);
		ImageView doneTv = (ImageView) ViewHolder.get(convertView, R.id.tv_done);
		FindUserResp.Crset.Userlist item = getItem(position);
		nameTv.setText(StringUtil.getDisplayNullText(item.getUsername()));
		industryTv.setText(StringUtil.getDisplayNullText(item.getNickname()));
		doneTv.setImageResource(ConsultUtil.getBankIcon(getContext(), item.getOrgcode()));
		prificientTv.setText(StringUtil.getDisplayText(item.getOrgname()));
		starMsv.setRating(StringUtil.getInteger(item.getMystar()));
		AttachInfo headPic = new AttachInfo();
		headPic.setId(item.getHeadpic());
		photoIv.bindAttach(headPic);
		photoIv.setShowBusCard(true, item.getUserid(), false);
		return convertView;
	}
}
