/*
 * Deprecated tab host built from a footer row of radio buttons and a content container. init must
 * set a layout with both containers and add tabs through addTabFrag. Each tab either names an
 * activity class, which the local activity manager starts and whose decor view replaces the
 * container content, or holds a click listener. Checking a button drives everything through
 * changeListener, which unchecks the others and records previousId for class tabs.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class BaseGroupActivity extends BaseActivity {

	private List<TabSpec> mTabSpecs = new ArrayList<TabSpec>();
	private LinearLayout mContainer;
	private LinearLayout footParent;
	/**
	 * Cleared by any setCurrentTab call; if init never calls one, tab 0 is selected after init.
	 */
	private boolean isDefaultTab = true;
	// 上一次选中的tab位置
	private int previousId = -1;
	/**
	 * Set by showPreviousTab so the next check of a class tab does not restart its activity;
	 * changeListener then resets it.
	 */
	private boolean isShowPrevious = false;

	// 此方法，第一个开始首先加载，并且需要设定布局文件
	protected abstract void init();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemManage.isFullScreen(this);
		// Must come before init, because init sets the content view and window features cannot be
		// requested after that.
		requestCustomTitle();
		init();
		if (isDefaultTab) {
			// Requires at least one tab from init, since setDefaultTab reads index 0.
			setDefaultTab();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 创建tabItem
	 */
	private View createFootView() {
		View foot = inflate(R.layout.tabgroup_comm_tabitem);
		// 设置权重,让tabHost占满一屏幕
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		footParent.addView(foot, lp);
		return foot;
	}

	/**
	 * 初始化容器parent
	 */
	private void initView() {
		mContainer = (LinearLayout) findViewById(R.id.tabgroup_ll_container_parent);
		footParent = (LinearLayout) findViewById(R.id.tabgroup_ll_tab_parent);
	}

	/**
	 * 默认为第一个界面
	 */
	private void setDefaultTab() {
		Class<?> frag = mTabSpecs.get(0).getFrag();
		View.OnClickListener click = mTabSpecs.get(0).getClick();
		// Only a class tab is checked by default; a click-only first tab is left unchecked.
		if (frag != null && click == null) {
			mTabSpecs.get(0).setChecked(true);
		}
	}

	private boolean isOutOfBounds(int position) {
		return position < 0 || position >= mTabSpecs.size();
	}

	/**
	 * 要显示的界面应该添加到容器
	 * @return
	 */
	protected LinearLayout getContainerView() {
		return mContainer;
	}



	protected void addTabFrag(int res, String tab,
			View.OnClickListener onClickListener, Bundle bundle) {
		addTabFrag(res, tab, onClickListener, null, bundle);
	}

	protected void addTabFrag(int res, String tab, Class<?> claz, Bundle bundle) {
		addTabFrag(res, tab, null, claz, bundle);
	}

	private void addTabFrag(int res, String tab,
			View.OnClickListener onClickListener, Class<?> frag, Bundle bundle) {
		// Runs on every addTabFrag, so init must call setContentView before adding the first tab.
		initView();
		TabSpec tabSpec = new TabSpec();
		tabSpec.setTag(tab);
		tabSpec.setClick(onClickListener);
		tabSpec.setFrag(frag);
		tabSpec.setBundle(bundle);
		View foot = createFootView();
		tabSpec.setFoot(foot);
		mTabSpecs.add(tabSpec);
		RadioButton rb = tabSpec.getButton();
		// The listener and the tag are set after the spec is added, so getPositon can find the tab
		// when it is checked.
		rb.setOnCheckedChangeListener(changeListener);
		setTabBackground(rb, res, tab);
		rb.setTag(tab);
	}

	/**
	 * 设置tab的背景
	 *
	 * @param tab
	 * @param res
	 */
	protected void setTabBackground(RadioButton tab, int res, String label) {
		tab.setBackgroundResource(res);
	}

	/**
	 * Returns the first tab whose tag equals the argument, or size() when there is none. E.g. with
	 * 3 tabs an unknown tag gives 3, which isOutOfBounds rejects, so setCurrentTab does nothing.
	 */
	private int getPositon(String tab) {
		int i = 0;
		for (; i < mTabSpecs.size(); i++) {
			if (mTabSpecs.get(i).getTag().equals(tab)) {
				break;
			}
		}
		return i;
	}

	public void setCurrentTab(int position) {
		isDefaultTab = false;
		if (!isOutOfBounds(position))
			mTabSpecs.get(position).setChecked(true);
	}

	public void setCurrentTab(String tab) {
		setCurrentTab(getPositon(tab));
	}

	public void setCurrentTab(int position, Bundle bundle) {
		isDefaultTab = false;
		if (!isOutOfBounds(position)) {
			mTabSpecs.get(position).setBundle(bundle);
			mTabSpecs.get(position).setChecked(true);
		}
	}

	public void setCurrentTab(String tab, Bundle bundle) {
		setCurrentTab(getPositon(tab), bundle);
	}

	/**
	 * 需要显示上一个界面
	 */
	protected void showPreviousTab() {
		if (previousId >= 0) {
			isShowPrevious = true;
			mTabSpecs.get(previousId).setChecked(true);
		}
	}

	protected void setOtherButtonChecked(int position) {
		for (int i = 0; i < mTabSpecs.size(); i++) {
			if (i != position) {
				mTabSpecs.get(i).setChecked(false);
			}
		}
	}

	/**
	 * 重新显示已创建的activity
	 *
	 * @param setup
	 */
	protected void goBackSetup(String setup) {
		// Restarts the already-created activity named setup with its own intent plus SINGLE_TOP,
		// then shows its window.
		Intent intent = getLocalActivityManager().getActivity(setup).getIntent();
		View view = getLocalActivityManager().startActivity(setup,
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		toggleView(view);
	}

	/**
	 * 启动并显示对应的activity
	 */
	protected void gotoSetup(String setup, Intent intent) {
		// setup is the tab tag and serves as the local activity id; CLEAR_TOP is added to the
		// given intent.
		View view = getLocalActivityManager().startActivity(setup,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		toggleView(view);
	}

	/**
	 * 标记消息：对应每个tab的消息数量
	 *
	 * @param position
	 * @param num
	 */
	public void setMessageNum(int position, String num) {
		// num must parse as an int: "0" or a negative value hides the badge, and non-numeric text
		// throws NumberFormatException.
		mTabSpecs.get(position).setMessageNum(num);
	}

	private void toggleView(View view) {
		// Removes all views first, so the container only ever holds the current activity's view.
		mContainer.removeAllViews();
		mContainer.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private class TabSpec {
		private String tag;
		private Class<?> frag;
		private View.OnClickListener click;
		private View foot;
		private Bundle bundle;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public Class<?> getFrag() {
			return frag;
		}

		public void setFrag(Class<?> frag) {
			this.frag = frag;
		}

		public View.OnClickListener getClick() {
			return click;
		}

		public void setClick(View.OnClickListener click) {
			this.click = click;
		}

		public void setFoot(View foot) {
			this.foot = foot;
		}

		public Bundle getBundle() {
			return bundle;
		}

		public void setBundle(Bundle bundle) {
			this.bundle = bundle;
		}

		public void setChecked(boolean checked) {
			getButton().setChecked(checked);
		}


		public void setMessageNum(String num) {
			TextView tvCount = (TextView) foot.findViewById(R.id.tabgroup_tv_tabtime_count);
			tvCount.setVisibility(Integer.parseInt(num) <= 0 ? View.GONE
					: View.VISIBLE);
			tvCount.setText(num);
		}

		public RadioButton getButton() {
			return (RadioButton) foot.findViewById(R.id.tabgroup_rb_tabitem_cotent);
		}
	}

	/**
	 * 初始化RaidoButton背景颜色选择changeListener，如果是有图片的时候，可以改改成两种背景图的变化。
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only reacts to a button becoming checked; the unchecks done by setOtherButtonChecked
			// arrive with isChecked false and are ignored.
			if (isChecked) {
				String tab = (String) buttonView.getTag();
				int position = getPositon(tab);
				setOtherButtonChecked(position);
				Class<?> frag = mTabSpecs.get(position).getFrag();
				View.OnClickListener click = mTabSpecs.get(position).getClick();
				if (frag != null) {
					// After showPreviousTab the shown activity is not restarted; the flag is
					// consumed instead.
					if (!isShowPrevious) {
						Intent intent = new Intent(BaseGroupActivity.this, frag);
						if (mTabSpecs.get(position).getBundle() != null)
							intent.putExtras(mTabSpecs.get(position).getBundle());
						gotoSetup(tab, intent);
						previousId = position;
					} else {
						isShowPrevious = false;
					}
				} else if (click != null) {
					click.onClick(buttonView);
					// Unchecks every button except previousId, so the clicked button does not stay
					// checked.
					setOtherButtonChecked(previousId);
				}
			}
		}
	};



}
