/*
 * Shows a demo screen whose search header is driven by SearchHelper. onCreate sets the layout,
 * titles the helper, and hands it a SearchFilterable that supplies one filter with three options
 * and ignores filter requests.
 */
package com.elterel.finhelpers.demo;

import android.os.Bundle;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.search2.FilterConstraint;
import com.elterel.finhelpers.base.client.common.widget.search2.SearchFilterable;
import com.elterel.finhelpers.base.client.common.widget.search2.SearchHelper;
import com.elterel.finhelpers.base.framework.collect.Lists;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo演示界面
 */
public class DemoActivity extends BaseActivity {

	/**
	 * Helper that owns the screen's search and filter header, created once in onCreate.
	 */
	private SearchHelper mSearchHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestCustomTitle();

		setContentView(R.layout.demo_layout);

		mSearchHelper = new SearchHelper(this);
		mSearchHelper.setTitle("样式DEMO");

		mSearchHelper.init(new SearchFilterable() {

			@Override
			public List<FilterConstraint> getFilterConstraint() {

				// Builds the single filter the helper offers; its valuescope lists three Dictitem
				// code and name pairs, from "1" to "3", as the menu choices.
				List<FilterConstraint> lists = new ArrayList<FilterConstraint>();

				FilterConstraint filterConstraint = new FilterConstraint("1","测试1",0);
				// 菜单选项值
				filterConstraint.valuescope = Lists.newArrayList();
				filterConstraint.valuescope.add(new Dictitem("1","测试1"));
				filterConstraint.valuescope.add(new Dictitem("2","测试2"));
				filterConstraint.valuescope.add(new Dictitem("3","测试3"));
				lists.add(filterConstraint);

				return lists;
			}

			// Returns false for every selection and never reads values, so choosing a filter here
			// triggers no request of its own.
			@Override
			public boolean onFilteredRequest(List<FilterConstraint> values) {

				return false;
			}
		});
	}
}
