/*
 * Sends locally stored role data to the server in the background. Once the shared reporter's timer
 * is started, each tick reads one pending role record looked up with dataKey, builds a JSON report
 * from it plus account, channel and device details, encrypts it with a key derived from the
 * current millisecond time and posts it; ReportResultCallback removes the record when the post
 * succeeds. Starting the timer also runs a one-shot thread that uploads the first saved
 * create-role entry and deletes it on success. RoleRecordSaveThread fills the store by updating a
 * known role's level or inserting a new role, and region and dataKey should be set before starting
 * because every tick reads them.
 */
package com.bririrex.sdk.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.bririrex.game.GameApi;
import com.bririrex.game.LogUploadDelegate;
import com.bririrex.game.SGCore;
import com.bririrex.game.api.ApiConfig;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.db.CreateRoleDao;
import com.bririrex.sdk.db.DatabaseHelper;
import com.bririrex.sdk.db.RoleRecordDao;
import com.bririrex.sdk.entity.CreateRoleRecord;
import com.bririrex.sdk.entity.RoleRecord;
import com.bririrex.sdk.utils.DeviceInfoUtils;
import com.bririrex.sdk.utils.SGUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role Data Reporter
 * 
 */
public class RoleDataReporter {
	private static RoleDataReporter instance;
	private Timer uploadTimer;
	// 服务器区域
	public String region;
	// Data key
	public String dataKey;
	
	private RoleDataReporter() {
	}
	
	/**
	 * Checks twice so only the first caller that finds no instance builds one, and later callers
	 * skip the lock.
	 */
	public static RoleDataReporter getInstance() {
		if (instance == null) {
			synchronized (RoleDataReporter.class) {
				if (instance == null)
					instance = new RoleDataReporter();
			}
		}
		return instance;
	}
	
