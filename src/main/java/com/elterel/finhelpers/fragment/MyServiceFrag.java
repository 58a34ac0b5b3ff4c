/*
 * Gives the serving user's three tabs (current services, attention and service history) in the
 * same layout as the advisory page, with the first and last labels renamed in code. The current
 * tab's fragment is built at init. The attention and history fragments are built on first click
 * and reused afterwards. The attention tab uses the same MyAtentionFrag class as the advisory
 * page. onDataChange refreshes the current-service list.
 */
package com.elterel.finhelpers.fragment;

import android.view.View;
import android.widget.CheckedTextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.fragment.MyAdvisory.MyAtentionFrag;
import com.elterel.finhelpers.fragment.MyServeice.CurrentServiceFrag;
import com.elterel.finhelpers.fragment.MyServeice.HistoryServiceFrag;
import com.elterel.finhelpers.util.FragmentUtil;

public class MyServiceFrag extends BaseFragment implements View.OnClickListener,
		NotifyDataChangeListener {

	private CheckedTextView currentCtv;// 当前服务
	private CheckedTextView attentionCtv;// 我关注的
	private CheckedTextView historyCtv;// 历史服务

	/**
	 * Despite its name, this holds the current-service fragment; onDataChange uses its adapter.
	 */
	private CurrentServiceFrag currentAvisoryFrag;
	private MyAtentionFrag myAtentionFrag;
	private HistoryServiceFrag historyFrag;

	@Override
	public void onInitView() {
		currentCtv = (CheckedTextView) getView().findViewById(R.id.ctv_current);
		attentionCtv = (CheckedTextView) getView().findViewById(
				R.id.ctv_attention);
		historyCtv = (CheckedTextView) getView().findViewById(R.id.ctv_history);
		initData();
		setListener();
		// The layout is shared with MyAdvisoryFrag, so these two labels are replaced here with
		// service wording.
		currentCtv.setText("当前服务");
		historyCtv.setText("历史服务");
	}

	private void initData() {
		currentAvisoryFrag = new CurrentServiceFrag();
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
		// A click on the tab that is already checked does nothing. Otherwise the clicked tab
		// becomes the only checked one and its fragment fills the container.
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
				// Made once on first click and reused on later visits.
				if (historyFrag == null)
					historyFrag = new HistoryServiceFrag();
				FragmentUtil.setFragment(this, R.id.ll_container, historyFrag);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataChange() {
		// Only the current-service tab's adapter is notified, even when another tab is showing.
		currentAvisoryFrag.getCurrentAdvisoryAdapter().notifyDataSetChanged();
	}
}
