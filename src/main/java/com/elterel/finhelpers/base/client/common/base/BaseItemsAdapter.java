/*
 * Shows a grid as list rows. Each row is a horizontal LinearLayout holding count item views of
 * equal width, which the subclass fills through getItemView. count is reported to the base adapter
 * through getColumn.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;

import java.util.List;

public abstract class BaseItemsAdapter<T> extends BaseAdapter<T> {
    private int count = 2;

    public BaseItemsAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.comm_list_items_layout, null);
        LinearLayout flayout = (LinearLayout) convertView;
        // Row r, child i shows item count*r+i; with two columns, row 3 holds items 6 and 7. A new
        // row passes null, so getItemView must create the view; a reused row passes its existing
        // child to be rebound.
        for (int i = 0; i < count; i++) {
            if (flayout.getChildAt(i) == null) {
                View view = getItemView(count * position + i, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                flayout.addView(view);
            } else {
                getItemView(count * position + i, flayout.getChildAt(i));
            }
        }
        return convertView;
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    public abstract View getItemView(int position, View convertView);

    @Override
    protected int getColumn() {
        return count;
    }

    protected void setColumn(int count) {
        this.count = count;
    }


}