	// Start timer
	public final synchronized void startUploadTimer() {
		// Repeated starts keep a single timer and launch the create-role thread once, until
		// stopUploadTimer clears the field.
		if (uploadTimer == null) {
			uploadTimer = new Timer();
			// First run after 10 s (1000 * 10 ms), then every 60 s (1000 * 60 ms), on the timer's
			// own thread.
			uploadTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// At most one record is sent per tick; when the lookup returns null the tick
					// does nothing.
					RoleRecord record = RoleRecordDao.query(dataKey);
					
					if (record != null) {// Have report data
						
						Context context = SGCore.instance().getmContext();
						ReportResultCallback callback = new ReportResultCallback(RoleDataReporter.this, record);
						
						try {
							JSONObject json = new JSONObject();
							json.put("uid", SGVar.meUser.getUid());
							json.put("region", region);
							json.put("serverId", record.serverId);
							json.put("serverName", record.serverName);
							json.put("roleId", record.roleId);
							json.put("roleName", record.roleName);
							json.put("roleLevel", record.roleLevel);
							json.put("upTime", SGUtils.timestamp());
							// For one fixed channel value the partner is sent in place of the
							// channel; otherwise the channel is lowercased with the English locale
							// so the result does not depend on the device's locale.
							json.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner
									: SGVar.channel.toLowerCase(Locale.ENGLISH));
							json.put("game", SGVar.productId);
							json.put("adChannelId", SGVar.advertiseId);
							json.put("adChannelChildId", SGVar.adChannelChildId);
							json.put("ip", DeviceInfoUtils.getIpAddress(context));
							json.put("deviceType", "1");
							json.put("deviceModel", DeviceInfoUtils.getDeviceModel());
							json.put("macAddress", DeviceInfoUtils.getMacAddress(context));
							json.put("deviceId", DeviceInfoUtils.getDeviceId(context));
							json.put("osVersion", DeviceInfoUtils.getOsVersion());
							json.put("sdkVersion", "1.7.4");
							json.put("gameVersion", SGUtils.getGameVersion(context));
							json.put("bundleId", SGUtils.getGamePkgName());
							json.put("wifiBssid", DeviceInfoUtils.getWifiBssid(context));
							json.put("wifiSsid", DeviceInfoUtils.getWifiSsid(context));
							json.put("imei", DeviceInfoUtils.getImei(context));
							String data = json.toString();
							
							// One millisecond timestamp both derives the encryption key and is
							// appended after an underscore, e.g. ciphertext + "_1700000000000", so
							// the time used for the key travels with the data.
							String t = String.valueOf(System.currentTimeMillis());
							// Encrypt
							String encryptKey = SGUtils.getKey(SGUtils.encodedPartOne, // 密钥
									t
									);
							data = SGUtils.encrypt(data, encryptKey);
							
							data += "_" + t;
							Bundle params = new Bundle();
							params.putString("lypreData", data);
							SGLog.i("t:" + t);
							
							// The callback built above receives the outcome, so a failed post
							// leaves the record stored for a later tick.
							new SGHttpClient().postAsync(ApiConfig.ROLE_REPORT_URL, params,
									new LogUploadDelegate(GameApi.getInstance(), callback));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			}, 1000 * 10, 1000 * 60);
			
			new CreateRoleUploadThread().start();
		}
	}
	
	// Stop timer
	public final void stopUploadTimer() {
		if (uploadTimer != null) {
			uploadTimer.cancel();
			uploadTimer = null;
		}
		// Clearing instance makes the next getInstance build a new reporter whose region and
		// dataKey start out null, so callers must set them again before restarting.
		instance = null;
	}
	
	/**
	 * One-shot upload of saved create-role data, started from startUploadTimer.
	 */
	final class CreateRoleUploadThread extends Thread {
		private CreateRoleRecord roleRecord;
		
		@Override
		public final void run() {
			SGLog.i("检测创建角色数据是否需要上报");
			// Counts rows first so the row lookup runs only when the table is non-empty.
			Cursor cursor = DatabaseHelper.getInstance().getDatabase()
					.rawQuery("SELECT COUNT(*) FROM CREATEROLE", null);  
	        cursor.moveToFirst();  
	        int count = cursor.getInt(0);
	        cursor.close();
	        if (count>0) {
	        	// Only this one entry is uploaded per run; any other rows stay until the thread
	        	// runs again.
	        	roleRecord = CreateRoleDao.queryFirst();
	        	if (roleRecord!=null) {
					GameApi.getInstance().uploadLog(roleRecord.data, new SGCommonResult() {
						@Override
						public final void onComplete(SGResult result, Bundle extData) {
							if (result.isOK()) {
								
								// Deletes by id inside a transaction: endTransaction commits only
								// if setTransactionSuccessful was reached, so a failed delete
								// rolls back, and the helper closes the database in either case.
								SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
								try {
									db.beginTransaction();
							    	db.delete("CREATEROLE", "ID=?", new String[]{String.valueOf(roleRecord.id)});
									db.setTransactionSuccessful();
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									db.endTransaction();
									DatabaseHelper.getInstance().closeDatabase();
								}
								
							}
						}
					});
				}
	        }
		}
	}
	
	/**
	 * Writes one role's values to the local store off the caller's thread; construct it with the
	 * values, then call start.
	 */
	public final class RoleRecordSaveThread extends Thread {
		private String serverId;
		private String serverName;
		private String roleId;
		private String roleName;
		private String roleLevel;
		
		public RoleRecordSaveThread(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
			this.serverId = serverId;
			this.serverName = serverName;
			this.roleId = roleId;
			this.roleName = roleName;
			this.roleLevel = roleLevel;
		}
		
		@Override
		public final void run() {
			// Upsert keyed by roleId: for a known role only the level is passed to updateLevel,
			// otherwise a full record with server and name is inserted.
			if (RoleRecordDao.exists(roleId)) {// 更新
				RoleRecordDao.updateLevel(roleId, roleLevel);
			} else {
				RoleRecord record = new RoleRecord();
				record.roleId = roleId;
				record.roleName = roleName;
				record.roleLevel = roleLevel;
				record.serverId = serverId;
				record.serverName = serverName;
				RoleRecordDao.insert(record);
			}
		}
	}
}
