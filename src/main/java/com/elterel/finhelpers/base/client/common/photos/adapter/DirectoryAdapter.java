/*
 * Fills each row of an album-directory list with the directory's name, an image-count label, and
 * preview paths for up to its first three images. getView inflates the row layout only when no
 * recycled view is passed in. It caches the three child views in a ViewHolder kept as the view's
 * tag, then rebinds them from the entity at that position on every call.
 */
package com.elterel.finhelpers.base.client.common.photos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.photos.bean.DirectoryEntity;
import com.elterel.finhelpers.base.client.common.photos.bean.ImageObject;
import com.elterel.finhelpers.base.client.common.widget.FinPhotoDirectoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片通用文件夹
 */
public class DirectoryAdapter extends BaseAdapter<DirectoryEntity> {

    public DirectoryAdapter(Context context, List<DirectoryEntity> list) {
        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取ViewHolder,避免重写findViewById
        ViewHolder holder;
        if (convertView == null) {
            // 重写findViewById
            convertView = View.inflate(context, R.layout.item_comm_attach_directory, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_directory_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_images_num);
            holder.directoryView = (FinPhotoDirectoryView) convertView.findViewById(R.id.photo_directory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DirectoryEntity directory = getItem(position);

        holder.tvName.setText(directory.getName());
        // The count label uses getSize(), while the previews below are taken from getList().
        holder.tvNum.setText("共" + "(" + directory.getSize() + "张" + ")");

        int size = directory.getList().size();
        // Caps the preview at three paths: a directory of 5 images yields paths 0 to 2, and an
        // empty one runs no iterations.
        if (size > 3) {
            size = 3;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            list.add(((ImageObject) directory.getList().get(i)).getPath());
            holder.directoryView.setList(list);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {

        private FinPhotoDirectoryView directoryView;

        private TextView tvName;

        private TextView tvNum;
    }

}
