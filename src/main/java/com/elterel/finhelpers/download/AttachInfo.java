/*
 * Holds an attachment's id, name and URL. id can be read and written, while name and url have
 * getters only.
 */
package com.elterel.finhelpers.download;

import java.net.URL;

/**
 * 附件信息: the server file id, and for a download the file name and address.
 */
public class AttachInfo {

	private String id;
	private String name;
	private URL url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public URL getUrl() {
		return url;
	}
}
