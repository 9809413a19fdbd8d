/*
 * Completion handler for one role-data upload: only when the result is OK does it delete that
 * uploaded record from the local store by its id, otherwise the row stays.
 */
package com.bririrex.sdk.net;

import android.os.Bundle;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.model.SGResult;
import com.bririrex.sdk.db.RoleRecordDao;
import com.bririrex.sdk.entity.RoleRecord;

final class ReportResultCallback extends SGCommonResult {
	private final RoleRecord record;

	private final RoleDataReporter owner;

	ReportResultCallback(RoleDataReporter owner, RoleRecord record) {
	
		this.owner = owner;
		this.record = record;
	}

	@Override
	public final void onComplete(SGResult result, Bundle data) {
		if (result.isOK()) {
			RoleRecordDao.delete(record.id);
		}
	}
}
