/*
 * Hosts one child fragment in ll_main_container, chosen by role: MainServiceFrag when
 * RoleUtil.isService() is true at init, and MainAdvisoryFrag otherwise. A role switch installs a
 * new instance through changeFrag.
 */
package com.elterel.finhelpers.fragment;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.util.FragmentUtil;
import com.elterel.finhelpers.util.RoleUtil;

public class MainFrag extends BaseFragment implements SwitchRoleListener {

	@Override
	public void onInitView() {
		initView();
	}

	@Override
	public int getContentView() {
		return R.layout.main_frag;
	}

	private void initView() {
		if (RoleUtil.isService()) {
			FragmentUtil.setFragment(this, R.id.ll_main_container,
					new MainServiceFrag());
		} else {
			FragmentUtil.setFragment(this, R.id.ll_main_container,
					new MainAdvisoryFrag());
		}
	}

	/**
	 * Each call creates a fresh fragment; true installs MainAdvisoryFrag and false installs
	 * MainServiceFrag, the reverse of initView's mapping on RoleUtil.isService().
	 */
	public void changeFrag(boolean isService) {
		if (isService) {
			FragmentUtil.setFragment(this, R.id.ll_main_container,
					new MainAdvisoryFrag());
		} else {
			FragmentUtil.setFragment(this, R.id.ll_main_container, new MainServiceFrag());
		}
	}

	@Override
	public void onSwitchRole(boolean isService) {
		changeFrag(isService);
	}
}
