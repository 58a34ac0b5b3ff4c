/*
 * Builds a BasePageListActivity subclass with a layout made in code, feeds its updateSuccess pages
 * with fixed totals, and reads the visibility of the list's last footer. page builds a page with
 * an empty list and a chosen total. listLayout gives the list and count views the ids from base R.
 * noContentView reaches the footer through the HeaderViewListAdapter the list wraps its adapter
 * in.
 */
package com.elterel.finhelpers.base.client.common.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.FinListView;
import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Paging of the list screens: a total of "0" shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class ListHelperTest {

	/**
	 * The list is always empty, so only the total decides what the screen shows.
	 */
	static PageTotalParams<String> page(final String total) {
		return new PageTotalParams<String>() {
			@Override
			public List<String> getList() {
				return new ArrayList<String>();
			}

			@Override
			public String getPageTotal() {
				return total;
			}
		};
	}

	/**
	 * Only a FinListView and a TextView, with the ids the base activity is given to find them by.
	 */
	static FrameLayout listLayout(Activity activity) {
		FrameLayout root = new FrameLayout(activity);
		FinListView list = new FinListView(activity);
		list.setId(R.id.lv_comm_list);
		root.addView(list);
		TextView count = new TextView(activity);
		count.setId(R.id.tv_comm_list_count);
		root.addView(count);
		return root;
	}

	/**
	 * Public and static so Robolectric can create it by class; the empty overrides leave the base
	 * class's paging as the only behaviour under test.
	 */
	public static class PageActivity extends BasePageListActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(listLayout(this));
		}

		@Override
		public void setAdapter() {
			// An empty adapter; the list wraps it together with its footers.
			getFinListView().setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()));
		}

		@Override
		protected void onUpdateSuccess(String taskid, Object responseBody) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	private static View noContentView(FinListView list) {
		// The cast holds because a ListView with headers or footers wraps its adapter in a
		// HeaderViewListAdapter.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The empty view is the last footer of the list.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	@Test
	public void zeroTotalShowsTheEmptyView() {
		PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
		FinListView list = activity.getFinListView();
		// Before any page arrives, the empty view is hidden.
		assertEquals(View.GONE, noContentView(list).getVisibility());

		// No list request was launched, so the list's task id is "".
		activity.updateSuccess("", null, page("0"));
		assertEquals(View.VISIBLE, noContentView(list).getVisibility());

		// A nonzero total hides it again, so the view follows the latest page.
		activity.updateSuccess("", null, page("3"));
		assertEquals(View.GONE, noContentView(list).getVisibility());
	}
}
