/*
 * Process-wide registry of downloads keyed by a random 5-digit id. enqueue checks the URL, derives
 * a file name and a path under FileUtil.CLIENT_ROOT, stores the info and returns the id.
 * executeDownload then sends a "start" intent for that id to DownLoadService. enqueue must come
 * first because it stores the Context that executeDownload and delete use. Observers live in a
 * separate static map keyed by the same ids, and delete marks an entry finished, drops its
 * observer and sends "cancel".
 */
package com.elterel.finhelpers.base.client.common.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileDownLoad {

	private Context context;
	/**
	 * Holds the downloads by id. The observer map below is static, so it is shared even though
	 * access goes through the singleton.
	 */
	private Map<String, FileDownInfo> filesMap = new HashMap<String, FileDownInfo>();
	//观察者
	private static Map<String, DownLoadObserver> downLoadObservers = new HashMap<String, DownLoadObserver>();
	
	/**
	 * The holder class defers creating the instance until the first getInstance call, and class
	 * loading makes that creation thread-safe.
	 */
	private static class FileDownLoadHolder {
		static final FileDownLoad INSTANCE = new FileDownLoad();
	}
	public static FileDownLoad getInstance() {
		return FileDownLoadHolder.INSTANCE;
	}
	
	/**
	 * Clears both maps but keeps the stored Context.
	 */
	public void init(){
		filesMap.clear();
		downLoadObservers.clear();
	}
	
	public String getFilepath(String fileid){
		return filesMap.get(fileid)==null?"":filesMap.get(fileid).filepath;
	}
	
	public String getFilename(String fileid){
		return filesMap.get(fileid)==null?"":filesMap.get(fileid).filename;
	}
	
	public FileDownInfo getFileDownInfo(String fileid){
		return filesMap==null?null:filesMap.get(fileid);
	}
	
	/**
	 * Returns true only for a known id whose download has been started and not yet finished or
	 * deleted.
	 */
	public boolean query(String fileid) {
		return !(filesMap.get(fileid) == null || filesMap.get(fileid).finished);
	}

	public String getUrl(String fileid) {
		return filesMap.get(fileid)==null?"":filesMap.get(fileid).url;
	}

	/**
	 * An unknown id is ignored.
	 */
	public void updateStatus(String fileid, boolean finished) {
		if(filesMap.get(fileid) != null){
			filesMap.get(fileid).finished = finished;
		}
	}

	public void delete(String fileid) {
		if(!StringUtil.isEmpty(fileid)){
			updateStatus(fileid, true);
			unregisterObserver(fileid);
			// Before any enqueue the Context is null, so only the local state changes and no
			// cancel intent is sent.
			if(context != null){
				Intent intent = new Intent(context, DownLoadService.class);
                intent.putExtra("fileid", fileid);
				intent.setAction("cancel");
				context.startService(intent);
			}
		}
	}
	
	public void deleteAll(){
		Iterator<Map.Entry<String, FileDownInfo>> it = filesMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, FileDownInfo> entry = it.next();
			// delete only changes fields inside the entry and never the map's structure, so the
			// iterator stays valid and it.remove() can drop the entry afterwards.
			delete(entry.getKey());
			it.remove();
		}
	}
	
	public void registerObserver(String fileid,DownLoadObserver downLoadObserver){
		downLoadObservers.put(fileid, downLoadObserver);
	}
	
	public void unregisterObserver(String fileid){
		downLoadObservers.remove(fileid);
	}

	public DownLoadObserver getObserver(String fileid) {
		return downLoadObservers.get(fileid);
	}
	
	public String enqueue(Context context, FileDownInfo fileDownInfo) {
		
		this.context = context;
		
		final String urlString = fileDownInfo.url;
		if (urlString == null) {
			throw new NullPointerException("urlString is null");
		}
		Uri mUri = Uri.parse(urlString);
		String scheme = mUri.getScheme() == null ? null : mUri.getScheme().trim();
		if (scheme == null
				|| (!scheme.equals("http") && !scheme.equals("https"))) {
			throw new IllegalArgumentException(
					"Can only download HTTP/HTTPS URIs: " + urlString);
		}

		final String fileid = StringUtil.getRandomNumbers(5);

		if (urlString.indexOf("=") > 0) {
			fileDownInfo.filename = urlString.split("=")[urlString
					.split("=").length - 1];
		} else {
			fileDownInfo.filename = urlString
					.split("/")[urlString.split("/").length - 1];
		}
		File saveFile = new File(FileUtil.CLIENT_ROOT);
		// Creates the target directory, with its parents, before the path is used.
		if (!saveFile.exists())
			saveFile.mkdirs();
		fileDownInfo.filepath = FileUtil.CLIENT_ROOT + "/" + fileDownInfo.filename;
		filesMap.put(fileid, fileDownInfo);
		
		return fileid;
	
	}
	
	public void executeDownload(String fileid) {
		
		Intent intent = new Intent(context, DownLoadService.class);
		intent.putExtra("fileid", fileid);
		intent.setAction("start");
		context.startService(intent);
		// Clearing finished after the start intent makes query report this id as active.
		updateStatus(fileid, false);
	}
	
	
	public static class FileDownInfo {
		public String url;
		public String filepath;
		public String filename;
		/**
		 * Starts as true, so query returns false until executeDownload runs.
		 */
		public boolean finished = true;
		public boolean notificationVisibility = false;
		public int notifyIcon = 0 ;
		public String notifyText = "";
	}

}
