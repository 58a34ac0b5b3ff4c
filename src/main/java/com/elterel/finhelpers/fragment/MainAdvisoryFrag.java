/*
 * Builds the advisory home screen: a banner pager of top ads, four bottom ad slots and four
 * entries that open advisory activities. Initialisation wires the click listeners and fills the
 * banner with one placeholder ad. It then sends two discovery queries, push page "1" for the
 * banner and "2" for the slots, and stores each returned task id. updateSuccess tells the two
 * responses apart by those ids: the first rebuilds the banner, and the second fills the slots and
 * tags each slot's title view with its discovery item. Clicking a slot reads that tag back to open
 * WebActivity.
 */
package com.elterel.finhelpers.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.WebActivity;
import com.elterel.finhelpers.activity.advisory.CreditAdvisoryActivity;
import com.elterel.finhelpers.activity.advisory.CreditcardAdvisoryActivity;
import com.elterel.finhelpers.activity.advisory.MoneyAdvisoryActivity;
import com.elterel.finhelpers.activity.advisory.QuickAdvisoryActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.QueryDiscoveryInfoReq;
import com.elterel.finhelpers.meta.resp.QueryDiscoveryInfoResp;
import com.elterel.finhelpers.util.RoleUtil;
import com.elterel.finhelpers.widget.banner.AdInfo;
import com.elterel.finhelpers.widget.banner.BannerUtil;

import java.util.ArrayList;
import java.util.List;

