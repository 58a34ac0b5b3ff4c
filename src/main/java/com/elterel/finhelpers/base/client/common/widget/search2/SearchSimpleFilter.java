/*
 * Filters a BaseAdapter's list locally. performFiltering runs on Filter's worker thread and asks
 * the adapter's FilterComparer about each item. publishResults then swaps the matching list into
 * the adapter on the UI thread.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.widget.Filter;

import com.elterel.finhelpers.base.client.common.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地简单筛选数据
 * 
 */
public class SearchSimpleFilter<T> extends Filter {

	private BaseAdapter<T> adapter;
	/**
	 * Copy of the adapter list taken on the first pass. Every later pass filters this copy, not
	 * the adapter's current, possibly filtered, list.
	 */
	private List<T> mUnfilteredData;

	public SearchSimpleFilter(BaseAdapter<T> adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		((FilterComparer) adapter).setConstraint(prefix);
		final FilterResults results = new FilterResults();

		if (mUnfilteredData == null) {
			mUnfilteredData = new ArrayList<T>(adapter.getList());
		}

		// A null or empty prefix restores the whole copy. Otherwise the prefix is lower-cased
		// ("Ab" becomes "ab") and passed to isFiltered with an empty matchKey.
		if (prefix == null || prefix.length() == 0) {
			final List<T> list = mUnfilteredData;
			results.values = list;
			results.count = list.size();
		} else {
			final String prefixString = prefix.toString().toLowerCase();

			final List<T> unfilteredValues = mUnfilteredData;
			int count = unfilteredValues.size();

			final ArrayList<T> newValues = new ArrayList<T>(count);

			for (int i = 0; i < count; i++) {
				final T word = unfilteredValues.get(i);

				if (((FilterComparer) adapter).isFiltered(word, "",
						prefixString)) {
					newValues.add(word);
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.setList((List<T>) results.values);
		// An empty result invalidates the adapter instead of notifying a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

	public interface FilterComparer {

		void setConstraint(CharSequence constraint);

		boolean isFiltered(Object itemToMatch, String matchKey,
				CharSequence constraint);

	}

}
