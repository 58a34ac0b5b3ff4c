/*
 * Static façade that forwards image decoding, compression and watermarking to BitmapUtils and file
 * reading and writing to FileUtil, adding no logic of its own. Behaviour, including recycling and
 * size limits, is exactly that of the target methods.
 */
package com.elterel.finhelpers.base.client.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elterel.finhelpers.base.framework.util.FileUtil;

import java.io.File;

/**
 * 图片工具类
 */
public class ImageUtil {
    
    @SuppressWarnings("unused")
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Returns at least 1, using the nearer of the height and width ratios rounded to whole
     * numbers.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int destW, int destH) {
        return BitmapUtils.calculateInSampleSize(opts, destW, destH);
    }
    
    /**
     * With compress set, the file is downsampled toward 480x800 and scaled up to it when narrower.
     */
    public static Bitmap createBitmap(String srcPath, boolean compress) {
        return BitmapUtils.createBitmap(srcPath, compress);
    }

    public static Bitmap createBitmap(byte[] data, boolean compress) {
        return BitmapUtils.createBitmap(data, compress);
    }
    
    /**
     * The written JPEG is lowered in quality until it is under about 100 KB.
     */
    public static void compressBmpToFile(String srcPath, String destPath) {
        BitmapUtils.compressBmpToFile(srcPath, destPath);
    }

    /**
     * @param srcBitmap 源图片
     * @param destPath 保存至目标文件
     */
    public static void compressBmpToFile(Bitmap srcBitmap, String destPath) {
        // The given bitmap is recycled after writing, even when the write fails.
        BitmapUtils.compressBmpToFile(srcBitmap, destPath);
    }
        
    /**
     * The watermark is drawn unscaled at the top-left of the full-size decoded image.
     */
    public static Bitmap createWaterBitmap(byte[] data, Bitmap watermark) {
        return BitmapUtils.createWaterBitmap(data, watermark);
    }

    public static void saveFile(byte[] data, String path) {
        FileUtil.saveFile(data, path);
    }

    public static byte[] getFileContent(File file) {
        return FileUtil.getFileContent(file);
    }
}
