/*
 * Reads the CREATEROLE table through the shared DatabaseHelper. Each method takes the database,
 * runs one query, then closes its cursor and releases its open count in finally.
 */
package com.bririrex.sdk.db;

import android.database.Cursor;

import com.bririrex.sdk.entity.CreateRoleRecord;

/**
 * The CREATEROLE table: create-role logs kept until they are uploaded.
 */
public final class CreateRoleDao {

	public static boolean exists(String roleId) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		Cursor cursor = helper.getDatabase().rawQuery("SELECT ID FROM CREATEROLE WHERE ROLEID=?",
				new String[] {String.valueOf(roleId) });
		try {
			// True when at least one row has this role id; several matching rows give the same
			// answer.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
			helper.closeDatabase();
		}
	}

	/** The oldest record, or null when there is none. */
	public static CreateRoleRecord queryFirst() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		// ID is AUTOINCREMENT, so the lowest ID belongs to the earliest inserted row.
		Cursor cursor = helper.getDatabase().rawQuery("SELECT ID, ROLEID, DATA FROM CREATEROLE ORDER BY ID LIMIT 1", null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			CreateRoleRecord record = new CreateRoleRecord();
			// Column indexes follow the SELECT order: 0 ID, 1 ROLEID, 2 DATA.
			record.id = cursor.getInt(0);
			record.roleId = cursor.getString(1);
			record.data = cursor.getString(2);
			return record;
		} finally {
			cursor.close();
			helper.closeDatabase();
		}
	}
}
