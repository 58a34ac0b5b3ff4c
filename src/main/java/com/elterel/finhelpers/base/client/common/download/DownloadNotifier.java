/*
 * Shows and refreshes one progress notification per download, using the hash of the file id as the
 * notification id and taking the icon and label from the matching FileDownLoad.FileDownInfo. It
 * remembers the last progress shown for each id so that it never moves backwards. At 100 it
 * forgets that id and points the tap action at a completion broadcast that carries the file path,
 * which DownloadReceiver turns into an install. cancel removes both the notification and the
 * stored progress.
 */
package com.elterel.finhelpers.base.client.common.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.elterel.finhelpers.base.R;

import java.util.HashMap;

/** 
 * 通知栏管理
 */
public final class DownloadNotifier {

	public static final int STATUS_FINISH = 1;
	public static final int STATUS_NO_FINISH = 0;

	private NotificationManager mNotificationManager;
	/**
	 * Maps each file id to the last progress value that was drawn. An entry is removed when
	 * progress reaches 100 or when cancel is called.
	 */
	private final HashMap<String, Integer> progresstifs;
	private Context context;
	/**
	 * A single timestamp shared by every notification. It is reset whenever any id reports 0.
	 */
	private long when;

	public DownloadNotifier(Context context) {
		this.progresstifs = new HashMap<String, Integer>();
		this.context = context;
		this.when = System.currentTimeMillis();
		this.mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void cancel(String fileid) {
		mNotificationManager.cancel(fileid.hashCode());
		progresstifs.remove(fileid);
	}

	public void update(String fileid, int progress) {
		if (progresstifs.containsKey(fileid)) {
			int preProgress = progresstifs.get(fileid).intValue();
			// Equal or lower values are dropped: after 40, a call with 40 or 30 returns without
			// notifying. With no entry, any value passes, including the first call after 100
			// removed the entry.
			if (progress <= preProgress) {
				return;
			}
		}

		progresstifs.put(fileid, progress);
		FileDownLoad.FileDownInfo info = FileDownLoad.getInstance()
				.getFileDownInfo(fileid);

		// A download starting at 0 gets a fresh timestamp, so its notification sorts as new.
		if (progress == 0) {
			when = System.currentTimeMillis();
		}

		String tickerText = "";
		int notifyIcon = R.drawable.upgrade_logo;

		if (info != null) {
			if (info.notifyIcon != 0) {
				notifyIcon = info.notifyIcon;
			}
			tickerText = info.notifyText;
		}
		// Dropping the entry at completion means a later update with the same id is not filtered.
		if (progress >= 100) {
			progresstifs.remove(fileid);
			tickerText += "下载完成";
		} else {
			tickerText += "下载中...";
		}

		Notification notification = new Notification(
				android.R.drawable.stat_sys_download_done, tickerText, when);
		Intent intent = new Intent(context, DownloadReceiver.class);
		// By default, tapping the notification only makes the receiver show the in-progress toast.
		intent.setAction(DownloadReceiver.ACTION_NOTIFY_LOADING);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		if (progress >= 100) {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			intent.setAction(DownloadReceiver.ACTION_NOTIFY_COMPLETE);
			intent.putExtra(DownloadReceiver.EXTRA_COMPLETE_PATH,
					FileDownLoad.getInstance().getFilepath(fileid));
		}

		// The request code is always 0 and extras are ignored when matching PendingIntents, so all
		// notifications with the same action share one PendingIntent. FLAG_UPDATE_CURRENT makes
		// the newest extras apply to all of them.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, tickerText, null,
				contentIntent);

		// The custom layout is assigned to contentView below and replaces the default content set
		// above. The bar's maximum is 100, so progress is read as a percentage.
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.upgrade_notification);
		contentView.setImageViewResource(R.id.iv_logo, notifyIcon);
		contentView.setTextViewText(R.id.tv_titleNotification, tickerText);
		contentView.setTextViewText(R.id.tv_progressBarText, progress + "%");
		// 设置进度条
		contentView.setProgressBar(R.id.pb_loadNotification, 100, progress,
				false);
		
		notification.contentView = contentView;
		// Using the same hashCode-based id as cancel makes each call redraw the existing
		// notification in place.
		mNotificationManager.notify(fileid.hashCode(), notification);
	}

}
