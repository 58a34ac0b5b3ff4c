/*
 * Drives an endlessly looping ViewPager banner with a row of dot indicators. Call setBannerList
 * and then initBaner to build one Glide-loaded page per ad; initAdvsView instead builds pages from
 * bundled asset images. Both park the pager at a large position so it can page either way, and a
 * page listener maps each position back to a dot. startTimer makes a Timer post UPDATE_ADVS to
 * adHandler every TIME_DELAY ms, which steps the pager forward; cancelTimer stops it.
 */
package com.elterel.finhelpers.widget.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.WebActivity;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *banner  管理
 */
public class BannerUtil {

	private Handler adHandler;
	private Timer adTimer;
	private List<AdInfo> list;
	private LinearLayout indicatorParent;
	private BannerPageAdapter adapter;
	private ViewPager advPager;
	private Context context;

	public static final int TIME_DELAY = 5000;
	private static final int UPDATE_ADVS = 1;

	/**
	 * Number of pages shown; initBaner overwrites it with the list size capped at six, and the
	 * page listeners use it as the modulus.
	 */
	private int ADVS_NUM = 3;// 广告数

	public BannerUtil(ViewPager advPager, LinearLayout indicatorParent) {
		this.advPager = advPager;
		this.indicatorParent = indicatorParent;
		context = advPager.getContext();
		// Handler() binds to the looper of the thread running the constructor, so ticks from the
		// Timer's background thread change the pager there.
		adHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case UPDATE_ADVS: // 广告轮换
						if (null != BannerUtil.this.advPager) {
							// Steps one page forward with no wrap-around check; the large starting
							// position leaves ample room.
							BannerUtil.this.advPager.setCurrentItem(BannerUtil.this.advPager.getCurrentItem() + 1);
						}
						break;

					default:
						break;
				}
			}
		};
	}
	public void setBannerList(List<AdInfo> list) {
		this.list = list;
	}

	public void initBaner() {
		// Cleared first so resetIndicator does not append a second row of dots; a null or empty
		// list returns with no dots and the previous adapter kept.
		indicatorParent.removeAllViews();
		if (list == null || list.isEmpty()) {
			return;
		}
		List<View> ivList = new ArrayList<View>();

		// For example, 9 ads give 6 pages, while 4 ads give 4.
		if (list.size() > 6) {
			ADVS_NUM = 6;
		} else {
			ADVS_NUM = list.size();
		}

		for (int i = 0; i < ADVS_NUM; i++) {
			final AdInfo info = list.get(i);
			ImageView iv = new ImageView(context);
			// The ad is stored under a resource-id key so the click handler can read it back from
			// whichever view was tapped.
			iv.setTag(R.drawable.icon_ad_def, info);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object tag = v.getTag(R.drawable.icon_ad_def);
					if (tag != null && tag instanceof AdInfo) {
						AdInfo tagInfo = (AdInfo) tag;
						Intent intent = new Intent();
						intent.setClass(context, WebActivity.class);
						intent.putExtra("url", tagInfo.getUrl());
						intent.putExtra("title", tagInfo.getTitle());
						context.startActivity(intent);
					}
				}
			});

			Glide.with(context).load(info.getDownloadUrl()).centerCrop().placeholder(R.drawable.loading_rotate).into(iv);
			ivList.add(iv);
		}
		adapter = new BannerPageAdapter(ivList);
		advPager.setAdapter(adapter);
		// A multiple of ADVS_NUM, so the position maps to item 0 and matches the first dot that
		// resetIndicator lights; the listener is attached afterwards, so this jump fires no
		// callback.
		advPager.setCurrentItem(ADVS_NUM * 100000);
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				int len = ADVS_NUM;
				// Folds the unbounded position to a dot index; with 3 ads, position 300004 gives
				// 300004 % 3 = 1, lighting the second dot.
				int q = (((arg0 % len) + ADVS_NUM)) % len;
				for (int i = 0; i < indicatorParent.getChildCount(); i++) {
					ImageView iv = (ImageView) indicatorParent.getChildAt(i);
					if (q == i) {
						// 如果等于当前选中的
						iv.setImageResource(R.drawable.banner_point_on);
					} else {
						iv.setImageResource(R.drawable.banner_point);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		resetIndicator();
	}

	public void startTimer() {
		adTimer = new Timer();
		TimerTask adTask = new TimerTask() {
			@Override
			public void run() {
				adHandler.sendEmptyMessage(UPDATE_ADVS);
			}
		};
		adTimer.schedule(adTask, TIME_DELAY, TIME_DELAY);
	}

	public void cancelTimer() {
		// Expects startTimer to have run first; a cancelled Timer cannot be reused, which is why
		// startTimer builds a fresh one.
		adTimer.cancel();
		adTimer = null;
	}

	public void resetIndicator() {
		for (int i = 0; i < adapter.getRealCount(); i++) {
			ImageView iv = new ImageView(advPager.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;
			iv.setLayoutParams(lp);
			if (i == 0) {
				iv.setImageResource(R.drawable.banner_point_on);
			} else {
				iv.setImageResource(R.drawable.banner_point);
			}
			indicatorParent.addView(iv);
		}
	}

	public void initAdvsView() {
		// 实例化图片资源
		List<View> listViews = new ArrayList<View>();
		for (int i = 1; i <= ADVS_NUM; i++) {
			ImageView iv = new ImageView(advPager.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// 根据输入流创建Bitmap
				InputStream is = advPager.getContext().getAssets().open("icon_ad_" + i + ".png");
				Bitmap bm = BitmapFactory.decodeStream(is);
				iv.setImageBitmap(bm);
				listViews.add(iv);
			} catch (IOException e) {
				LogUtil.e("Banner IOException", e.getMessage());
			} catch (OutOfMemoryError e) {
				LogUtil.e("Banner OutOfMemoryError", e.getMessage());
			}
		}
		adapter = new BannerPageAdapter(listViews);
		advPager.setAdapter(adapter);
		advPager.setCurrentItem(10000);
		resetIndicator();
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				int len = ADVS_NUM;
				int q = (((arg0 % len) + ADVS_NUM)) % len;
				for (int i = 0; i < indicatorParent.getChildCount(); i++) {
					ImageView iv = (ImageView) indicatorParent.getChildAt(i);
					if (q == i) {
						// 如果等于当前选中的
						iv.setImageResource(R.drawable.banner_point_on);
					} else {
						iv.setImageResource(R.drawable.banner_point);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
