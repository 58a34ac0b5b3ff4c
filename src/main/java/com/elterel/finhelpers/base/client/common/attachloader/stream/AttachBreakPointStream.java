/*
 * Resumable download. The byte offset and total size of each task live in a database record keyed
 * by the task's URL, or its accessory id when it has no URL. initStatus or refreshProgress loads
 * that record into mInfoDelta, and one of them must run before getConnection, which reads
 * mInfoDelta directly. getConnection asks only for the remaining bytes with a Range header, writes
 * them at the saved offset in the target file, and saves the offset after every chunk, so an
 * interrupted download resumes where it stopped. When the offset reaches the total, the record is
 * deleted.
 */
package com.elterel.finhelpers.base.client.common.attachloader.stream;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.attachloader.AttachDown;
import com.elterel.finhelpers.base.client.common.attachloader.TaskStatus;
import com.elterel.finhelpers.base.client.common.attachloader.brokenpoint.AttachDbUtil;
import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachTaskInfo;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * @ClassName: AttachBreakPointStream
 * @Description: 附件下载
 */
public class AttachBreakPointStream extends AbsStream {

    private DownloadInfoDelta mInfoDelta;

    /**
     * Unlike refreshProgress, this first checks the partial file against the record and may reset
     * it to zero. The long cast keeps bytes * 100 from overflowing int for files over about 21 MB.
     * For example, 512000 of 1024000 bytes gives 50.
     */
    @Override
    public void initStatus(Object params) {
        if (mInfoDelta == null) {
            mInfoDelta = new DownloadInfoDelta((AttachDown) params);
            mInfoDelta.readFromDatabase();
        }
        mInfoDelta.checkWriteException();
        if (mInfoDelta.mTotalBytes <= 0) {
            progress = 0;
        } else {
            progress = (int) ((long) mInfoDelta.mCurrentBytes * 100 / mInfoDelta.mTotalBytes);
        }
    }

    @Override
    public void refreshProgress(Object params) {
        if (mInfoDelta == null) {
            mInfoDelta = new DownloadInfoDelta((AttachDown) params);
            mInfoDelta.readFromDatabase();
        }
        if (mInfoDelta.mTotalBytes <= 0) {
            progress = 0;
        } else {
            progress = (int) ((long) mInfoDelta.mCurrentBytes * 100 / mInfoDelta.mTotalBytes);
        }
    }

    @Override
    public HttpURLConnection getConnection(Object params) throws MalformedURLException, IOException, ProtocolException {

        if (isCancelled()) {
            return null;
        }
        AttachDown attachDown = (AttachDown) params;
        File saveFile = new File(FileUtil.DOWN_PATH);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        File saveFile1 = new File(attachDown.getAbsolutePath());

        HttpURLConnection http = null;
        InputStream inputStream = null;
        RandomAccessFile randOut = null;

        try {
            URL urlAddress = attachDown.getUrl();
            if (urlAddress == null) {
                http = HttpUtil.createHttpGet(Config.ATTACH_URL);
                HttpUtil.setRequestProperty(http, attachDown);
            } else {
                http = HttpUtil.createHttpGet(attachDown.getUrl().toString());
            }
            // "bytes=N-" asks the server for everything from offset N onward, so only a 206
            // Partial Content reply is treated as a resumable stream.
            http.setRequestProperty("Range", "bytes=" + mInfoDelta.mCurrentBytes + "-");

            int responseCode = http.getResponseCode();

            LogUtil.i(this, "getConnection responseCode=" + responseCode);

            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {

                int length = http.getContentLength();
                // On the first download the offset is 0, so the content length is the full size
                // and becomes the stored total. Later resumes keep the total already recorded.
                mInfoDelta.insertDatabaseIfNeed(length);
                // The remaining length must match the saved total. For example, with 300000 bytes
                // done and a total of 1000000, the server must send 700000.
                if (mInfoDelta.mCurrentBytes + http.getContentLength() != mInfoDelta.mTotalBytes) {
                    http.disconnect();
                    throw new IllegalArgumentException("数据库记录的总大小与当前http不一致");
                }
                inputStream = http.getInputStream();
                randOut = new RandomAccessFile(saveFile1, "rw");
                randOut.seek(mInfoDelta.mCurrentBytes);

                byte buffer[] = new byte[BUFFER_SIZE];
                int readNum = -1;
                // This local progress shadows the inherited field; onPublishProgress still stores
                // each published value into that field.
                int progress = -1;
                int _progress = -1;

                while (!isCancelled()) {
                    readNum = inputStream.read(buffer, 0, BUFFER_SIZE);
                    if (readNum == -1) {
                        break;
                    }
                    randOut.write(buffer, 0, readNum);
                    mInfoDelta.mCurrentBytes += readNum;
                    updateSpeed(mInfoDelta.mCurrentBytes);
                    // record at the case of exception when downloading
                    mInfoDelta.writeToDatabase();
                    _progress = (int) ((long) mInfoDelta.mCurrentBytes * 100 / mInfoDelta.mTotalBytes);
                    // Publishes only when the whole-number percentage rises, so the callback fires
                    // at most once per percent and not once per 8 KB chunk.
                    if (_progress > progress) {
                        progress = _progress;
                        onPublishProgress(progress);
                    }
                }
            } else {
                attachResp.rspcode = "-1";
            }
        } finally {
            // Runs even when reading fails or the size check throws, so the offset reached so far
            // is kept for the next attempt.
            mInfoDelta.writeToDatabase();
            FileUtil.closeQuietly(inputStream);
            FileUtil.closeQuietly(randOut);
        }
        return http;
    }

