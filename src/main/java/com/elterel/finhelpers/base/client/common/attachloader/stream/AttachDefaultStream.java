/*
 * Plain, non-resumable download. It picks the server URL, sends the task's region, creator and
 * type as request headers, and copies the transid, rspcode and rspdesc response headers into
 * attachResp. It then streams the whole body into DOWN_PATH plus the save file name and reports
 * whole-number percentages until the stream ends or the task is cancelled.
 */
package com.elterel.finhelpers.base.client.common.attachloader.stream;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.attachloader.AttachDown;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;

/**
 * @ClassName: AttachDefaultStream
 * @Description: 附件下载
 */
public class AttachDefaultStream extends AbsStream {

    @Override
    public HttpURLConnection getConnection(Object params) throws MalformedURLException, IOException, ProtocolException {
        AttachDown attachDown = (AttachDown) params;
        // A task needs an accessory id or a URL; with neither, it fails before any connection is
        // made.
        if (StringUtil.isEmpty(attachDown.getAccessoryid()) && attachDown.getUrl() == null) {
            throw new IllegalArgumentException("non Accessoryid && Url");
        }
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream output = null;

        try {
            String url = Config.ATTACH_URL;
            // The task's own URL is used only when there is no accessory id. When both are
            // present, the request goes to ATTACH_URL.
            if (StringUtil.isEmpty(attachDown.getAccessoryid()) && attachDown.getUrl() != null) {
                url = attachDown.getUrl().toString();
            }
            conn = HttpUtil.createHttpGet(url);
            conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            conn.setRequestProperty("region", attachDown.getRegion());
            conn.setRequestProperty("creator", attachDown.getCreator());
            conn.setRequestProperty("filetype", attachDown.getUploadType());
            HttpUtil.setRequestProperty(conn, attachDown);
            conn.connect();
            LogUtil.i(this, "AttachDefaultStream code=" + conn.getResponseCode());
            // The response headers are read before the body and stored whether the body later
            // downloads fully or not.
            attachResp.transid = conn.getHeaderField("transid");
            attachResp.rspcode = conn.getHeaderField("rspcode");
            attachResp.rspdesc = conn.getHeaderField("rspdesc");

            int totalSize = conn.getContentLength();
            inputStream = conn.getInputStream();
            File saveFile = new File(FileUtil.DOWN_PATH);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            output = new FileOutputStream(FileUtil.DOWN_PATH + attachDown.getSaveFileName());
            byte[] b = new byte[BUFFER_SIZE];
            int fileSize = 0;
            int length = -1;
            int gress = -1;
            int _gress = -1;
            while (!isCancelled()) {
                length = inputStream.read(b);
                if (length == -1) {
                    break;
                }
                output.write(b, 0, length);
                fileSize += length;
                updateSpeed(fileSize);
                // The long cast avoids int overflow in fileSize * 100. If the server sends no
                // length (-1), every percentage is negative and never exceeds the starting -1, so
                // no progress is published.
                _gress = (int) ((long) fileSize * 100 / totalSize);
                if (_gress > gress) {
                    gress = _gress;
                    onPublishProgress(gress);
                }
            }
            if (null != output) {
                output.flush();
            }
            conn.disconnect();
            return conn;
        } finally {
            FileUtil.closeQuietly(inputStream);
            FileUtil.closeQuietly(output);
        }
    }

}
