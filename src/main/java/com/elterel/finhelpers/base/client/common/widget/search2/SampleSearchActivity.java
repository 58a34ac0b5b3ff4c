/*
 * Demonstrates the search bar. The activity is the SearchFilterable: it hands SearchHelper a list
 * of constraints and gets the user's filled-in constraints back in onFilteredRequest, which only
 * shows the first one as a toast.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.os.Bundle;

import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.collect.Lists;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.ArrayList;
import java.util.List;

public class SampleSearchActivity extends BaseActivity implements SearchFilterable {

	/**序列化ID*/
	private static final	long				serialVersionUID	= 1L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		SearchHelper helper = new SearchHelper(this);
		// init receives this activity, which implements SearchFilterable.
		helper.init(this);
		helper.setTitle("这是一个测试");
	}
	@Override
	public boolean onFilteredRequest(List<FilterConstraint> filteredData) {
		// Reads element 0, so the list must not be empty. The quick-search path in
		// SearchBarAction.processSearchBtnResult always sends exactly one constraint.
		CustomToast.shortShow(filteredData.get(0).toString());
		return true;
	}
	
	@Override
	public List<FilterConstraint> getFilterConstraint() {
		// Builds a new list on every call. SearchBar.init removes TYPE_OPTIONS entries from the
		// list it receives, and performSearchToggle calls this method again to fill the advanced
		// screen.
		List<FilterConstraint> lists = new ArrayList<FilterConstraint>();
		FilterConstraint fc1 = new FilterConstraint("id", "name", Constants.TYPE_EDIT);
		lists.add(fc1);
		
		FilterConstraint fc2 = new FilterConstraint("id", "name", Constants.TYPE_SELECT);
		// A select constraint needs valuescope filled with the choices it offers, here three items
		// whose code and name are equal.
		fc2.valuescope = Lists.newArrayList();
		fc2.valuescope.add(new Dictitem("v1", "v1"));
		fc2.valuescope.add(new Dictitem("v2", "v2"));
		fc2.valuescope.add(new Dictitem("v3", "v3"));
		lists.add(fc2);
		
		FilterConstraint fc3 = new FilterConstraint("id", "name", Constants.TYPE_TIME);
		lists.add(fc3);
		
		FilterConstraint fc4 = new FilterConstraint("id", "name", Constants.TYPE_MONEY);
		lists.add(fc4);
		
		FilterConstraint fc5 = new FilterConstraint("id", "name", Constants.TYPE_PASSWORD);
		lists.add(fc5);

		FilterConstraint fc8 = new FilterConstraint("id", "name",Constants.TYPE_MULTI);
		fc8.valuescope = Lists.newArrayList();
		fc8.valuescope.add(new Dictitem("选项1", "选项1"));
		fc8.valuescope.add(new Dictitem("选项1", "选项2"));
		fc8.valuescope.add(new Dictitem("选项1", "选项3"));
		fc8.valuescope.add(new Dictitem("选项1", "选项4"));
		fc8.valuescope.add(new Dictitem("选项1", "选项5"));
		fc8.valuescope.add(new Dictitem("选项1", "选项6"));
		fc8.valuescope.add(new Dictitem("选项1", "选项7"));
		fc8.valuescope.add(new Dictitem("选项1", "选项8"));
		fc8.valuescope.add(new Dictitem("选项1", "选项9"));
		fc8.valuescope.add(new Dictitem("选项1", "选项10"));
		fc8.valuescope.add(new Dictitem("选项1", "选项11"));
		fc8.valuescope.add(new Dictitem("选项1", "选项12"));
		return lists;
	}
}