public class MainAdvisoryFrag extends BaseFragment implements
		View.OnClickListener {
	private ViewPager vpRecomm;

	/**
	 * Request code passed when the four advisory entries are started; because they are started
	 * through the host activity, the result returns to that activity's onActivityResult.
	 */
	public static int REQUEST_CODE = 999;

	/**
	 * Task ids returned by launchRequest for the top and bottom queries; updateSuccess compares
	 * incoming task ids against them.
	 */
	private String queryQueryTopAdSerial;

	private String queryQueryBottomAdSerial;

	private BannerUtil bannerUtil;

	@Override
	public void onInitView() {
		initView();

		getView().findViewById(R.id.ll_quickadv).setOnClickListener(this);
		getView().findViewById(R.id.tv_credit).setOnClickListener(this);
		getView().findViewById(R.id.tv_creditcard).setOnClickListener(this);
		getView().findViewById(R.id.tv_money).setOnClickListener(this);
		getView().findViewById(R.id.ll_ad_left).setOnClickListener(this);
		getView().findViewById(R.id.ll_ad_right).setOnClickListener(this);
		getView().findViewById(R.id.ll_ad_left_2).setOnClickListener(this);
		getView().findViewById(R.id.ll_ad_right_2).setOnClickListener(this);

		doQueryTopAdsReq();
		doQueryBottomAdsReq();
	}

	private void initView() {
		vpRecomm = (ViewPager) getView().findViewById(R.id.vp_recomm);
		LinearLayout indicatorParent = (LinearLayout) getView().findViewById(
				R.id.ll_recomm_ad);
		// BannerUtil drives the pager and draws its indicators into ll_recomm_ad; it is kept in a
		// field because the top-ad response reuses it.
		bannerUtil = new BannerUtil(vpRecomm, indicatorParent);
		
		// 占位广告，等顶部广告返回后替换
		List<AdInfo> adList = new ArrayList<AdInfo>();
		// One placeholder entry gives the banner a list before the top response arrives; only the
		// list is set here, and initBaner and startTimer run after the response.
		adList.add(new AdInfo() {
			
			@Override
			public String getUrl() {
				return "";
			}
			
			@Override
			public String getTitle() {
				return "";
			}
			
			@Override
			public String getDownloadUrl() {
				return "";
			}
		});
		bannerUtil.setBannerList(adList);
	}

	@Override
	public int getContentView() {
		return R.layout.main_advisory_frag;
	}

	private void doQueryTopAdsReq() {
		queryQueryTopAdSerial = doQueryDiscoveryInfoReq("1");
	}

	private void doQueryBottomAdsReq() {
		queryQueryBottomAdSerial = doQueryDiscoveryInfoReq("2");
	}

	/**
	 * 按推送页查询发现信息
	 */
	private String doQueryDiscoveryInfoReq(String pushpage) {
		QueryDiscoveryInfoReq infoReq = new QueryDiscoveryInfoReq();
		QueryDiscoveryInfoReq.Tagset tagset = new QueryDiscoveryInfoReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		tagset.setPushpage(pushpage);
		tagset.setRoletype(RoleUtil.isConsult()?"1":"2");
		tagset.setUserarea("");
		tagset.setPagenum("1");
		tagset.setPagesize("20");

		infoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(infoReq);
		return launchRequest(params, QueryDiscoveryInfoResp.class);
	}

	@Override
	public void onClick(View v) {
		// The four advisory entries start their activity for a result; each ad slot opens
		// WebActivity with the url and title of the discovery item stored on its title view.
		switch (v.getId()) {
		case R.id.ll_quickadv:
			this.getActivity().startActivityForResult(
					new Intent(this.getActivity(), QuickAdvisoryActivity.class),
					REQUEST_CODE);
			break;
		case R.id.tv_creditcard:
			this.getActivity().startActivityForResult(
					new Intent(this.getActivity(),
							CreditcardAdvisoryActivity.class), REQUEST_CODE);
			break;
		case R.id.tv_credit:
			this.getActivity().startActivityForResult(
					new Intent(this.getActivity(), CreditAdvisoryActivity.class),
					REQUEST_CODE);
			break;
		case R.id.tv_money:
			this.getActivity().startActivityForResult(
					new Intent(this.getActivity(), MoneyAdvisoryActivity.class),
					REQUEST_CODE);
			break;
		case R.id.ll_ad_left:
			// The tag is set only when the bottom response held an item for this slot; until then
			// it is null and the click does nothing.
			QueryDiscoveryInfoResp.Crset.Discovery adLItem = (QueryDiscoveryInfoResp.Crset.Discovery) getView()
					.findViewById(R.id.tv_ad_title_left).getTag();
			if (adLItem != null) {
				Intent adLIntent = new Intent(getActivity(), WebActivity.class);
				adLIntent.putExtra("url", adLItem.getServiceurl());
				adLIntent.putExtra("title", adLItem.getTitle());
				startActivity(adLIntent);
			}
			break;
		case R.id.ll_ad_right:
			QueryDiscoveryInfoResp.Crset.Discovery adRItem = (QueryDiscoveryInfoResp.Crset.Discovery) getView()
					.findViewById(R.id.tv_ad_title_right).getTag();
			if (adRItem != null) {
				Intent adRIntent = new Intent(getActivity(), WebActivity.class);
				adRIntent.putExtra("url", adRItem.getServiceurl());
				adRIntent.putExtra("title", adRItem.getTitle());
				startActivity(adRIntent);
			}
			break;
		case R.id.ll_ad_left_2:
			QueryDiscoveryInfoResp.Crset.Discovery ad2LItem = (QueryDiscoveryInfoResp.Crset.Discovery) getView()
					.findViewById(R.id.tv_ad_title_left_2).getTag();
			if (ad2LItem != null) {
				Intent adL2Intent = new Intent(getActivity(), WebActivity.class);
				adL2Intent.putExtra("url", ad2LItem.getServiceurl());
				adL2Intent.putExtra("title", ad2LItem.getTitle());
				startActivity(adL2Intent);
			}
			break;
		case R.id.ll_ad_right_2:
			QueryDiscoveryInfoResp.Crset.Discovery adR2Item = (QueryDiscoveryInfoResp.Crset.Discovery) getView()
					.findViewById(R.id.tv_ad_title_right_2).getTag();
			if (adR2Item != null) {
				Intent adR2Intent = new Intent(getActivity(), WebActivity.class);
				adR2Intent.putExtra("url", adR2Item.getServiceurl());
				adR2Intent.putExtra("title", adR2Item.getTitle());
				startActivity(adR2Intent);
			}
			break;
		}
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		if(taskid.equals(queryQueryTopAdSerial)){
			QueryDiscoveryInfoResp topResp = (QueryDiscoveryInfoResp) responseBody;
			List<AdInfo> adList = new ArrayList<AdInfo>();
			// Each anonymous AdInfo captures its final discovery item and reads url, title and
			// cover on each getter call.
			for (final QueryDiscoveryInfoResp.Crset.Discovery ad : topResp.getCrset()
					.getDiscoverylist()) {
				adList.add(new AdInfo() {
					@Override
					public String getUrl() {
						return ad.getServiceurl();
					}
					
					@Override
					public String getDownloadUrl() {
						// The image address is ATTACH_URL plus a fileId query, so a cover of "42"
						// gives ATTACH_URL + "?fileId=42".
						return Config.ATTACH_URL
								+ "?fileId=" + ad.getCover();
					}
					
					@Override
					public String getTitle() {
						return ad.getTitle();
					}
				});
			}
			// Replaces the placeholder list with one entry per returned ad, then builds the banner
			// and starts its timer; none of this runs if the top query never succeeds, so the
			// placeholder stays.
			bannerUtil.setBannerList(adList);
			bannerUtil.initBaner();
			bannerUtil.startTimer();
		} else if(taskid.equals(queryQueryBottomAdSerial)){
			QueryDiscoveryInfoResp bottomResp = (QueryDiscoveryInfoResp) responseBody;
			// Slots are filled in list order left, right, left_2, right_2, each only if the list
			// is long enough. With three items the right_2 slot keeps its layout content and a
			// null tag, and items after the fourth are never shown.
			if(bottomResp.getCrset().getDiscoverylist().size()>0){
				// Glide shows loading_rotate until the cover image loaded from ATTACH_URL arrives.
				Glide.with(getActivity())
						.load(Config.ATTACH_URL
								+ "?fileId="
								+ bottomResp.getCrset()
										.getDiscoverylist().get(0).getCover())
						.placeholder(R.drawable.loading_rotate)
						.into((ImageView) getView().findViewById(R.id.iv_ad_left));
				((TextView) getView().findViewById(R.id.tv_ad_title_left))
						.setText(bottomResp.getCrset()
								.getDiscoverylist().get(0).getTitle());
				// The item is stored on the title view, not on the clickable container, because
				// onClick reads it from tv_ad_title_left.
				getView().findViewById(R.id.tv_ad_title_left).setTag(bottomResp.getCrset()
						.getDiscoverylist().get(0));
			}
			if(bottomResp.getCrset().getDiscoverylist().size()>1){
				Glide.with(getActivity())
						.load(Config.ATTACH_URL
								+ "?fileId="
								+ bottomResp.getCrset()
										.getDiscoverylist().get(1).getCover())
						.placeholder(R.drawable.loading_rotate)
						.into((ImageView) getView().findViewById(R.id.iv_ad_right));
				((TextView) getView().findViewById(R.id.tv_ad_title_right))
						.setText(bottomResp.getCrset()
								.getDiscoverylist().get(1).getTitle());
				getView().findViewById(R.id.tv_ad_title_right).setTag(bottomResp.getCrset()
						.getDiscoverylist().get(1));
			}
			if(bottomResp.getCrset().getDiscoverylist().size()>2){
				Glide.with(getActivity())
						.load(Config.ATTACH_URL
								+ "?fileId="
								+ bottomResp.getCrset()
										.getDiscoverylist().get(2).getCover())
						.placeholder(R.drawable.loading_rotate)
						.into((ImageView) getView().findViewById(R.id.iv_ad_left_2));
				((TextView) getView().findViewById(R.id.tv_ad_title_left_2))
						.setText(bottomResp.getCrset()
								.getDiscoverylist().get(2).getTitle());
				getView().findViewById(R.id.tv_ad_title_left_2).setTag(bottomResp.getCrset()
						.getDiscoverylist().get(2));
			}
			if(bottomResp.getCrset().getDiscoverylist().size()>3){
				Glide.with(getActivity())
						.load(Config.ATTACH_URL
								+ "?fileId="
								+ bottomResp.getCrset()
										.getDiscoverylist().get(3).getCover())
						.placeholder(R.drawable.loading_rotate)
						.into((ImageView) getView().findViewById(R.id.iv_ad_right_2));
				((TextView) getView().findViewById(R.id.tv_ad_title_right_2))
						.setText(bottomResp.getCrset()
								.getDiscoverylist().get(3).getTitle());
				getView().findViewById(R.id.tv_ad_title_right_2).setTag(bottomResp.getCrset()
						.getDiscoverylist().get(3));
			}
		}
	}
}
