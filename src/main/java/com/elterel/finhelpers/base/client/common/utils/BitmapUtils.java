/*
 * Decodes images from files, byte arrays or Base64 strings into Android bitmaps, optionally
 * downsampling toward a 480x800 target, and writes them out as JPEG files or Base64 text shrunk to
 * about 100 KB by lowering the quality step by step. Decoding goes through createBitmap, which
 * first reads only the image bounds and then lets calculateInSampleSize pick an integer sample
 * size for the real decode. The drawing helpers return new bitmaps and leave their inputs alone,
 * while compressBmpToFile recycles the bitmap it is given.
 */
package com.elterel.finhelpers.base.client.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap工具类
 */
public class BitmapUtils {
    private static final int COMPRESS_W = 480;
    private static final int COMPRESS_H = 800;
    
    /**
     * Same as createBitmap with a size: a zero or negative width or height skips downsampling.
     */
    public static Bitmap decodeSampledBitmapFromPath(String bitmapPath, int reqWidth, int reqHeight) {
        return createBitmap(bitmapPath, reqWidth, reqHeight);
    }

    /**
     * 计算采样率
     * 
     * @param options
     * @param reqWidth 期望宽度
     * @param reqHeight 期望高度
     * @return inSampleSize 采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        // Example: a 1080x1920 image with a 480x800 request gives round(2.4)=2 and round(2.25)=2,
        // so every second pixel is kept; the smaller ratio is used so neither side drops below the
        // request by much.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        
        // Rounding can give 0 when one side is far below its request, so the result is clamped to
        // at least 1.
        return Math.max(inSampleSize, 1);
    }
    
    /**
     * 压缩图片至480*800
     * 
     * @param srcPath
     * @param destPath
     */
    public static void compressBmpToFile(String srcPath, String destPath) {
        // Decodes with the 480x800 sampling before the size-limited JPEG pass.
        final Bitmap srcBitmap = createBitmap(srcPath, true);
        compressBmpToFile(srcBitmap, destPath);
    }
    
    /**
     * 将图片压缩至100KB以内并保存到文件
     * 
     * @param srcBitmap 源图片
     * @param destPath 保存至目标文件
     */
    public static void compressBmpToFile(Bitmap srcBitmap, String destPath) {
        
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        
        // The size check uses whole kilobytes, so output stops shrinking once it is below 101 KB;
        // quality goes 100, 95, down to 0, then one last pass at 0 ends the loop even if still too
        // large.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 5;
            if (options < 0) {
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                break;
            } else {
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
        }
        
        FileOutputStream fos = null;
        try {
            File file = new File(destPath);
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            LogUtil.e("BitmapUtils", e.toString());
        } finally {
            // Runs whether or not the write failed: errors are only logged, and the source bitmap
            // is recycled, so callers must not use it afterwards.
            FileUtil.closeQuietly(fos);
            FileUtil.closeQuietly(baos);
            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
        }
    }
    
