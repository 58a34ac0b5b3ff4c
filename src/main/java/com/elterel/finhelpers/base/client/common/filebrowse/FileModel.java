/*
 * Serializable record for one list entry, so the activity can put it in an Intent extra. Built
 * from a File, it copies the path, parent, size and name, and sets fileType 1 for a directory or 0
 * otherwise, with a matching icon. The no-argument constructor leaves everything unset; the up
 * entry is made this way and sets its own name, path, icon and fileType 2. checkStatus holds one
 * of the STATE_ constants.
 */
package com.elterel.finhelpers.base.client.common.filebrowse;

import com.elterel.finhelpers.base.R;

import java.io.File;
import java.io.Serializable;

public  class FileModel implements Serializable{
	
	/**
	 * Fixed so that serialized instances stay readable while the class keeps a compatible shape.
	 */
	private static final long serialVersionUID = 1L;
	/* 
	 *  "0"表示未选中，"1"表示已选中，"2"表示列表头项置灰未选中 不可选择
	**/
	public static final	int	STATE_UNSELECT = 0; //默认
	public static final	int	STATE_SELECT	= 1;//选中
	public static final	int	STATE_DISABLE	= 2;//列表头
	/** 
	 * 文件的唯一标示
	 */
	private String id;
	/**文件名称 */
	private String fileName;
	/** 文件大小*/
	private long fileSize;
	/**文件当前的选择状态 */
	private int  checkStatus;
	/** 层次层级 */
	private int depthLevel;
	/** 顺序下标 */
	private int selectedIdx;
	/** 文件类型：0文件，1文件夹，2返回上级 */
	private int fileType;
	/** 文件图标*/
	private int iconResID;
	/** 文件路径 */
	private String path;
	/** 文件类型图标*/
	private int smallIconResID;
	/** 文件父目录 */
	private File parentFile;
	
	
	public int getDepthLevel() {
		return depthLevel;
	}
	public void setDepthLevel(int depthLevel) {
		this.depthLevel = depthLevel;
	}
	public int getSelectedIdx() {
		return selectedIdx;
	}
	public void setSelectedIdx(int selectedIdx) {
		this.selectedIdx = selectedIdx;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	/**
	 * 是否是文件夹
	 * @return true:是文件夹；false：不是文件夹；
	 */
	public boolean isFolder(){
		// True only for fileType 1, so the up entry (2) is neither a folder nor a file.
		return 1 == this.fileType;
	}
	/**
	 * 是否是文件
	 * @return true:是文件；false：不是文件；
	 */
	public boolean isFile(){
		return this.fileType == 0;
	}
	
	public int getIconResID() {
		return iconResID;
	}
	public void setIconResID(int iconResID) {
		 this.iconResID = iconResID;
	}
	public int getSmallIconResID() {
		return smallIconResID;
	}
	public void setSmallIconResID(int smallIconResID) {
		this.smallIconResID = smallIconResID;
	}
	public FileModel() {
		super();
	}
	public File getParentFile() {
		return parentFile;
	}
	public void setParentFile(File parentFile) {
		this.parentFile = parentFile;
	}
	/**
	 * Values are read from disk once, so later changes to the file are not reflected.
	 */
	public FileModel(File file) {
		super();
		this.path = file.getAbsolutePath();
		// Null for a filesystem root. The up entry, made with the other constructor, also keeps it
		// null, and the activity's back handling depends on that.
		this.parentFile = file.getParentFile();
		this.fileSize = file.length();
		this.fileName = file.getName();
		this.fileType = file.isDirectory()? 1 : 0;
		this.iconResID = isFile() ? R.drawable.filebrowse_file : R.drawable.filebrowse_folder;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public boolean isChecked(){
		// STATE_DISABLE and STATE_UNSELECT both count as unchecked.
		return STATE_SELECT == this.checkStatus;
	}
	public int getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "FileModel [id=" + id + ", fileName=" + fileName + ", fileSize="
				+ fileSize + ", checkStatus=" + checkStatus + ", depthLevel="
				+ depthLevel + ", selectedIdx=" + selectedIdx + ", fileType="
				+ fileType + ", iconResID=" + iconResID + ", path=" + path
				+ ", smallIconResID=" + smallIconResID + ", parentFile="
				+ parentFile + "]";
	}
}
