/*
 * When a create-role result is not OK and CreateRoleDao does not already report the role id,
 * stores the role id and role data as a row in the CREATEROLE table. The insert runs inside a
 * transaction on the database handle shared through DatabaseHelper, and that handle is closed
 * again at the end.
 */
package com.bririrex.game;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.db.CreateRoleDao;
import com.bririrex.sdk.db.DatabaseHelper;
import com.bririrex.sdk.entity.CreateRoleRecord;

final class CreateRoleResult extends SGCommonResult {

    final GameApi api;
    final String roleId;
    final String roleData;

    CreateRoleResult(GameApi gapi, String roleId, String roleData) {
        api = gapi;
        this.roleId = roleId;
        this.roleData = roleData;
    }

    @Override
    public void onComplete(SGResult r, Bundle bundle) {
        // Nothing is written on success, and nothing is written for a role id that CreateRoleDao
        // already reports, so a saved role is not inserted a second time.
        if (!r.isOK() && !CreateRoleDao.exists(roleId)) {
            CreateRoleRecord record = new CreateRoleRecord();
            record.data = roleData;
            record.roleId = roleId;

            SGLog.i("插入数据");
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("ROLEID", record.roleId);
                values.put("DATA", record.data);

                db.insert("CREATEROLE", null, values);
                // The transaction is marked successful only after insert returns; if building the
                // values or the insert throws, the finally block ends the transaction without this
                // mark and the insert is rolled back.
                db.setTransactionSuccessful();
                SGLog.i("数据插入成功");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction and closeDatabase run on both paths, so the handle taken from
                // DatabaseHelper is released even when the insert threw.
                db.endTransaction();
                DatabaseHelper.getInstance().closeDatabase();
            }
        }
    }

}
