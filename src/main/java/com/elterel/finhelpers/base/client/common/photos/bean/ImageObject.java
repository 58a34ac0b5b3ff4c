/*
 * A serializable image record passed between screens in intents. equals and hashCode both use only
 * the path, so lists and sets find an image by its file.
 */
package com.elterel.finhelpers.base.client.common.photos.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A picked or uploaded image: its file, where it came from (1 internal, 2 external storage), and
 * its upload status (GridImageAdapter.LOAD_*), progress and attachment id. Two objects with the
 * same path are the same image.
 */
public class ImageObject implements Serializable {

	private String id;
	private String name;
	private String path;
	private String directoryName;
	private int imageFrom;
	/**
	 * transient, so it is not serialized and is null after deserialization.
	 */
	private transient Bitmap bitmap;
	private int status;
	private String progress;
	private String attachId;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	public void setImageFrom(int imageFrom) {
		this.imageFrom = imageFrom;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	@Override
	public boolean equals(Object o) {
		// An object with a null path equals nothing, not even itself, so contains and remove can
		// never find it.
		return o instanceof ImageObject && path != null && path.equals(((ImageObject) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
