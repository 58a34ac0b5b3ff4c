/*
 * Shows discovery items in recycled list rows: each bind sets the title and asks Glide to load the
 * cover into the image view.
 */
package com.elterel.finhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.meta.resp.QueryDiscoveryInfoResp;

/**
 * Discovery (find) list: cover picture and title of each item.
 */
public class FindAdapter extends BaseAdapter<QueryDiscoveryInfoResp.Crset.Discovery> {

    public FindAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle; a recycled row is refilled below.
        if (convertView == null) {
            convertView = inflate(R.layout.item_find, parent);
        }
        ImageView coverIv = (ImageView) ViewHolder.get(convertView, R.id.iv_cover);
        TextView titleTv = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        QueryDiscoveryInfoResp.Crset.Discovery item = getItem(position);
        titleTv.setText(item.getTitle());
        // The cover is fetched by its file id from the attachment address, and the placeholder
        // shows until the image arrives. Glide replaces any earlier load on a recycled view.
        Glide.with(getContext()).load(Config.ATTACH_URL + "?fileId=" + item.getCover())
                .placeholder(R.drawable.icon_ad_def).into(coverIv);
        return convertView;
    }
}