    /**
     * 根据图片路径创建bitmap
     * 
     * @param srcPath 图片路径
     * @param reqWidth 期望宽度
     * @param reqHeight 期望高度
     * @return 图片bitmap
     */
    public static Bitmap createBitmap(String srcPath, int reqWidth, int reqHeight) {
        
        boolean compress = (reqHeight > 0 && reqWidth > 0);
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs before the real decode.
        if (compress) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, opts);
            
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        } else {
            opts.inPurgeable = true;
            opts.inInputShareable = true;
        }
        
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        // After the full decode outWidth is the sampled width. Example: a sampled width of 400
        // below a request of 480 scales x by 1.2 and y by 800/outHeight, stretching to exactly the
        // requested size without keeping the aspect ratio; a zero request never scales.
        if (opts.outWidth < reqWidth) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) reqWidth / opts.outWidth, (float) reqHeight / opts.outHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
        }
        return bitmap;
    }
    
    /**
     * 根据图片路径创建bitmap
     * 
     * @param srcPath 图片路径
     * @return 图片bitmap
     */
    public static Bitmap createBitmap(String srcPath, boolean compress) {
        return createBitmap(srcPath, compress ? COMPRESS_W : 0, compress ? COMPRESS_H : 0);
    }
    
    /**
     * 根据字节数组创建bitmap
     * 
     * @param data 图片生成字节数组
     * @return 图片bitmap
     */
    public static Bitmap createBitmap(byte[] data, boolean compress) {

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        
        if (compress) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            
            opts.inJustDecodeBounds = false;
            // Portrait images target 480 wide by 800 high and landscape ones 800 by 480, so the
            // long side is always compared with 800; unlike the file version, nothing is scaled up
            // afterwards.
            if (opts.outHeight > opts.outWidth) {
                opts.inSampleSize = calculateInSampleSize(opts, COMPRESS_W, COMPRESS_H);
            } else {
                opts.inSampleSize = calculateInSampleSize(opts, COMPRESS_H, COMPRESS_W);
            }
            
        } else {
            opts.inPurgeable = true;
            opts.inInputShareable = true;
        }
        
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        
        return bitmap;
    }
    
    /**
     * 添加水印图片
     * 
     * @param data 原图片
     * @param watermark 水印图片
     * @return bitmap 返回带有水印的图片
     */
    public static Bitmap createWaterBitmap(byte[] data, Bitmap watermark) {
        
        // The source is decoded at full size, and the watermark is drawn unscaled at the top-left
        // corner over it.
        final Bitmap src = createBitmap(data, false);
        final Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(newb);
        
        canvas.drawBitmap(src, 0, 0, null); // 在 0，0坐标开始画入src
        canvas.drawBitmap(watermark, 0, 0, null); // 在 0，0坐标开始画入水印
        canvas.save(Canvas.ALL_SAVE_FLAG); // 保存
        canvas.restore(); // 恢复
        return newb;
    }
    
    public static String getBitmapStrBase64(String srcPath) {
        // Decodes with 480x800 sampling first; the decoded bitmap is not recycled here.
        final Bitmap temp = createBitmap(srcPath, true);
        return getBitmapStrBase64(temp);
    }
    
    /**
     * 将Bitmap压缩后转换成Base64字符串
     * 
     * @param bitmap
     * @return
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Same 100 KB rule as compressBmpToFile, but quality drops by 2 per pass for a finer
        // result.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 2;
            if (options < 0) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                break;
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
        }
        
        // NO_WRAP keeps the output on one line, matching the flag getBitmap decodes with.
        final String temp = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

        return temp;
    }
    
    /**
     * 将Base64字符串转换成Bitmap
     * 
     * @param strBase64 字节数组转换的字符串
     * @return bitmap
     */
    public static Bitmap getBitmap(String strBase64) {
        final byte[] bitmapArray = Base64.decode(strBase64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * 根据文件名获取文件扩展名
     * 
     * @param file 文件名
     * @return
     */
    public static String getFormatInFile(String file) {
        // Example: "photo.jpg" gives "jpg"; with no dot, pos is -1 and the whole name is returned.
        int pos = file.lastIndexOf(".");
        return file.substring(pos + 1);
    }

    /**
     * 根据文件名获取drawable id
     * 
     * @param dftId
     * @param drawableName
     * @return
     */
    public static int getDrawableId(int dftId, String drawableName) {
        // The name is passed first and the default id second, the reverse of this method's
        // parameter order.
        return SystemManage.getIdentifierDrawable(drawableName, dftId);
    }
    
    /**
     * 将图片按照指定的大小进行缩放改变宽高
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float w, float h) {
    	final float width = bitmap.getWidth();
    	final float height = bitmap.getHeight();
    	
    	// Separate x and y factors hit the target size exactly, so the aspect ratio changes unless
    	// w and h keep it. Example: 200x100 to 100x100 scales x by 0.5 and y by 1.0.
    	float scaleWidth = ((float) w) / width;
    	float scaleHeight = ((float) h) / height;
    	Matrix matrix = new Matrix();
    	matrix.postScale(scaleWidth, scaleHeight);

    	Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    	return newbmp;
    }

    public static Bitmap createRoundBitmap(Bitmap bitmap, float d) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
     
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = d;
     
        paint.setAntiAlias(true);
        // Clearing to transparent leaves the corners outside the rounded rectangle empty.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
     
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was painted, so d acts
        // as the corner radius in both directions.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
     
        return output;
}
}
