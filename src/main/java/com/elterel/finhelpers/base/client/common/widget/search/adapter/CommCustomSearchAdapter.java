/*
 * Shows a list of strings as search rows. Each row view keeps a ViewItem holder in its tag, so the
 * layout is inflated and its children looked up only when the list passes in no recycled view.
 */
package com.elterel.finhelpers.base.client.common.widget.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;

import java.util.List;

public class CommCustomSearchAdapter extends BaseAdapter<String>{

	public CommCustomSearchAdapter(Context context, List<String> dataList) {
		super(context, dataList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String keyName = getItem(position);
		ViewItem viewItem;
		// A null convertView means there is no row to reuse, so inflate the item layout and cache
		// its child views in a new ViewItem tag. Otherwise read back the tag stored on an earlier
		// call.
		if (convertView == null) {
			viewItem = new ViewItem();
			convertView = inflate(R.layout.layout_comm_custom_search_item, null);
			viewItem.searchIcon = (ImageView) ViewHolder.get(convertView, R.id.search_icon);
			viewItem.searchKeyName = (TextView) ViewHolder.get(convertView, R.id.search_key_name);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ViewItem) convertView.getTag();
		}
		viewItem.searchKeyName.setText(keyName);
		return convertView;
	}
	static class ViewItem {
		public ImageView searchIcon;
		public TextView searchKeyName;
	}
}
