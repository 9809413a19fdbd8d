/*
 * Carries parameters in one of two shapes: role name, level, description, extension text and a
 * role callback, or date, operation fields, extra text and a report callback. Each constructor
 * fills only its own group and leaves the other null. Role id, server id, server name and create
 * time belong to neither constructor and are set afterwards through setters.
 */
package com.bririrex.game.model;

import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;

/**
 * A role created or upgraded, or a report of the game's operation data, as handed to the
 * channel's user manager with the callback to answer.
 */
public class SGRoleParam {

    private String roleName;
    private String level;
    private String desc;
    private String extendStr;
    private SGRoleOptCallBackInf callBack;

    private String date;
    private String opType;
    private String objOp;
    private String objId;
    private String optDesc;
    private String extra;
    private SGReportDataBackInf reportDataBack;

    private String roleId;
    private String serverId;
    private String serverName;
    private String createTime;

    // role created
    public SGRoleParam(String roleName, String desc, String extendStr, SGRoleOptCallBackInf callBack) {
        // A created role has no level yet; it is stored as the empty string rather than null, so
        // getLevel returns "" for this shape.
        this(roleName, "", desc, extendStr, callBack);
    }

    // role upgraded
    public SGRoleParam(String roleName, String level, String desc, String extendStr,
            SGRoleOptCallBackInf callBack) {
        this.roleName = roleName;
        this.level = level;
        this.desc = desc;
        this.extendStr = extendStr;
        this.callBack = callBack;
    }

    // operation data report
    public SGRoleParam(String date, String opType, String objOp, String objId, String optDesc, String extra,
            SGReportDataBackInf reportDataBack) {
        // The role fields stay null here, so for a report getCallBack and getLevel both return
        // null and only getReportDataBack is set.
        this.date = date;
        this.opType = opType;
        this.objOp = objOp;
        this.objId = objId;
        this.optDesc = optDesc;
        this.extra = extra;
        this.reportDataBack = reportDataBack;
    }

    public SGRoleOptCallBackInf getCallBack() {
        return callBack;
    }

    public SGReportDataBackInf getReportDataBack() {
        return reportDataBack;
    }

    public String getLevel() {
        return level;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
