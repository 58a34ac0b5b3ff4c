/*
 * Base activity for screens that collect images in a grid and pass the ones reported as uploaded
 * to the subclass through attachUpLoadSuccess. Each setContentView call builds the grid from
 * getGridView, adds one camera_default entry to dataList and attaches a GridImageAdapter, so the
 * layout must contain comm_gridview unless getGridView is overridden. Pressing the last cell opens
 * the camera or the local picker, and the grid stays disabled while the picker is open.
 * onActivityResult rebuilds dataList from the returned images, appends a camera_default entry
 * while below the limit and refills the adapter.
 */
package com.elterel.finhelpers.base.client.common.photos.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.photos.adapter.GridImageAdapter;
import com.elterel.finhelpers.base.client.common.photos.bean.DirectoryEntity;
import com.elterel.finhelpers.base.client.common.photos.bean.ImageObject;
import com.elterel.finhelpers.base.client.common.widget.dialog.AbsSingleChoicePopup;
import com.elterel.finhelpers.base.framework.exception.FinException;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 上传图片。setContentView后会初始化上传图片的gridview，布局中须包含该gridview。
 * </p>
 */
public abstract class BaseUploadPhotoActivity extends BaseActivity implements GridImageAdapter.AttatchUpLoadSuccessCallBack {

    private GridView gridView;
    protected GridImageAdapter gridImageAdapter;

    /**
     * Holds the chosen images, followed by one entry whose path is camera_default while more may
     * be added; onActivityResult replaces the list rather than editing it.
     */
    private ArrayList<ImageObject> dataList = new ArrayList<ImageObject>();

    /**
     * 上传图片风格类，暂时默认为uploadStyle1
     */
    public static final int UPLOAD_STYLE1 = 1;
    /**
     * Static, so a change affects every instance created afterwards; it is read when initView
     * creates the adapter.
     */
    public static int uploadStyle = UPLOAD_STYLE1;

    /** 返回值 FILE_TAKE_PIC 拍照 FILE_SELECT_PIC 选择照片 */
    public final static int FILE_TAKE_PIC = 113, FILE_SELECT_PIC = 114;
    /**
     * Key for both the current selection sent to the picker and the selection it returns.
     */
    public static final String PHOTO_SELECTLIST = "photo_selectlist";
    public static final String PHOTO_ALLLIST = "photo_alllist";

