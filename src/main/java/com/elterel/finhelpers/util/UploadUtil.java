/*
 * Builds an AttachUp for a local file, starts an AttachLoadTask for it, and reports through the
 * given listener. The name sent as acceinfoname is the last '/'-separated segment of path, e.g.
 * "/sdcard/a/photo.jpg" gives "photo.jpg".
 */
package com.elterel.finhelpers.util;

import com.elterel.finhelpers.base.client.common.attachloader.AttachLoadTask;
import com.elterel.finhelpers.base.client.common.attachloader.AttachUp;
import com.elterel.finhelpers.base.client.common.attachloader.LoadTaskListenerDefImpl;

public class UploadUtil {
	/**
	 * 文件上传
	 * @param response
	 * @param path
	 * @param uploadType
	 */
	public static void doUpload(LoadTaskListenerDefImpl response,String path,String uploadType){
		AttachUp attachUp = new AttachUp();
		attachUp.setFilePath(path);
		attachUp.setUploadType(uploadType);
		attachUp.setLoadTaskListener(response);
		attachUp.setAcceinfoname(path.split("/")[path.split("/").length-1]);
		new AttachLoadTask(attachUp).execute();
	}
}
