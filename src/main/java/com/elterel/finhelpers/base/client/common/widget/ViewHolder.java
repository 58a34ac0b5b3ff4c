package com.elterel.finhelpers.base.client.common.widget;

import android.util.SparseArray;
import android.view.View;

import com.elterel.finhelpers.base.R;

/**
 * 优化ListView视图
 */
public class ViewHolder {

    /**
     * 优化ListView视图加载,减少Item findViewById调用
     * <br/>示例：v = ViewHolder.get(convertView, R.id.itemview);
     * @param view 视图
     * @param id Item 资源 ID
     * @return 子视图
     */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The cache is stored on the row view under a fixed tag key, so it travels with the view
		// when the view is recycled.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(R.id.viewholder_key);
		
		if(viewHolder == null){
			viewHolder = new SparseArray<View>();
			view.setTag(R.id.viewholder_key, viewHolder);
		}
		
		View childView = viewHolder.get(id);
		
		// A null from findViewById is stored too, so a missing id is looked up again on every
		// call.
		if(childView == null){
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		
		return (T) childView;
	}
}
