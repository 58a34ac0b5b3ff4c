/*
 * Hosts a row of tabbed fragments in a pager whose tabs come from a list of tab specs. A
 * subclass's init() fills that list through addTabFrag, and setContentView then builds the
 * adapter, the pager and the indicator from it. Because of this order, setDefalutTab and
 * setOffscreenPageLimit take effect only when called before setContentView, for example inside
 * init(). The adapter creates each fragment by reflection from its class and finds live ones again
 * by the tag the pager gave them. Page changes update the tracked position, call the
 * onPageSelected hook and notify fragments that implement OnFragmentChangeListener.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.NoScrollViewPager;
import com.elterel.finhelpers.base.client.common.widget.tabindicator.FrameIndicatorAdapter;
import com.elterel.finhelpers.base.client.common.widget.tabindicator.OnFragmentChangeListener;
import com.elterel.finhelpers.base.client.common.widget.tabindicator.PageIndicator;
import com.elterel.finhelpers.base.client.common.widget.tabindicator.TabPageIndicator;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分组导航的Fragment的扩展Activiy
 *
 */
public abstract class BaseSlideFragActivity extends BaseFragmentActivity {
	
	private SlideFragAdapter adapter;
	
	
	/**
	 * Tab definitions in display order; the list index is the pager position used by every adapter
	 * method.
	 */
	private List<TabSpec> mTabSpecs = new ArrayList<TabSpec>();
	
	private int defaultTab = 0;
	
	/**
	 * Read only once, inside setContentView, so later changes do not reach an already bound pager.
	 */
	private int mOffscreenPageLimit = 4;
	
	private  int currentFragPosition = 0;
	/**
	 * 创建适配器之前调用，子类在此添加Tab页
	 */
	protected  abstract void init();

	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// init() must run before the adapter is built so that getCount sees every tab the subclass
		// added.
		init();
		
    	adapter = new SlideFragAdapter(getSupportFragmentManager());


    	NoScrollViewPager pager = (NoScrollViewPager) findViewById(R.id.slidegroup_pager);
    	
    	pager.setAdapter(adapter);

        pager.setOffscreenPageLimit(mOffscreenPageLimit);
    	
    	PageIndicator indicator = (PageIndicator) findViewById(R.id.slidegroup_tab_indicator);
    	// The indicator starts on defaultTab, and the tracked position is kept in step with it on
    	// the next line.
    	indicator.setViewPager(pager,defaultTab);
    	currentFragPosition = defaultTab;
    	
    	indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentFragPosition = position;
				BaseSlideFragActivity.this.onPageSelected(position);
				// This can be null if the fragment at that position has not been created yet.
				Fragment frag = getFragment(position);
				if(frag instanceof OnFragmentChangeListener){
					((OnFragmentChangeListener)frag).onFragmentSelected();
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
	
	/**
	 * Empty hook that subclasses can override; it runs after currentFragPosition is updated and
	 * before the fragment is notified.
	 */
	protected void onPageSelected(int position){
		
	}
	
	
	/**
	 * 设置Fragment可见的数量 不然实例化的数量 可能会造成性能耗损的问题 
	 * @param mOffscreenPageLimit
	 */
	public void setOffscreenPageLimit(int mOffscreenPageLimit){
		this.mOffscreenPageLimit = mOffscreenPageLimit;
	}
	/**
	 * 获取Fragment
	 * 
	 * @param position
	 * @return
	 */
	protected Fragment getFragment(int position){
		// Returns null when called before setContentView, because the adapter does not exist yet.
		return adapter!=null?adapter.getFragment(position):null;
	}
	
	
	public LinearLayout getTabLayout(){
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.slidegroup_tab_indicator);
		return indicator.getTabLayout();
	}
	
