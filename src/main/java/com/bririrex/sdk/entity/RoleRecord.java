/*
 * Plain holder for one ROLERECORD row, filled and read by RoleRecordDao.
 */
package com.bririrex.sdk.entity;

/**
 * A row of ROLERECORD.
 */
public class RoleRecord {
	public int id;
	public String serverId;
	public String serverName;
	public String roleId;
	public String roleName;
	public String roleLevel;
}