    /** 是否需要拍照 */
    private boolean isNeedTakePhoto = false;
    /** 是否可以添加照片 */
    private boolean canAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initListener();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gridView != null) {
            gridView.setEnabled(true);
            gridView.setClickable(true);
        }
    }

    private void initView() {
        gridView = getGridView();
        // Cleared in selectLocalPicture and restored here and in onResume.
        gridView.setEnabled(true);
        gridView.setClickable(true);
        ImageObject bean = new ImageObject();
        // This trailing camera_default entry is the cell whose click opens the camera or the
        // picker.
        bean.setPath("camera_default");
        dataList.add(bean);
        gridImageAdapter = new GridImageAdapter(this, dataList, uploadStyle, this, getUploadType());
        gridView.setAdapter(gridImageAdapter);
    }

    /**
     * 获得图片的gridview
     */
    protected GridView getGridView() {
        GridView gv = (GridView) findViewById(R.id.comm_gridview);
        return gv;
    }

    /**
     * 需要上传的图片种类
     */
    public abstract String getUploadType();

    /**
     * 图片上传成功后回调给子类
     * 
     * @param fileList
     *            已经上传成功的图片
     */
    public abstract void attachUpLoadSuccess(List<ImageObject> fileList);

    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canAdd) {
                    // Only the last cell reacts: with two images plus the camera_default entry the
                    // size is 3, so only position 2 opens a source; when canAdd is false every
                    // click is ignored.
                    if (position == dataList.size() - 1) {
                        if (isNeedTakePhoto) {
                            showChoiceGetPhotoWay();
                        } else {
                            selectLocalPicture();
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示 拍照 / 本地照片 选择
     */
    private void showChoiceGetPhotoWay() {
        // Option 0 is the camera and option 1 the local album, matching the selectPos checks
        // below; cancelling does nothing.
        AbsSingleChoicePopup choosePhotoWay = new AbsSingleChoicePopup(this, "", new String[] {
            "拍照", "本地照片"
        });
        choosePhotoWay.setOnSingleChoice(new AbsSingleChoicePopup.onSingleChoice() {

            @Override
            public void onEnsureClick(Dictitem bean, int selectPos) {
                if (selectPos == 0) {
                    // 拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, FILE_TAKE_PIC);
                } else if (selectPos == 1) {
                    // 从本地相册选择
                    selectLocalPicture();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        choosePhotoWay.show();
    }

    /**
     * 页面跳转到本地图片列表
     */
    private void selectLocalPicture() {
        // Disabled so that a second press cannot start another picker; onResume enables the grid
        // again on return.
        gridView.setEnabled(false);
        gridView.setClickable(false);
        Intent intent = getIntentActivity();
        DirectoryEntity selectEntity = new DirectoryEntity();
        // Sends only real images, so the picker knows what is already chosen; its result then
        // replaces the whole list.
        selectEntity.setList(getIntentArrayList(dataList));
        intent.putExtra(PHOTO_SELECTLIST, selectEntity);
        startActivityForResult(intent, FILE_SELECT_PIC);
    }

    /**
     * Override to open a different picker; selectLocalPicture adds the PHOTO_SELECTLIST extra to
     * whatever intent this returns.
     */
    protected Intent getIntentActivity() {
        Intent intent = new Intent(this, BaseImageDirectoryActivity.class);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == FILE_SELECT_PIC) {// 选择本地图片，返回
            gridImageAdapter.clear();
            // The returned set replaces the previous list entirely, because the picker was given
            // the previous selection.
            DirectoryEntity selectBean = (DirectoryEntity) data.getExtras().getSerializable(PHOTO_SELECTLIST);// 获取选择的返回的图片集合
            dataList = new ArrayList<ImageObject>();
            if (selectBean != null) {
                dataList.addAll(selectBean.getList());
                // Appends the camera_default entry unless the adapter is in single-image mode or 8
                // images are chosen: 7 images give 8 cells ending with it, while 8 images give 8
                // image cells.
                if (!gridImageAdapter.isOnlyOne() && selectBean.getList().size() < 8) {
                    ImageObject bean = new ImageObject();
                    bean.setPath("camera_default");
                    dataList.add(bean);
                }
                gridImageAdapter.addAll(dataList);
                // In single-image mode, adding stops once a result has been applied.
                if (gridImageAdapter.isOnlyOne()) {
                    setCanAdd(false);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == FILE_TAKE_PIC) {// 拍照
            gridImageAdapter.clear();
            Bitmap mBitmap = null;
            Uri picUri = null;
            // The bitmap comes from the data extra; when the result carries no Uri, the bitmap is
            // inserted into the media store to obtain one.
            mBitmap = (Bitmap) data.getExtras().get("data");
            picUri = data.getData();
            if (picUri == null) {
                picUri = getUrlFromBitmap(mBitmap);
            }
            String picPath = FileUtil.getFilePath(picUri, this);
            ImageObject img = new ImageObject();
            img.setPath(picPath);
            // Keeps the images already chosen, minus the camera_default entry, and appends the new
            // photo after them.
            List<ImageObject> selectImgs = getIntentArrayList(dataList);// 再次调用相机时不将已添加进来的照片消除
            dataList = new ArrayList<ImageObject>();
            dataList.addAll(selectImgs);
            dataList.add(img);
            // The count includes the new photo: with 7 earlier images dataList reaches 8 and gets
            // no camera_default entry; with 6 it reaches 7 and gets one.
            if (!gridImageAdapter.isOnlyOne() && dataList.size() < 8) {
                ImageObject bean = new ImageObject();
                bean.setPath("camera_default");
                dataList.add(bean);
            }
            gridImageAdapter.addAll(dataList);
            if (gridImageAdapter.isOnlyOne()) {
                setCanAdd(false);
            }
        }
    }

    /**
     * Stores the bitmap in the media store under the current timestamp plus .jpg and returns its
     * content Uri; any exception, including the one Uri.parse throws when insertImage returns
     * null, is logged and null is returned.
     */
    private Uri getUrlFromBitmap(Bitmap mBitmap) {
        Uri mUri = null;
        try {
            ContentResolver cr = getContentResolver();
            String url = MediaStore.Images.Media.insertImage(cr, mBitmap, DateUtil.getCurrent(DateUtil.FORMAT_YYYYMMDDHHMMSS) + ".jpg", "");
            mUri = Uri.parse(url);
        } catch (Exception e) {
            LogUtil.e("", FinException.getErrorStack(e));
        }
        return mUri;
    }

    /**
     * Returns a new list without any entry whose path contains default, which drops the
     * camera_default entry; the argument list is left unchanged.
     */
    private ArrayList<ImageObject> getIntentArrayList(ArrayList<ImageObject> dataList) {
        ArrayList<ImageObject> tDataList = new ArrayList<ImageObject>();
        for (ImageObject s : dataList) {
            if (!s.getPath().contains("default")) {
                tDataList.add(s);
            }
        }
        return tDataList;
    }

    @Override
    public void attachUpLoadSuccessCallBack(List<ImageObject> fileList) {
        attachUpLoadSuccess(fileList);
    }

    /**
     * 设置是否需要拍照
     * 
     * @param isNeedTakePhoto
     */
    protected void setNeedTakePhoto(boolean isNeedTakePhoto) {
        // True makes the add cell offer the camera-or-album choice; false opens the local picker
        // directly.
        this.isNeedTakePhoto = isNeedTakePhoto;
    }

    /**
     * False makes the grid ignore every click; onActivityResult sets it in single-image mode.
     */
    protected void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

}
