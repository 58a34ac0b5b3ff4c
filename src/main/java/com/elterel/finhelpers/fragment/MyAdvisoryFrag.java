/*
 * Switches three tabs (current, attention and history) for the user's own consultations, showing
 * one child fragment at a time in a shared container. The current tab's fragment is built and
 * shown at init. The other two are built on first click and then reused. The checked state of the
 * three CheckedTextViews marks the active tab. onDataChange always refreshes the current tab's
 * adapter.
 */
package com.elterel.finhelpers.fragment;

import android.view.View;
import android.widget.CheckedTextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.fragment.MyAdvisory.CurrentAdvisoryFrag;
import com.elterel.finhelpers.fragment.MyAdvisory.HistoryAdvisoryFrag;
import com.elterel.finhelpers.fragment.MyAdvisory.MyAtentionFrag;
import com.elterel.finhelpers.util.FragmentUtil;

public class MyAdvisoryFrag extends BaseFragment implements View.OnClickListener,
		NotifyDataChangeListener {

	private CheckedTextView currentCtv;// 当前咨询
	private CheckedTextView attentionCtv;// 我的关注
	private CheckedTextView historyCtv;// 历史咨询

	private CurrentAdvisoryFrag currentAvisoryFrag;
	private MyAtentionFrag myAtentionFrag;
	private HistoryAdvisoryFrag historyFrag;

	@Override
	public void onInitView() {
		currentCtv = (CheckedTextView) getView().findViewById(R.id.ctv_current);
		attentionCtv = (CheckedTextView) getView().findViewById(
				R.id.ctv_attention);
		historyCtv = (CheckedTextView) getView().findViewById(R.id.ctv_history);
		initData();
		setListener();
	}

	/**
	 * The current tab's fragment is created eagerly, so onDataChange can reach its adapter even if
	 * another tab is showing.
	 */
	private void initData() {
		currentAvisoryFrag = new CurrentAdvisoryFrag();
		FragmentUtil.setFragment(this, R.id.ll_container, currentAvisoryFrag);
	}

	private void setListener() {
		currentCtv.setOnClickListener(this);
		attentionCtv.setOnClickListener(this);
		historyCtv.setOnClickListener(this);
	}

	@Override
	public int getContentView() {
		return R.layout.myadvisory_frag;
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already checked does nothing. Any other tab click checks that
		// tab, unchecks the other two and swaps its fragment into the container.
		switch (v.getId()) {
		case R.id.ctv_current:
			if (!currentCtv.isChecked()) {
				currentCtv.setChecked(true);
				attentionCtv.setChecked(false);
				historyCtv.setChecked(false);
				FragmentUtil.setFragment(this, R.id.ll_container,
						currentAvisoryFrag);
			}
			break;
		case R.id.ctv_attention:
			if (!attentionCtv.isChecked()) {
				attentionCtv.setChecked(true);
				currentCtv.setChecked(false);
				historyCtv.setChecked(false);
				// Built on first use and kept, so returning to this tab shows the same instance.
				if (myAtentionFrag == null) {
					myAtentionFrag = new MyAtentionFrag();
				}
				FragmentUtil.setFragment(this, R.id.ll_container,
						myAtentionFrag);
			}
			break;
		case R.id.ctv_history:
			if (!historyCtv.isChecked()) {
				historyCtv.setChecked(true);
				currentCtv.setChecked(false);
				attentionCtv.setChecked(false);
				if (historyFrag == null)
					historyFrag = new HistoryAdvisoryFrag();
				FragmentUtil.setFragment(this, R.id.ll_container, historyFrag);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataChange() {
		// Refreshes only the current-consultation list, whichever tab is visible.
		currentAvisoryFrag.getCurrentAdvisoryAdapter().notifyDataSetChanged();
	}
}
