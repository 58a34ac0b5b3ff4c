/*
 * Drives a photo grid in which each item carries an upload status, and starts uploads from the
 * row-binding code itself. When a row is bound, notifyStatus moves a waiting item to LOAD_ING and
 * then LOAD_PROGRESS, refreshes the grid, and hands the file to an AttachLoadTask. That task's
 * listener writes progress, success or failure back into the ImageObject and refreshes again. A
 * last item whose path is "camera_default" acts as the add placeholder and is skipped by the edit
 * checkboxes, the id join and the busy check. Checked items collect in delList while editing, and
 * the callback hears of each failure and of each completion after which isAllAttach holds.
 */
package com.elterel.finhelpers.base.client.common.photos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.attachloader.AttachLoadTask;
import com.elterel.finhelpers.base.client.common.attachloader.AttachUp;
import com.elterel.finhelpers.base.client.common.attachloader.LoadTaskListenerDefImpl;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.photos.bean.ImageObject;
import com.elterel.finhelpers.base.client.common.photos.utils.ImageManager2;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends BaseAdapter<ImageObject> {

    private static class ViewHolder {

        FrameLayout parentLl;

        TextView tvName;

        ImageView imPhoto;

        CheckBox imCb;

        TextView tvProgressNumber;

        View viewStatus;
    }

    /**
     * Only the value 1 makes upLoadFile start a task; any other style leaves items in
     * LOAD_PROGRESS without uploading.
     */
    private int mStyle;

    private boolean isEdit;

    /**
     * Created lazily on the first check, so it and getDelList stay null until then.
     */
    private List<ImageObject> delList;

    private int addResource = R.drawable.comm_photo_add;

    /**
     * While true, binding a waiting row immediately starts its upload.
     */
    private boolean isToUploading = true;

    // -1表示不设置宽高
    private int parentWidth = -1;

    private int parentHeight = -1;

    protected boolean isOnlyOne = false;

    /** 等待上传 */
    public static final int LOAD_WAITING = 0;

    /**
     * Short-lived state: notifyStatus turns it straight into LOAD_PROGRESS and starts the upload.
     */
    public static final int LOAD_ING = 1;

    public static final int LOAD_SUCCESS = 2;

    public static final int LOAD_FAILED = 3;

    private AttatchUpLoadSuccessCallBack mLoadSuccessCallBack;

    // 上传进度
    public static final int LOAD_PROGRESS = 4;

    private String uploadType;

    /**
     * The success callback receives the whole list, placeholder included.
     */
    public interface AttatchUpLoadSuccessCallBack {

        void attachUpLoadSuccessCallBack(List<ImageObject> list);

        void attachUpLoadFailureCallBack();
    }

    public GridImageAdapter(Context c, List<ImageObject> list, int Style, AttatchUpLoadSuccessCallBack loadSuccessCallBack,
            String uploadType) {
        super(c, list);
        this.mStyle = Style;
        this.mLoadSuccessCallBack = loadSuccessCallBack;
        this.uploadType = uploadType;
    }

    /**
     * Leaves mStyle at 0, the callback null and uploadType null, so this adapter never starts
     * uploads.
     */
    public GridImageAdapter(List<ImageObject> list) {
        super(list);
    }

    /** 只能选取一张图片 */
    public void setOnlyOne(boolean isOnlyOne) {
        this.isOnlyOne = isOnlyOne;
    }

    public boolean isOnlyOne() {
        return isOnlyOne;
    }

    /** 是否能上传 */
    public void setToUploading(boolean isToUploading) {
        this.isToUploading = isToUploading;

        // Failed items go back to waiting, so the next bind of those rows restarts their upload if
        // uploading is enabled.
        for (ImageObject i : getList()) {
            if (i.getStatus() == LOAD_FAILED) {
                i.setStatus(LOAD_WAITING);
            }
        }
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // Leaving edit mode drops all marks, and the refresh then hides the checkboxes.
        if (!isEdit && delList != null) {
            delList.clear();
        }
        notifyDataSetChanged();
    }

    public void setAddResource(int addResource) {
        this.addResource = addResource;

    }

    public boolean isEdit() {
        return this.isEdit;
    }

    public void setBounnd(int width, int height) {
        this.parentWidth = width;
        this.parentHeight = height;
    }

    public List<ImageObject> getDelList() {
        return delList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取ViewHolder,避免重写findViewById
        final ViewHolder viewHandler;
        if (convertView == null) {
            viewHandler = new ViewHolder();
            // 重写findViewById
            convertView = inflate(R.layout.item_comm_attatch_list, null);
            viewHandler.parentLl = (FrameLayout) convertView.findViewById(R.id.parentLl);
            viewHandler.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHandler.imPhoto = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHandler.imCb = (CheckBox) convertView.findViewById(R.id.cb_picture);
            viewHandler.tvProgressNumber = (TextView) convertView.findViewById(R.id.tv_ProgressNumber);
            viewHandler.viewStatus = convertView.findViewById(R.id.view_status);
            /** 设置父布局高度和宽度 */
            if ((parentWidth != -1) && (parentHeight != -1)) {
                ViewGroup.LayoutParams params = viewHandler.parentLl.getLayoutParams();
                params.width = parentWidth;
                params.height = parentHeight;
            }

            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHolder) convertView.getTag();
        }

        final ImageObject info = getItem(position);
        // Detaching first stops setChecked below from firing the previous item's listener when
        // this row is recycled.
        viewHandler.imCb.setOnCheckedChangeListener(null);
        // The last position never gets a checkbox, even when it holds a real photo rather than the
        // placeholder.
        if (isEdit && (position < (getCount() - 1))) {
            viewHandler.imCb.setVisibility(View.VISIBLE);
            // 适用于编辑模式记录选中
            if (delList != null && delList.contains(info)) {
                viewHandler.imCb.setChecked(true);
            } else {
                viewHandler.imCb.setChecked(false);
            }
        } else {
            viewHandler.imCb.setVisibility(View.GONE);
        }

        // Requires both the last position and the exact placeholder path; the "default" tag marks
        // the view as the add button.
        if (position == getCount() - 1 && "camera_default".equals(info.getPath())) {
            viewHandler.imPhoto.setImageResource(addResource);
            viewHandler.imPhoto.setTag("default");
            viewHandler.tvName.setVisibility(View.GONE);
            viewHandler.tvProgressNumber.setVisibility(View.GONE);
            viewHandler.viewStatus.setVisibility(View.GONE);
        } else {
            ImageManager2.from(context).displayImage(viewHandler.imPhoto, info.getPath(), R.drawable.comm_attach_camera_default, 140, 110);
            viewHandler.tvName.setVisibility(View.GONE);
            viewHandler.tvProgressNumber.setVisibility(View.VISIBLE);
            // May start the upload for this item as a side effect of binding.
            notifyStatus(info, viewHandler.tvProgressNumber, viewHandler.viewStatus);
        }

        // The new listener captures this position's item, so checks add it to or remove it from
        // delList.
        viewHandler.imCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (delList == null) {
                        delList = new ArrayList<ImageObject>();
                    }
                    delList.add(info);
                } else {
                    delList.remove(info);
                }
            }
        });

        // In single-image mode only position 0 shows its picture.
        if (isOnlyOne && position > 0) {
            viewHandler.imPhoto.setVisibility(View.GONE);
            viewHandler.imPhoto.setClickable(false);
        } else {
            viewHandler.imPhoto.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void notifyStatus(final ImageObject info, TextView tvProgressNumber, View viewStatus) {
        switch (info.getStatus()) {
            case LOAD_WAITING:
                tvProgressNumber.setText("等待上传...");
                viewStatus.setVisibility(View.VISIBLE);
                // Any path containing "default" hides the status overlay, not just the exact
                // placeholder path.
                if (info.getPath().contains("default")) {
                    viewStatus.setVisibility(View.GONE);
                }
                if (isToUploading) {
                    info.setStatus(LOAD_ING);
                    info.setProgress("0");
                    // Recurses once with LOAD_ING, which starts the upload.
                    notifyStatus(info, tvProgressNumber, viewStatus);
                }
                break;
            case LOAD_ING:
                info.setStatus(LOAD_PROGRESS);
                // Status changes to LOAD_PROGRESS before this refresh, so the resulting rebind
                // only shows progress and does not upload again.
                notifyDataSetChanged();
                upLoadFile(info, tvProgressNumber, uploadType);
                break;
            case LOAD_SUCCESS:
                tvProgressNumber.setVisibility(View.VISIBLE);
                tvProgressNumber.setText(info.getProgress() + "%");
                viewStatus.setVisibility(View.GONE);
                break;
            case LOAD_FAILED:
                tvProgressNumber.setVisibility(View.VISIBLE);
                viewStatus.setVisibility(View.VISIBLE);
                tvProgressNumber.setText("上传失败");
                break;
            case LOAD_PROGRESS:
                tvProgressNumber.setVisibility(View.VISIBLE);
                viewStatus.setVisibility(View.VISIBLE);
                tvProgressNumber.setText(info.getProgress() + "%");
            default:
                break;

        }

    }

    private void upLoadFile(final ImageObject info, final TextView tvProgressNumber, String uploadType) {
        if (mStyle == 1) {
            AttachUp attachUp = new AttachUp();
            attachUp.setFilePath(info.getPath());
            attachUp.setUploadType(uploadType);
            attachUp.setLoadTaskListener(new LoadTaskListenerDefImpl() {

                @Override
                public void onSizeChanged(int progress) {
                    info.setStatus(LOAD_PROGRESS);
                    info.setProgress(String.valueOf(progress));
                    notifyDataSetChanged();
                }

                @Override
                public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
                    // Success stores 100 and the returned id, which getUploadAccessoryid later
                    // joins.
                    if (isSuccess) {
                        info.setStatus(LOAD_SUCCESS);
                        // 设置为100%进度
                        info.setProgress(String.valueOf(100));
                        info.setAttachId(upAccessoryid);

                    } else {
                        info.setStatus(LOAD_FAILED);
                        if (mLoadSuccessCallBack != null) {
                            mLoadSuccessCallBack.attachUpLoadFailureCallBack();
                        }
                        CustomToast.longShow("附件" + info.getPath() + "上传失败");
                    }
                    // Runs after every completion, so the success callback fires on the completion
                    // that leaves no item outside LOAD_SUCCESS except paths containing "default".
                    notifyDataSetChanged();

                    // 最后检测是否都已完成
                    if (isAllAttach()) {
                        if (mLoadSuccessCallBack != null) {
                            mLoadSuccessCallBack.attachUpLoadSuccessCallBack(getList());
                        }
                    }
                }
            });
            // 取路径最后一段作为附件名
            attachUp.setAcceinfoname(info.getPath().split("/")[info.getPath().split("/").length - 1]);
            AttachLoadTask task = new AttachLoadTask(attachUp);
            // On Honeycomb and later the task is submitted to Config.UNLIMIT_EXECUTOR; earlier
            // platforms use execute().
            if (SystemManage.isAboveHoneycomb()) {
                task.executeOnExecutor(Config.UNLIMIT_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * 是否正在上传中
     * 
     * @return boolean
     */
    public boolean isUpLoading() {
        // Checks every item but the last. Any status other than success, failure or waiting counts
        // as busy; for example, [SUCCESS, PROGRESS, placeholder] returns true, while a single-item
        // list returns false.
        if (getCount() > 1) {
            for (int i = 0; i < getCount() - 1; i++) {
                if ((getItem(i).getStatus() == GridImageAdapter.LOAD_SUCCESS) || (getItem(i).getStatus() == GridImageAdapter.LOAD_FAILED)
                        || (getItem(i).getStatus() == GridImageAdapter.LOAD_WAITING)) {
                    continue;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取上传出去的图片的id
     * 
     * @return String
     */
    public String getUploadAccessoryid() {
        // Joins the ids of successful items, excluding the add placeholder, with commas. Ids 11 and
        // 12 give "11,12". No successes gives "".
        StringBuilder accessoryid = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            // Skips only a last item with the exact placeholder path.
            if (i == getCount() - 1 && "camera_default".equals(getItem(i).getPath())) {
                continue;
            }
            if (getItem(i).getStatus() == GridImageAdapter.LOAD_SUCCESS) {
                accessoryid.append(getItem(i).getAttachId()).append(",");
            }
        }
        String accessoryidStr = accessoryid.toString();
        // Removes the trailing comma, so "11,12," becomes "11,12".
        if (accessoryidStr.length() > 1) {
            accessoryidStr = accessoryidStr.substring(0, accessoryidStr.length() - 1);
        }
        return accessoryidStr;
    }

    /**
     * 是否所有的图片均已上传成功
     * 
     * @return boolean
     */
    public boolean isAllAttach() {
        boolean isAllSuccess = true;
        for (int i = 0; i < getCount(); i++) {
            // Items count as done if they succeeded or their path contains "default", so the
            // placeholder passes and an empty list returns true.
            if ((getList().get(i).getStatus() == GridImageAdapter.LOAD_SUCCESS) || getList().get(i).getPath().contains("default")) {

            } else {
                isAllSuccess = false;
            }
        }
        return isAllSuccess;
    }

}
