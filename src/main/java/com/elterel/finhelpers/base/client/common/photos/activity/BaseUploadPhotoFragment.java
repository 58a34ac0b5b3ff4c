/*
 * Fragment counterpart of the upload grid. onInitView finds comm_gridview in the fragment's view,
 * adds one camera_default entry to dataList and sets up the click and long-press handlers; it must
 * run before onResume, which uses gridView without a null check. Pressing the last cell opens the
 * camera or the local picker, and long-pressing an image cell switches the adapter into edit mode.
 * onActivityResult rebuilds dataList from the result, with a limit of 9 images. It has no
 * single-image mode and no canAdd switch, and upload results still reach the subclass through
 * attachUpLoadSuccess.
 */
package com.elterel.finhelpers.base.client.common.photos.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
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
 * 上传图片
 * </p>
 */
public abstract class BaseUploadPhotoFragment extends BaseFragment implements GridImageAdapter.AttatchUpLoadSuccessCallBack {

    /**
     * Protected so that subclasses can reach the grid, adapter and list directly; dataList is
     * replaced by a new list after each result.
     */
    protected GridView gridView;
    protected GridImageAdapter gridImageAdapter;

    protected ArrayList<ImageObject> dataList = new ArrayList<ImageObject>();

    /**
     * 上传图片风格类，暂时默认为uploadStyle1
     */
    public static final int UPLOAD_STYLE1 = 1;
    /**
     * Static and shared by every instance; it is read when initView builds the adapter.
     */
    public static int uploadStyle = UPLOAD_STYLE1;

    /** 返回值 FILE_TAKE_PIC 拍照 FILE_SELECT_PIC 选择照片 */
    public final static int FILE_TAKE_PIC = 113, FILE_SELECT_PIC = 114;
    /**
     * The same key carries the selection sent to the picker and the one read back.
     */
    public static final String PHOTO_SELECTLIST = "photo_selectlist";
    public static final String PHOTO_ALLLIST = "photo_alllist";

    /** 是否需要拍照 */
    private boolean isNeedTakePhoto = false;

    @Override
    public void onInitView() {
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disabling done in selectLocalPicture once the picker returns.
        gridView.setEnabled(true);
        gridView.setClickable(true);
    }

