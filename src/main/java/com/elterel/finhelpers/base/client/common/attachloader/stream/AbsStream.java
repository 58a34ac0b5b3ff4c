/*
 * Base class for attachment transfer streams. A subclass implements getConnection to move the
 * bytes, feeding the running byte count to updateSpeed and each percentage to onPublishProgress.
 * onPublishProgress stores the value in progress and passes it, with the smoothed speed, to the
 * callback set by setOnStreamCallBack. Cancellation is polled through the same callback, so with
 * no callback set a transfer never cancels. attachResp collects response header values for the
 * caller to read after getConnection.
 */
package com.elterel.finhelpers.base.client.common.attachloader.stream;

import android.os.SystemClock;

import com.elterel.finhelpers.base.client.common.attachloader.AttachResp;
import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachStreamloader;

/**
 * @ClassName: AbsStream
 * @Description: 附件上传/ 下载
 */
public abstract class AbsStream implements IAttachStreamloader, onStreamCallBack {
    public static final int BUFFER_SIZE = 8 * 1024;
    AttachResp attachResp = new AttachResp();
    onStreamCallBack onStreamCallBack;

    /**
     * 初始化状态
     */
    public void initStatus(Object attachTaskInfo) {
    }

    /**
     * 刷新进度
     */
    public void refreshProgress(Object attachTaskInfo) {
    }

    @Override
    public boolean isCancelled() {
        return onStreamCallBack != null ? onStreamCallBack.isCancelled() : false;
    }

    public int progress = 0;

    @Override
    public void onPublishProgress(Integer... params) {
        progress = params[0];
        if (onStreamCallBack != null) {
            onStreamCallBack.onPublishProgress(params[0], (int) mSpeed);
        }
    }

    public void setOnStreamCallBack(onStreamCallBack p) {
        onStreamCallBack = p;
    }

    public AttachResp getAttachResp() {
        return attachResp;
    }

    private long mSpeed;

    private long mSpeedSampleStart;

    private long mSpeedSampleBytes;

    /**
     * Refreshes mSpeed in bytes per second at most about every 500 ms, blending each new sample
     * 1:3 with the previous value. For example, 200000 more bytes over 1000 ms gives a sample of
     * 200000; with a previous speed of 100000 the result is (300000 + 200000) / 4 = 125000. Both
     * sample fields start at zero, so the first sample is measured from an elapsed-realtime start
     * of zero.
     */
    protected void updateSpeed(long mCurrentBytes) {
        long now = SystemClock.elapsedRealtime();
        long currentBytes = mCurrentBytes;

        long sampleDelta = now - mSpeedSampleStart;
        if (sampleDelta > 500) {
            long sampleSpeed = ((currentBytes - mSpeedSampleBytes) * 1000) / sampleDelta;

            if (mSpeed == 0) {
                mSpeed = sampleSpeed;
            } else {
                mSpeed = ((mSpeed * 3) + sampleSpeed) / 4;
            }

            mSpeedSampleStart = now;
            mSpeedSampleBytes = currentBytes;
        }
    }
}
