/*
 * Reads and writes ROLERECORD rows, by role id or by row ID, through the shared DatabaseHelper.
 * Every method pairs getDatabase with closeDatabase in a finally block, so the helper's open count
 * returns to where it was. insert adds a row even when one with the same role id is already
 * present.
 */
package com.bririrex.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bririrex.sdk.entity.RoleRecord;

/**
 * The ROLERECORD table: the latest data of each role, kept until the reporter has sent it.
 */
public final class RoleRecordDao {

	public static RoleRecord query(String roleId) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		Cursor cursor = helper.getDatabase().rawQuery("SELECT ID, SERVERID, SERVERNAME, ROLEID, ROLENAME, ROLELEVEL"
				+ " FROM ROLERECORD WHERE ROLEID=?", new String[] {String.valueOf(roleId) });
		try {
			// With several rows for one role id, only the first row the cursor returns is used.
			if (!cursor.moveToFirst()) {
				return null;
			}
			RoleRecord record = new RoleRecord();
			// Indexes follow the SELECT column order, from 0 for ID to 5 for ROLELEVEL.
			record.id = cursor.getInt(0);
			record.serverId = cursor.getString(1);
			record.serverName = cursor.getString(2);
			record.roleId = cursor.getString(3);
			record.roleName = cursor.getString(4);
			record.roleLevel = cursor.getString(5);
			return record;
		} finally {
			cursor.close();
			helper.closeDatabase();
		}
	}

	public static boolean exists(String roleId) {
		// Runs the full query and discards the record; a null result means no row.
		return query(roleId) != null;
	}

	public static void updateLevel(String roleId, String roleLevel) {
		ContentValues values = new ContentValues();
		values.put("ROLELEVEL", roleLevel);
		DatabaseHelper helper = DatabaseHelper.getInstance();
		try {
			// Changes the level of every row with this role id; when there is none, nothing
			// changes and no row is added.
			helper.getDatabase().update("ROLERECORD", values, "ROLEID=?", new String[] {roleId });
		} finally {
			helper.closeDatabase();
		}
	}

	public static void insert(RoleRecord record) {
		ContentValues values = new ContentValues();
		values.put("SERVERID", record.serverId);
		values.put("SERVERNAME", record.serverName);
		values.put("ROLEID", record.roleId);
		values.put("ROLENAME", record.roleName);
		values.put("ROLELEVEL", record.roleLevel);
		DatabaseHelper helper = DatabaseHelper.getInstance();
		try {
			helper.getDatabase().insert("ROLERECORD", null, values);
		} finally {
			helper.closeDatabase();
		}
	}

	public static void delete(int id) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		try {
			// Deletes by the row's own ID, as query returns it, not by role id.
			helper.getDatabase().delete("ROLERECORD", "ID=?", new String[] {String.valueOf(id) });
		} finally {
			helper.closeDatabase();
		}
	}
}
