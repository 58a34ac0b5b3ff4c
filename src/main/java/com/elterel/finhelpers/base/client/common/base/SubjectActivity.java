/*
 * Walks the whole view tree depth-first, starting from the window's decor view, whenever
 * change2Subject is called, and asks every SubjectView it finds to reset its background.
 * processView runs on each view before its children, and only ViewGroups are descended into.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;

import com.elterel.finhelpers.base.client.common.control.SubjectView;

/**
 *皮肤主题的activity基类
 */
public class SubjectActivity extends ActivityGroup {

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected void change2Subject() {

		View view = this.getWindow().getDecorView();
		findAllView(view);
	}

	private void findAllView(View view) {
		processView(view);
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				findAllView(child);
			}
		} else {
			return;
		}
	}

	private void processView(View view) {
		// A view that is both a SubjectView and a ViewGroup is reset and still has its children
		// walked.
		if (view instanceof SubjectView) {
			SubjectView iview = (SubjectView) view;
			iview.resetBackgroud();
		}
	}
}
