package com.bririrex.game.view;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.LongSparseArray;

import com.bririrex.sdk.utils.SGUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	private static DownloadCompleteReceiver instance;
	private DownloadManager downloadManager;
	/**
	 * 用于记录download_id对应的文件名
	 */
	private LongSparseArray<String> fileNames = new LongSparseArray<String>();

	private DownloadCompleteReceiver() {
	}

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
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		if (downloadManager == null) {
			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName); // 设置下载中显示的标题
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 显示通知
		request.setVisibleInDownloadsUi(false); // 在Downloads应用中隐藏
		request.setDestinationInExternalPublicDir("bririrex", fileName); //设置下载后的保存位置.
		long id = downloadManager.enqueue(request);
		fileNames.put(id, fileName);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			String fileName = fileNames.get(id);
			File apkFile = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/bririrex/" + fileName);
			SGUtils.installApk(context, apkFile);
		}
	}
}
