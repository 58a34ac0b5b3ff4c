/*
 * Hosts either the service or the advisory page inside one container and picks the page from the
 * user's role. On a role switch it puts a new page in the container, and it passes data-change
 * notices on to whichever page is current.
 */
package com.elterel.finhelpers.fragment;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.util.FragmentUtil;
import com.elterel.finhelpers.util.RoleUtil;

/**
 * 我的action
 */

public class MyActionFrag extends BaseFragment implements SwitchRoleListener {
	/**
	 * Page now in the container; notifyDataChange sends its notice to this page.
	 */
	private BaseFragment mCurFrag;

	@Override
	public void onInitView() {
		initView();
	}

	private void initView() {
		if (RoleUtil.isService()) {
			mCurFrag = new MyServiceFrag();
		} else {
			mCurFrag = new MyAdvisoryFrag();
		}
		// A new page instance is created each time the container is filled.
		FragmentUtil.setFragment(this, R.id.ll_myaction_container, mCurFrag);
	}

	public void changeFrag(boolean isService) {
		if (isService) {
			mCurFrag = new MyAdvisoryFrag();
		} else {
			mCurFrag = new MyServiceFrag();
		}
		FragmentUtil.setFragment(this, R.id.ll_myaction_container, mCurFrag);
	}

	@Override
	public int getContentView() {
		return R.layout.my_action_frag;
	}

	@Override
	public void onSwitchRole(boolean isService) {
		changeFrag(isService);
	}

	/**
	 * The cast holds because both MyServiceFrag and MyAdvisoryFrag implement
	 * NotifyDataChangeListener.
	 */
	public void notifyDataChange() {
		((NotifyDataChangeListener) mCurFrag).onDataChange();
	}
}