    private void initView() {
        // getView() must already return the inflated fragment view here.
        gridView = (GridView) getView().findViewById(R.id.comm_gridview);
        ImageObject bean = new ImageObject();
        bean.setPath("camera_default");
        dataList.add(bean);
        gridImageAdapter = new GridImageAdapter(getActivity(), dataList, uploadStyle, this, getUploadType());
        gridView.setAdapter(gridImageAdapter);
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
                // Only the last position reacts; that is the camera_default entry while fewer than
                // 9 images are chosen.
                if (position == dataList.size() - 1) {
                    if (isNeedTakePhoto) {
                        showChoiceGetPhotoWay();
                    } else {
                        selectLocalPicture();
                    }
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // While already editing the press is not consumed; positions before the last index
                // are images, so they call onLongItemClick and consume the press, while the last
                // cell does not.
                if (gridImageAdapter.isEdit()) {
                    return false;
                } else {
                    if (position < dataList.size() - 1) {
                        onLongItemClick();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * 显示 拍照 / 本地照片 选择
     */
    private void showChoiceGetPhotoWay() {
        // Option 0 is the camera and option 1 the local album, matching selectPos below;
        // cancelling does nothing.
        AbsSingleChoicePopup choosePhotoWay = new AbsSingleChoicePopup(getActivity(), "", new String[] {
            "拍照", "本地照片"
        });
        choosePhotoWay.setOnSingleChoice(new AbsSingleChoicePopup.onSingleChoice() {

            @Override
            public void onEnsureClick(Dictitem bean, int selectPos) {
                if (selectPos == 0) {
                    // 拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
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
        // Blocks further presses until onResume enables the grid again.
        gridView.setEnabled(false);
        gridView.setClickable(false);
        Intent intent = getIntentActivity();
        DirectoryEntity selectEntity = new DirectoryEntity();
        // Only real images are sent; the camera_default entry is filtered out.
        selectEntity.setList(getIntentArrayList(dataList));
        intent.putExtra(PHOTO_SELECTLIST, selectEntity);
        startActivityForResult(intent, FILE_SELECT_PIC);
    }

    /**
     * By default turns on the adapter's edit mode; override to react to a long press differently.
     */
    protected void onLongItemClick() {
        gridImageAdapter.setEdit(true);
    }

    /**
     * Override to open a different picker; the PHOTO_SELECTLIST extra is added to the intent
     * returned here.
     */
    protected Intent getIntentActivity() {
        Intent intent = new Intent(getActivity(), BaseImageDirectoryActivity.class);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == FILE_SELECT_PIC) {// 选择本地图片，返回
            gridImageAdapter.clear();
            // The returned set replaces the previous list entirely, because the picker received
            // the previous selection.
            DirectoryEntity selectBean = (DirectoryEntity) data.getExtras().getSerializable(PHOTO_SELECTLIST);// 获取选择的返回的图片集合
            dataList = new ArrayList<ImageObject>();
            if (selectBean != null) {
                dataList.addAll(selectBean.getList());
                // With 8 images the camera_default entry is added, giving 9 cells; with 9 images
                // there is no entry and the grid holds 9 image cells.
                if (selectBean.getList().size() < 9) {
                    ImageObject bean = new ImageObject();
                    bean.setPath("camera_default");
                    dataList.add(bean);
                }
                gridImageAdapter.addAll(dataList);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == FILE_TAKE_PIC) {// 拍照
            gridImageAdapter.clear();
            Bitmap mBitmap = null;
            Uri picUri = null;
                // Without EXTRA_OUTPUT the photo arrives as a small bitmap; if there is no Uri,
                // getUrlFromBitmap stores the bitmap to obtain one.
                mBitmap = (Bitmap) data.getExtras().get("data");
                picUri = data.getData();
            if (picUri == null) {
                picUri = getUrlFromBitmap(mBitmap);
            }
            String picPath = FileUtil.getFilePath(picUri, getActivity());
            ImageObject img = new ImageObject();
            img.setPath(picPath);
            // Keeps the images already chosen, without the camera_default entry, and appends the
            // new photo after them.
            List<ImageObject> selectImgs = getIntentArrayList(dataList);// 再次调用相机时不将已添加进来的照片消除
            dataList = new ArrayList<ImageObject>();
            dataList.addAll(selectImgs);
            dataList.add(img);
            // The count includes the new photo: 8 earlier images plus it make 9 with no entry,
            // while 7 plus it make 8 and gain the entry.
            if (dataList.size() < 9) {
                ImageObject bean = new ImageObject();
                bean.setPath("camera_default");
                dataList.add(bean);
            }
            gridImageAdapter.addAll(dataList);
        }
    }

    /**
     * Same as the activity version, but uses the host activity's ContentResolver; exceptions are
     * logged and null is returned.
     */
    private Uri getUrlFromBitmap(Bitmap mBitmap) {
        Uri mUri = null;
        try {
            ContentResolver cr = getActivity().getContentResolver();
            String url = MediaStore.Images.Media.insertImage(cr, mBitmap, DateUtil.getCurrent(DateUtil.FORMAT_YYYYMMDDHHMMSS) + ".jpg", "");
            mUri = Uri.parse(url);
        } catch (Exception e) {
            LogUtil.e("", FinException.getErrorStack(e));
        }
        return mUri;
    }

    /**
     * Returns a new list without any entry whose path contains default; the argument list is left
     * unchanged.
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
        // Upload results from GridImageAdapter are passed straight to the subclass hook.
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

}
