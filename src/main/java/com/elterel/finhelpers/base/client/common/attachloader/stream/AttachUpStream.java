/*
 * Attachment upload. The file's raw bytes are written as the POST body to ATTACH_UPLOAD_URL. The
 * file name, user id, a generated transaction id, the upload type and a few fixed values are sent
 * as request headers. After the body is written, the response's transid, rspcode, attachmentid and
 * rspdesc headers are copied into attachResp, with attachmentid saved as accessoryid.
 */
package com.elterel.finhelpers.base.client.common.attachloader.stream;

import android.text.format.DateFormat;
import android.util.Log;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.common.attachloader.AttachUp;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.Calendar;
import java.util.Locale;

/**
 * @ClassName: AttachUpStream
 * @Description: 附件上传
 */
public class AttachUpStream extends AbsStream {

    @Override
    public HttpURLConnection getConnection(Object params) throws MalformedURLException, IOException, ProtocolException {
        AttachUp attachUp = (AttachUp) params;
        DataOutputStream output = null;

        FileInputStream fileinput = null;

        String filePath = attachUp.getFilePath();
        Log.i("filePath", "filePath:" + filePath);
        String boundary = "******";
        try {
            int fileSize = (int) FileUtil.getFileSize(new File(filePath));
            // Keeps the text after the last "/", so "/sdcard/a/b.jpg" gives "b.jpg". A path with
            // no "/" is used whole, because lastIndexOf returns -1 and the start becomes 0.
            String attachinfoname = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

            HttpURLConnection conn = HttpUtil.createHttpPost(Config.ATTACH_UPLOAD_URL);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            conn.setRequestProperty("filename", attachinfoname);
            conn.setRequestProperty("userid", Session.getUserid());
            // The id joins the user id, the current time formatted as yyyyMMddhhmmss, and
            // getRandomNumbers(5) with underscores.
            String transid = Session.getUserid() + "_" + DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + "_"
                    + StringUtil.getRandomNumbers(5);
            conn.setRequestProperty("transid", transid);
            conn.setRequestProperty("filetype", attachUp.getUploadType());
            HttpUtil.setRequestProperty(conn, attachUp);
            conn.setRequestProperty("updownmark", "0");
            output = new DataOutputStream(conn.getOutputStream());
            fileinput = new FileInputStream(filePath);
            byte[] b = new byte[BUFFER_SIZE];
            int length = -1;
            float totalLength = 0;
            float gress = 0f;
            while (!isCancelled()) {
                length = fileinput.read(b);
                if (length == -1) {
                    break;
                }
                output.write(b, 0, length);
                output.flush();
                totalLength += (float) length;

                // This is the fraction of the file sent so far. For example, 8192 of 16384 bytes
                // gives 0.5, which is published as 50. A value is published for every chunk, and
                // 100 is never sent from here because of the check below 1.
                gress = (totalLength / (float) fileSize);
                if (gress < 1) {
                    onPublishProgress((int) (gress * 100));
                }
            }
            fileinput.close();
            output.flush();
            // Reading a header waits for the server's response, so these values are set only after
            // the body, or the part sent before cancellation, has gone out.
            attachResp.transid = conn.getHeaderField("transid");
            attachResp.rspcode = conn.getHeaderField("rspcode");
            attachResp.accessoryid = conn.getHeaderField("attachmentid");
            attachResp.rspdesc = conn.getHeaderField("rspdesc");
            conn.disconnect();
            return conn;
        } finally {
            FileUtil.closeQuietly(output);
            FileUtil.closeQuietly(fileinput);
        }
    }
}
