/*
 * Describes one attachment upload or download task: its file name and path, its direction, its
 * task id and listener, and three boolean flags (Base64, broken point, get accessory id).
 */
package com.elterel.finhelpers.base.client.common.attachloader.inter;

import com.elterel.finhelpers.base.client.common.attachloader.LoadTaskListener;

/**
 * 附件下载、上传任务
 * 
 */
public interface IAttachTaskInfo {

	public String getFileName();

	public boolean isDownload();

	public LoadTaskListener getLoadTaskListener();

	public String getAbsolutePath();

	public String getTaskid();

	public boolean isBase64();
	
	public boolean isBrokenPoint();
	
	public boolean isGetAccessoryId();
}