	/**
	 *  刷新子Fragment的内容
	 */
	protected void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
    	NoScrollViewPager pager = (NoScrollViewPager) findViewById(R.id.slidegroup_pager);
    	PageIndicator indicator = (PageIndicator) findViewById(R.id.slidegroup_tab_indicator);
		// Rebinding the indicator redraws the tabs from the changed specs, using the current
		// position so that the selection is kept.
		indicator.setViewPager(pager, getCurrentFragPosition());
	};
	/**
	 * 设置是否可滑动
	 * @param canScroll true 为可滑动 false为不可滑动
	 */
	protected void canScroll(boolean canScroll){
		NoScrollViewPager pager = (NoScrollViewPager) findViewById(R.id.slidegroup_pager);
		pager.setNoScroll(!canScroll);
	}
	/**
	 * 设置默认tab页
	 * 
	 * @param position
	 */
	public void setDefalutTab(int position){
		defaultTab = position;
	}
	
	/**
	 * 直接设置跳转到的Tab
	 * @param position
	 */
	public void setCurrentTab(int position){
		PageIndicator indicator = (PageIndicator) findViewById(R.id.slidegroup_tab_indicator);
		// This goes through the indicator, so the page listener's onPageSelected logic still runs.
		indicator.setCurrentItem(position);
	}
	
	public int getCurrentFragPosition() {
		return this.currentFragPosition;
	}

	private class SlideFragAdapter extends FragmentPagerAdapter implements FrameIndicatorAdapter{
		private FragmentManager mManager;
		/**
		 * The pager container's id, needed to rebuild fragment tags; it stays 0 until the first
		 * startUpdate.
		 */
		private int viewId;
		
		public SlideFragAdapter(FragmentManager fm) {
			super(fm);
			mManager = fm;
		}
		
		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			viewId = container.getId();
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			
			try{
				TabSpec tabSpec = mTabSpecs.get(position);
				// Needs a public no-arg constructor. On a reflection failure the error is logged
				// and null is returned.
				fragment = tabSpec.frag.newInstance();
				if(tabSpec.bundle != null){
					fragment.setArguments(tabSpec.bundle);
				}
			}catch(InstantiationException e){
				LogUtil.e(this, e.toString());
			}catch(IllegalAccessException e){
				LogUtil.e(this, e.toString());
			}
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabSpecs.get(position).tabname;
		}
		@Override
		public int getCount() {
			return mTabSpecs.size();
		}
		/**
		 * 根据position获取指定的子Fragment
		 * @param position
		 * @return
		 */
		public Fragment getFragment(int position) {
			String name = makeFragmentName(position);
			// Gives null for a position whose fragment the manager has not added yet.
			return mManager.findFragmentByTag(name);
		}
		/**
	     * Make the tag under which a fragment hosted by the ViewPager
	     * at the given index is registered.
	     * 
	     * @param index
	     * @return
	     */
	    private String makeFragmentName(int index) {
	        // Matches the tag FragmentPagerAdapter gives each fragment when getItemId is left as
	        // the position; with viewId 5 and index 2 this gives "android:switcher:5:2".
	        return "android:switcher:" + viewId + ":" + index;
	    }
		@Override
		public int getIconRsId(int position) {
			return mTabSpecs.get(position).iconRsid;
		}
		@Override
		public String getItemNum(int position) {
			return mTabSpecs.get(position).num;
		}
		
	}
	
	private class TabSpec{	
		String tabname;
		Class<? extends Fragment> frag;
		Bundle bundle;
		int iconRsid = 0;
		String num = "";
	}
	
	
	/**
	 * Adds a tab with no icon (iconRsid stays 0); it must be called from init() to be counted.
	 */
	protected void addTabFrag(String tabname, Class<? extends Fragment> frag, Bundle bundle){
		TabSpec tabSpec = new TabSpec();
		tabSpec.tabname = tabname;
		tabSpec.frag = frag;
		tabSpec.bundle = bundle;
		mTabSpecs.add(tabSpec);
	}
	protected void addTabFrag(String tabname, Class<? extends Fragment> frag, Bundle bundle, int iconRsid){
		TabSpec tabSpec = new TabSpec();
		tabSpec.tabname = tabname;
		tabSpec.frag = frag;
		tabSpec.bundle = bundle;
		tabSpec.iconRsid = iconRsid;
		mTabSpecs.add(tabSpec);
	}
	
	protected void changeTabFrag(int pos,  String tabname){
		TabSpec tabSpec = mTabSpecs.get(pos);
		// Only the spec changes; notifyDataSetChanged is needed to show the new title.
		tabSpec.tabname = tabname;
	}
	protected void changeTabFrag(int pos,  int icon){
		TabSpec tabSpec = mTabSpecs.get(pos);
		tabSpec.iconRsid = icon;
	}
	protected void showNotify(int pos,  boolean isShow){
		TabSpec tabSpec = mTabSpecs.get(pos);
		// Sets the string that getItemNum returns: "0" when shown, empty when hidden.
		tabSpec.num = isShow?"0":"";
	}
	

}