    /**
     * In-memory copy of one task's resume record. mCurrentBytes and mTotalBytes are both 0 when no
     * record exists or after a reset.
     */
    private class DownloadInfoDelta {
        public int mTotalBytes;
        public int mCurrentBytes;
        public TaskStatus mStatus;
        public String mErrorMsg;
        public IAttachTaskInfo attachTaskInfo;
        public String taskid;

        public DownloadInfoDelta(AttachDown attachDown) {
            this.attachTaskInfo = attachDown;
            this.taskid = attachDown.getUrl() != null ? attachDown.getUrl().toString() : attachDown.getAccessoryid();
        }

        /**
         * While the offset is below the total it saves the offset; otherwise it removes the
         * record. That covers a finished download, and also the case where both values are still
         * 0.
         */
        public void writeToDatabase() {
            AttachDbUtil fileDb = new AttachDbUtil();
            if (mInfoDelta.mCurrentBytes < mInfoDelta.mTotalBytes) {
                fileDb.update(taskid, mCurrentBytes);
            } else {
                fileDb.delete(taskid);
            }
        }

        public void readFromDatabase() {
            AttachDbUtil fileDb = new AttachDbUtil();
            // getData returns the stored offset at index 0 and the total size at index 1.
            int[] datas = fileDb.getData(taskid);
            this.mCurrentBytes = datas[0];
            this.mTotalBytes = datas[1];
        }

        public void insertDatabaseIfNeed(int totalBytes) {
            if (totalBytes > 0 && this.mTotalBytes <= 0) {
                this.mTotalBytes = totalBytes;
                AttachDbUtil fileDb = new AttachDbUtil();
                fileDb.insert(taskid, totalBytes);
            }
        }

        /**
         * If some bytes are recorded but the file is missing, or its length differs from the
         * recorded offset, the saved offset cannot be trusted. The record is then reset to 0 and
         * the download starts over from the first byte.
         */
        public void checkWriteException() {
            AttachDown attachDown = (AttachDown) attachTaskInfo;
            File saveFile = new File(attachDown.getAbsolutePath());
            boolean writeException = this.mCurrentBytes > 0 && !saveFile.exists();
            boolean writeException2 = this.mCurrentBytes > 0 && this.mCurrentBytes != saveFile.length();
            if (writeException || writeException2) {
                AttachDbUtil fileDb = new AttachDbUtil();
                fileDb.update(taskid, 0);
                this.mCurrentBytes = 0;
                this.mTotalBytes = 0;
            }
        }
    }
}
