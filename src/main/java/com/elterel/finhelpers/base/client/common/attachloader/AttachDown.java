/*
 * Holds the parameters of one attachment download: source URL or accessory id, saved file name,
 * listener, region and creator. It answers the IAttachTaskInfo queries with fixed values that mark
 * it as a plain download, neither base64 nor fetching an accessory id.
 */
package com.elterel.finhelpers.base.client.common.attachloader;

import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachTaskInfo;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 附件下载任务信息
 */

public class AttachDown implements IAttachTaskInfo {
	private URL url;
	/**
	 * 保存的名称
	 */
	private String saveFileName;
	private LoadTaskListener loadTaskListener;
	private String accessoryid;
	private String filetype;
	private String region;
	private String creator;
	//是否需要断点续传
	private boolean isBrokenPoint=false;
	//此参数以不使用
	@Deprecated
	private boolean isGoInterface;

	/**
	 * When unset, falls back to Session.getRegion on first read and keeps that value; a null from
	 * Session is retried on the next call.
	 */
	public String getRegion() {
		if (region == null) {
			region = Session.getRegion();
		}
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Same lazy fallback as getRegion, taking Session.getUserid when no creator was set.
	 */
	public String getCreator() {
		if (creator == null) {
			creator = Session.getUserid();
		}
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getAccessoryid() {
		return accessoryid;
	}

	public void setAccessoryid(String accessoryid) {
		this.accessoryid = accessoryid;
	}

	//保存文件名称
	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	/**
	 * Reads and writes the filetype field despite the different name.
	 */
	public String getUploadType() {
		return filetype;
	}

	public void setUploadType(String uploadType) {
		this.filetype = uploadType;
	}

	public void setLoadTaskListener(LoadTaskListener loadTaskListener) {
		this.loadTaskListener = loadTaskListener;
	}

	/**
	 * 废弃不用
	 */
	@Deprecated
	public boolean isGoInterface() {
		return isGoInterface;
	}

	/**
	 * 废弃不用
	 */
	@Deprecated
	public void setGoInterface(boolean isGoInterface) {
		this.isGoInterface = isGoInterface;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * On a malformed string the error is only logged and the previous url stays in place.
	 */
	public void setUrl(String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			LogUtil.e(this, e.toString());
		}
	}

	private String userid;

	@Override
	public String getTaskid() {
		// The URL string is the id when a url is set; otherwise accessoryid is used, which may
		// itself be null.
		return url == null ? accessoryid : url.toString();
	}

	@Override
	public boolean isDownload() {
		return true;
	}

	@Override
	public boolean isGetAccessoryId() {
		return false;
	}

	@Override
	public LoadTaskListener getLoadTaskListener() {
		return loadTaskListener;
	}

	@Override
	public String getAbsolutePath() {
		// Appends saveFileName straight to FileUtil.DOWN_PATH with no separator added; a null name
		// yields a path ending in "null".
		return FileUtil.DOWN_PATH + saveFileName;
	}

	@Override
	public String getFileName() {
		return saveFileName;
	}

	@Override
	public boolean isBase64() {
		return false;
	}

	@Override
	public boolean isBrokenPoint() {
		return isBrokenPoint;
	}

	public void setBrokenPoint(boolean isBrokenPoint) {
		this.isBrokenPoint = isBrokenPoint;
	}

}
