/*
 * Worker-thread task for the promo dialog. It caches the image under "<cache dir>/bririrex", named
 * after the URL's last path segment, and downloads it only when no file of that name exists.
 * Either way it decodes the file and posts to the core's main handler to hide the spinner and show
 * the bitmap.
 */
package com.bririrex.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

final class PromoImageLoadTask implements Runnable {

	final Activity activity;
	final String imageUrl;
	final ProgressBar progressBar;
	final ImageView imageView;
	final GameSdkCore core;

	PromoImageLoadTask(GameSdkCore core, Activity activity, String imageUrl, ProgressBar progressBar,
			ImageView imageView) {
		this.core = core;
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.progressBar = progressBar;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		File fileDir = new File(GameSdkCore.getCacheDirPath(activity) + "/bririrex");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// A URL ending in "/" has an empty last segment, so a fixed fallback name is used.
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		if (TextUtils.isEmpty(fileName)) {
			fileName = "49ba59abbe56e057.png";
		}
		File bannerFile = new File(fileDir, fileName);
		// An existing file is reused as is, so any later URL ending in the same name shows the
		// cached image.
		if (!bannerFile.exists()) {
			try (OutputStream os = new FileOutputStream(bannerFile); InputStream is = new URL(imageUrl).openStream()) {
				byte[] buff = new byte[1024];
				int count = -1;
				while ((count = is.read(buff)) != -1) {
					os.write(buff, 0, count);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// a part-written file would be taken for the whole image next time
				bannerFile.delete();
			}
		}
		// null when the download failed: the spinner still goes
		final Bitmap bitmap = BitmapFactory.decodeFile(bannerFile
				.getAbsolutePath());
		// The views are touched only inside this posted runnable, because the task itself runs off
		// the main thread.
		core.handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
			}
		});
	}

}
