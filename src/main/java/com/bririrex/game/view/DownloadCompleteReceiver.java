/*
 * Downloads a file through the system DownloadManager into this app's external files folder, then
 * installs it once the download succeeds. download() queues the request, and onReceive(), when
 * registered for completion broadcasts, looks up the finished entry by id and passes its local
 * file to SGUtils.installApk.
 */
package com.bririrex.game.view;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.sdk.utils.SGUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	private static DownloadCompleteReceiver instance;
	private DownloadManager downloadManager;

	private DownloadCompleteReceiver() {
	}

	/**
	 * Lazily creates the single shared receiver, so the instance that queues downloads can be the
	 * same one registered for their completion.
	 */
	public static DownloadCompleteReceiver getInstance() {
		if (instance == null) {
			synchronized (DownloadCompleteReceiver.class) {
				if (instance == null) {
					instance = new DownloadCompleteReceiver();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据url下载文件
	 * 
	 * @param url
	 *            文件链接
	 */
	public final synchronized void download(Context context, String url) {
		// The file name is the text after the last slash; for example "a/b/game.apk" gives
		// "game.apk", and a url with no slash is used whole.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		// The DownloadManager is fetched once from the first context given and reused for later
		// calls.
		if (downloadManager == null) {
			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName); // 设置下载中显示的标题
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 显示通知
		request.setVisibleInDownloadsUi(false); // 在Downloads应用中隐藏
		// The file lands in a "bririrex" subfolder of the app's external files dir, so no storage
		// permission is needed to write it.
		request.setDestinationInExternalFilesDir(context, "bririrex", fileName); //设置下载后的保存位置（本应用自己的目录）.
		downloadManager.enqueue(request);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// A broadcast with no id gives -1, which matches no entry, so the cursor is empty and
			// nothing is installed.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// the download manager's own record: the file it wrote, also after a restart or a rename
			Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
					.query(new DownloadManager.Query().setFilterById(id));
			// Installs only when an entry is found and its status is successful; failed downloads
			// are ignored silently.
			if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
				// Turns the content's file URI into a plain filesystem path for the installer.
				File apkFile = new File(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
				SGUtils.installApk(context, apkFile);
			}
			// Closed whether or not an install happened.
			cursor.close();
		}
	}
}
