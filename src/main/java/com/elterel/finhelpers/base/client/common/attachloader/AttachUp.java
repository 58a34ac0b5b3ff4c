/*
 * Describes one upload for the loader. The file path serves as both task id and absolute path, and
 * acceinfoname is the file name. It always reports isDownload and isBrokenPoint as false, so no
 * resume position applies. The base64 and accessory-id flags default to false until the caller
 * sets them.
 */
package com.elterel.finhelpers.base.client.common.attachloader;

import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachTaskInfo;
import com.elterel.finhelpers.base.framework.util.StringUtil;

public class AttachUp implements IAttachTaskInfo {

    private String    filePath;
    private String    filetype;
    private String    acceinfoname;
    private String    userid;
    private String    accessoryid;
    private boolean   isBase64        = false;
    private boolean   isGetAccessoryId = false;//获取上传后的文件后id值
    private LoadTaskListener loadTaskListener;


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The upload type is kept in the filetype field.
     */
    public String getUploadType() {
        return filetype;
    }

    public void setUploadType(String uploadType) {
        this.filetype = uploadType;
    }

    @Override
    public LoadTaskListener getLoadTaskListener() {
        return loadTaskListener;
    }

    public void setLoadTaskListener(LoadTaskListener loadTaskListener) {
        this.loadTaskListener = loadTaskListener;
    }

    public String getAcceinfoname() {
        return acceinfoname;
    }

    public void setAcceinfoname(String acceinfoname) {
        this.acceinfoname = acceinfoname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Never returns null: an id that StringUtil.isEmpty reports as empty comes back as an empty
     * string.
     */
    public String getAccessoryid() {
        return StringUtil.isEmpty(accessoryid) ? "" : accessoryid;
    }

    public void setAccessoryid(String accessoryid) {
        this.accessoryid = accessoryid;
    }

    @Override
    public String getTaskid() {
        // Because the id is the path, two uploads of the same file share an id, and the manager
        // accepts only one of them while it is pending.
        return filePath;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public String getAbsolutePath() {
        return filePath;
    }

    @Override
    public String getFileName() {
        return acceinfoname;
    }

    @Override
    public boolean isBrokenPoint() {
        return false;
    }

    @Override
    public boolean isBase64() {
        return isBase64;
    }

    public void setBase64(boolean isBase64) {
        this.isBase64 = isBase64;
    }

    public void setGetAccessoryId(boolean isGetAccessoryId) {
        this.isGetAccessoryId = isGetAccessoryId;
    }

    @Override
    public boolean isGetAccessoryId() {
        return isGetAccessoryId;
    }

}
