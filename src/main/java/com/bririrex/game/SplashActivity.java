/*
 * Splash screen built on QuickSdkSplashActivity that shows a black background. When the splash
 * stops, it starts the activity whose class name comes from the application's activityName
 * meta-data, then closes itself.
 */
package com.bririrex.game;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

	/**
	 * Filled in only by onSplashStop; holds no value before the splash ends.
	 */
	PackageManager manager;
	PackageInfo packageInfo;
	/**
	 * return the splash background color
	 */
	@Override
	public int getBackgroundColor() {
		Log.e("=========","getBackgroundColor");
		return Color.BLACK;
	}

	/**
	 * when the splash page ended, launch the activity named by the
	 * "activityName" meta-data of the application
	 */
		@Override
		public void onSplashStop() {
			 Log.e("=========","onSplashStop");
		
		manager =this.getPackageManager();
		try {
			// Meta-data is returned only because GET_META_DATA is requested. Only the metaData
			// bundle is read from the result.
			packageInfo = manager.getPackageInfo(
					this.getPackageName(), PackageManager.GET_META_DATA
							| PackageManager.GET_CONFIGURATIONS);
			String contentName = packageInfo.applicationInfo.metaData
					.getString("activityName");
			Log.e("acitivity ",contentName);
		Intent gameIntent = new Intent();
		gameIntent.setClassName(this, contentName);
		startActivity(gameIntent);
		finish();
	}catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
		}
}
