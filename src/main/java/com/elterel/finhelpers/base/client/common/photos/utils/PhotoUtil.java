/*
 * Holds intent keys and request codes for a photo pick-and-crop flow, plus bitmap helpers. These
 * stamp text onto a downscaled image, write a bitmap as PNG to external storage, and decode a file
 * at a reduced sample size. The save methods do nothing unless external storage is mounted. Errors
 * in the save methods and in convertToBitmap are printed, and convertToBitmap returns null on
 * failure.
 */
package com.elterel.finhelpers.base.client.common.photos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.utils.BitmapUtils;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;


public class PhotoUtil {
    
    public static final String KEY_CAMERA_BITMAP = "data";

    public static final int KEY_CUT_BITMAP_RESULT_CODE = 2;
    public static final String KEY_CUT_BITMAP = "cut_bitmap";
    public static final String KEY_CUT_RESOURCE = "cut_resource";
    public static final String KEY_CUT_RESOURCE_CAMERA = "cut_from_camera";
    public static final String KEY_CUT_RESOURCE_FOLDER = "cut_from_folder";
    public static final String KEY_CUT_RESOURCE_FOLDER_PATH = "cut_from_camera_path";
    public static final int TAKE_PHOTO_BACK_CODE = 3;
    public static final int EDIT_PHOTO_CODE = 4;


    /**
     * Decodes the file sampled to the requested size, converting dp to pixels, and copies it onto
     * a new ARGB_8888 bitmap of the same size. It then draws markText in bold red near the
     * bottom-left corner. The decoded source is recycled, so only the returned copy is usable.
     */
    public static Bitmap getMarkedBitmap(Context context, String imagePath, String markText, int reqWidth,
            int reqHeight) {
        Bitmap imgMarker=BitmapUtils.decodeSampledBitmapFromPath(imagePath,
                SystemManage.dip2px(context, reqWidth),SystemManage.dip2px(context, reqHeight));

        int w = imgMarker.getWidth(), h = imgMarker.getHeight();
        Bitmap mbmpTest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mbmpTest);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(0, 0, w, h);

        canvas.drawBitmap(imgMarker, src, dst, p);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.meta_text_size_xsmall));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.RED);

        // The text baseline sits spacing_1x above the bottom edge and spacing_2x in from the left,
        // so a long mark is clipped at the right edge rather than wrapped.
        canvas.drawText(markText, context.getResources().getDimensionPixelSize(R.dimen.spacing_2x),
                h - context.getResources().getDimensionPixelSize(R.dimen.spacing_1x), textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        imgMarker.recycle();
        return mbmpTest;
    }

    /**
     * Writes the bitmap as PNG into path/photoName; PNG is lossless, so the quality argument has
     * no effect. A null bitmap still creates an empty file, and on any exception the file is
     * deleted.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        if (checkSDCardAvailable()) {
            File photoFile = new File(path, photoName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) 
                    {
                        fileOutputStream.flush();
                    }
                }
            } catch (Exception e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    
    /**
     * Works like the overload above, except that path already names the target file.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
        if (checkSDCardAvailable()) {
            File photoFile = new File(path);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) 
                    {
                        fileOutputStream.flush();
                    }
                }
            } catch (Exception e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * True only for the read-write mounted state; a read-only mount counts as unavailable.
     */
    public static boolean checkSDCardAvailable() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    /**
     * Reads only the image bounds first, then picks a sample size from the larger of the width and
     * height ratios, truncated to int. For example, 4000x3000 into 1000x1000 gives ratios 4 and 3,
     * so inSampleSize is 4 and the result is 1000x750. An image within both bounds leaves scale at
     * 0 and decodes at full size.
     */
    public static final Bitmap convertToBitmap(String path, int w, int h) {

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(path, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            float scaleWidth = 0.f, scaleHeight = 0.f;
            if (width > w || height > h) {
                scaleWidth = ((float) width) / w;
                scaleHeight = ((float) height) / h;
            }
            opts.inJustDecodeBounds = false;
            float scale = Math.max(scaleWidth, scaleHeight);
            opts.inSampleSize = (int) scale;
            // The decoded bitmap is copied by createBitmap; if decoding yields null, the exception
            // that follows is caught and null is returned.
            WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
                    BitmapFactory.decodeFile(path, opts));
            Bitmap bitmap = Bitmap.createBitmap(weak.get(), 0, 0, weak.get().getWidth(), weak.get()
                    .getHeight(), null, true);
            if (null == bitmap) {
                return null;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
           e.printStackTrace();
            return null;
        }
    }

}
