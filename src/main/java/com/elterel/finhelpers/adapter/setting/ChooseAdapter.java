/*
 * Single-choice list of Dictitem entries that shows each item name with a check mark on the row
 * that matches checkedcode. The mark moves on the next redraw after setCheckedcode, since getView
 * reads the field on every bind.
 */
package com.elterel.finhelpers.adapter.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.util.Dictitem;

public class ChooseAdapter extends BaseAdapter<Dictitem> {
    /**
     * Starts empty, so no row is checked until a value is set; despite its name, the value is
     * compared against the item name.
     */
    private String checkedcode = "";

    public ChooseAdapter(Context context) {
        super(context);
    }

    public String getCheckedcode() {
        return checkedcode;
    }

    public void setCheckedcode(String checkedcode) {
        this.checkedcode = checkedcode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.setting_industrychoose_item, parent);
        }
        TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.tv_indusname);
        ImageView checkedIv = (ImageView) ViewHolder.get(convertView, R.id.iv_checked);
        timeTv.setText(getItem(position).getItemname());
        // The divider is hidden only under the last row; the VISIBLE branch is needed because a
        // recycled row may have had its divider set to GONE earlier.
        if (position == getCount() - 1) {
            ViewHolder.get(convertView, R.id.view_line).setVisibility(View.GONE);
        } else {
            ViewHolder.get(convertView, R.id.view_line).setVisibility(View.VISIBLE);

        }
        // equals is called on the item name, so a null checkedcode matches no row, while a null
        // item name would make this call throw.
        checkedIv.setVisibility(getItem(position).getItemname().equals(checkedcode) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
