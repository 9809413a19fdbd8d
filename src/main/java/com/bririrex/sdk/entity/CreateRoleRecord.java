package com.bririrex.sdk.entity;

/**
 * A row of CREATEROLE: a create-role log that failed to upload.
 */
public class CreateRoleRecord {
	public int id;
	public String roleId;
	public String data;
}
