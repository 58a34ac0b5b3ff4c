/*
 * Queues attachment download tasks and runs at most MAX_THREAD of them at once. newTask builds a
 * task, stores it by attachment id and wraps the caller's listener, so each event is also sent as
 * a system broadcast. execute queues the task, reports waiting and tries to start one queued task.
 * When a task completes or is cancelled, the wrapper removes it from the map, frees its slot and
 * starts the next queued one. The running count current and the flag isFull are shared state,
 * updated by append and then checkStatus before scheduleNext reads the flag.
 */
package com.elterel.finhelpers.download;

import android.content.Intent;
import android.os.AsyncTask;

import com.elterel.finhelpers.base.FinApplication;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AttachDownloadManager {

	/**
	 * Action of every broadcast from the wrapped listener; the extras carry the attachment id, a
	 * status string (watiting, begin, progress, success, fail or cancel) and a progress from 0 to
	 * 100.
	 */
	public static final String BROADCAST_DOWNLOAD = "broadcast.com.huawei.g3.platform.shandong.common.attach.AttachDownloadManager";
	public static final String EXTRA_DOWNLOAD_ID = "extra_broadcast.com.huawei.g3.platform.shandong.common.attach.AttachDownloadManager_id";
	public static final String EXTRA_DOWNLOAD_STATUS = "extra_broadcast.com.huawei.g3.platform.shandong.common.attach.AttachDownloadManager_status";
	public static final String EXTRA_DOWNLOAD_PROGRESS = "extra_broadcast.com.huawei.g3.platform.shandong.common.attach.AttachDownloadManager_progress";

	
	/**
	 * Volatile so the double-checked locking in get never hands out a partly built instance.
	 */
	private static volatile AttachDownloadManager INSTANCE;
	
	private static final int MAX_THREAD = 5;
	
	/**
	 * Number of started tasks not yet finished; append keeps it between 0 and MAX_THREAD.
	 */
	private int current = 0;
	/**
	 * Derived from current by checkStatus; scheduleNext reads only this flag, so checkStatus must
	 * run after every append.
	 */
	private boolean isFull = false;
	
	final TaskQueue<AttachDownloadTask> mTasks = new TaskQueue<AttachDownloadTask>();
	/**
	 * Live tasks by attachment id, from creation until complete or cancel; a second task for the
	 * same id replaces the first entry.
	 */
	private Map<String, AttachDownloadTask> mTaskMap = new HashMap<String, AttachDownloadTask>();

	
	public static AttachDownloadManager get() {
		if(INSTANCE == null) {
			synchronized (AttachDownloadManager.class) {
				if(INSTANCE == null) {
					INSTANCE = new AttachDownloadManager();
				}
			}
		}
		return INSTANCE;
	}
	
	/**
	 * Checks only the file at the computed path, not whether a task for it is still running.
	 */
	public boolean isExistsAttach(AttachInfo attachInfo) {
		String filePath = AttachDownloadTask.getAttachPath(attachInfo);
		return new File(filePath).exists();
	}
	
	public String getAttachPath(AttachInfo attachInfo) {
		return AttachDownloadTask.getAttachPath(attachInfo);
	}
	
	
	public AttachDownloadTask newTask(AttachInfo attachInfo) {
		return newAttachDownloadTask(attachInfo, null) ;
	}
	
	public AttachDownloadTask newTask(AttachInfo attachInfo, DownloadListener downlodListener) {
		return newAttachDownloadTask(attachInfo, downlodListener);
	}
	
	/**
	 * Returns null once the task for this id has completed or been cancelled, or if none was made.
	 */
	public AttachDownloadTask getTask(AttachInfo attachInfo) {
		return mTaskMap.get(attachInfo.getId());
	}
	
	/**
	 * Wraps the new listener around the existing task; setDownloadListener then replays any
	 * progress above 0, so a reopened screen sees the current percentage at once.
	 */
	public AttachDownloadTask getTask(AttachInfo attachInfo, DownloadListener downlodListener) {
		AttachDownloadTask attachDownloadTask = getTask(attachInfo);
		if (attachDownloadTask != null) {
			DownloadListener tlisStener = wrapDownloadListener(attachInfo, attachDownloadTask, downlodListener);
			attachDownloadTask = attachDownloadTask.setDownloadListener(tlisStener);
		}
		return attachDownloadTask;
	}


	/**
	 * execute depends on the listener set here, because it calls
	 * getDownloadListener().onWatiting() without a null check.
	 */
	private AttachDownloadTask newAttachDownloadTask(AttachInfo attachInfo, DownloadListener downlodListener) {
		AttachDownloadTask attachDownloadTask = new AttachDownloadTask(attachInfo);
		DownloadListener wrappedDownlodListener = wrapDownloadListener(attachInfo, attachDownloadTask, downlodListener);
		attachDownloadTask.setDownloadListener(wrappedDownlodListener);
		mTaskMap.put(attachInfo.getId(), attachDownloadTask);
		return attachDownloadTask;
	}
	
	
	private DownloadListener wrapDownloadListener(final AttachInfo attachInfo, final AttachDownloadTask attachDownloadTask, final DownloadListener downlodListener) {
		return new DownloadListener() {
			@Override
			public void onWatiting() {
				Intent i = new Intent();
				i.setAction(BROADCAST_DOWNLOAD);
				i.putExtra(EXTRA_DOWNLOAD_ID, attachInfo.getId());
				i.putExtra(EXTRA_DOWNLOAD_STATUS, "watiting");
				i.putExtra(EXTRA_DOWNLOAD_PROGRESS, 0);
				FinApplication.getContext().sendBroadcast(i);
				if(downlodListener != null) {
					downlodListener.onWatiting();
				}
			}
			@Override
			public void onBegin() {
				Intent i = new Intent();
				i.setAction(BROADCAST_DOWNLOAD);
				i.putExtra(EXTRA_DOWNLOAD_ID, attachInfo.getId());
				i.putExtra(EXTRA_DOWNLOAD_STATUS, "begin");
				i.putExtra(EXTRA_DOWNLOAD_PROGRESS, 0);
				FinApplication.getContext().sendBroadcast(i);
				if(downlodListener != null) {
					downlodListener.onBegin();
				}
			}
			@Override
			public void onComplete(boolean isSuccess, String rspdesc) {
				// The slot is freed and the next task started before the broadcast, so receivers
				// may already see the next download begin.
				mTaskMap.remove(attachInfo.getId());
				append(-1);
				checkStatus();
				scheduleNext();
				
				Intent i = new Intent();
				i.setAction(BROADCAST_DOWNLOAD);
				i.putExtra(EXTRA_DOWNLOAD_ID, attachInfo.getId());
				if (isSuccess) {
					i.putExtra(EXTRA_DOWNLOAD_STATUS, "success");
					i.putExtra(EXTRA_DOWNLOAD_PROGRESS, 100);
				} else {
					i.putExtra(EXTRA_DOWNLOAD_STATUS, "fail");
					i.putExtra(EXTRA_DOWNLOAD_PROGRESS, 0);
				}
				FinApplication.getContext().sendBroadcast(i);
				
				if(downlodListener != null) {
					downlodListener.onComplete(isSuccess, rspdesc);
				}
			}
			@Override
			public void onProgressUpdate(int progress) {
				Intent i = new Intent();
				i.setAction(BROADCAST_DOWNLOAD);
				i.putExtra(EXTRA_DOWNLOAD_ID, attachInfo.getId());
				i.putExtra(EXTRA_DOWNLOAD_STATUS, "progress");
				i.putExtra(EXTRA_DOWNLOAD_PROGRESS, progress);
				FinApplication.getContext().sendBroadcast(i);
				if(downlodListener != null) {
					downlodListener.onProgressUpdate(progress);
				}
			}
			@Override
			public void onCancel() {
				mTaskMap.remove(attachInfo.getId());
				
				// A task cancelled before it started holds no slot; it only leaves the queue.
				if (attachDownloadTask.getStatus() == AsyncTask.Status.PENDING) {
					mTasks.remove(attachDownloadTask);
				} else {
					append(-1);
				}
				checkStatus();
				scheduleNext();
				
				Intent i = new Intent();
				i.setAction(BROADCAST_DOWNLOAD);
				i.putExtra(EXTRA_DOWNLOAD_ID, attachInfo.getId());
				i.putExtra(EXTRA_DOWNLOAD_STATUS, "cancel");
				i.putExtra(EXTRA_DOWNLOAD_PROGRESS, 0);
				FinApplication.getContext().sendBroadcast(i);
				
				if(downlodListener != null) {
					downlodListener.onCancel();
				}
			}
			
		};
	}


	/**
	 * Clamps the count, for example current 5 plus 1 stays 5, and current 0 minus 1 stays 0.
	 */
	private synchronized void append(int i) {
		current += i;
		if (current >= MAX_THREAD)
			current = MAX_THREAD;
		if (current < 0)
			current = 0;
	}

	private void checkStatus() {
		isFull = (current >= MAX_THREAD);
	}

	/**
	 * Starts at most one queued task per call, so each execute or finished task brings in only one
	 * task.
	 */
	private synchronized void scheduleNext() {
		if (!isFull) {
			AttachDownloadTask attachDownloadTask = mTasks.poll();
			if (attachDownloadTask != null) {
				append(1);
				checkStatus();
				// From Honeycomb on, plain execute runs AsyncTasks one after another, so an
				// executor is given to let several downloads run together.
				if (SystemManage.isAboveHoneycomb()) {
					attachDownloadTask.executeOnExecutor(Config.UNLIMIT_EXECUTOR);
				} else {
					attachDownloadTask.execute();
				}

			}
		}
	}
	
	/**
	 * The waiting event fires before scheduling, so listeners see waiting and then begin when a
	 * slot is free.
	 */
	public void execute(AttachDownloadTask attachDownloadTask) {
		mTasks.offer(attachDownloadTask);
		attachDownloadTask.getDownloadListener().onWatiting();
		scheduleNext();
	}
	
}
