package com.bririrex.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririrex.game.SGCore;

/**
 * The SDK's database: CREATEROLE keeps create-role logs that failed to upload, ROLERECORD keeps
 * the role data the reporter sends. getDatabase and closeDatabase are counted, so one thread's
 * close leaves the database open for another.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	private SQLiteDatabase database;

	private int openCount;

	private DatabaseHelper(Context context) {
		super(context, "bririrex_sdk.db", null, 1);
	}

	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(SGCore.instance().getmContext().getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CREATEROLE (ID INTEGER PRIMARY KEY AUTOINCREMENT, ROLEID TEXT, DATA TEXT)");
		db.execSQL("CREATE TABLE ROLERECORD (ID INTEGER PRIMARY KEY AUTOINCREMENT, SERVERID TEXT,"
				+ " SERVERNAME TEXT, ROLEID TEXT, ROLENAME TEXT, ROLELEVEL TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized SQLiteDatabase getDatabase() {
		openCount++;
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if (openCount > 0 && --openCount == 0) {
			database.close();
		}
	}
}
