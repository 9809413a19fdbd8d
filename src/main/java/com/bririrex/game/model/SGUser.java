/*
 * Holds one platform account's login state and its current game role. A successful server response
 * fills the account fields through update(), and logout() empties them again. Role details come in
 * separately through updateUserRoleInfo() or the role setters. couldLogin, isValid, hasBindMobile
 * and isThirdParty work out the account's state from which string fields are non-empty.
 */
package com.bririrex.game.model;

import com.bririrex.sdk.net.JsonResult;
import com.bririrex.sdk.utils.SGUtils;

/**
 * 平台账号信息对象（我方账号）
 *
 */
public class SGUser {
    private String uid = "";
    private String name = "";
    private String mobile = "";
    private String token = "";
    private int trial = 0;  // 账号为试玩账号
    private String thirdPartyName = ""; // 第三方登录渠道标志
    private String openId = "";
    private String thirdPartyUserName = ""; // 第三方登录返回的用户名（界面使用显示）
    private String pass = "";
    /**
     * Set when the object is built and set again on each successful update; setUpdateTime can
     * replace it with any string.
     */
    private String updateTime = SGUtils.timestamp();
    private String roleGameUid = "";
    private String roleGameName = "";
    private String roleGameLevel = "";
    private float balance = 0.0f;

    /**
     * True only when both name and pass are non-empty. logout empties name but keeps pass, so this
     * turns false after logout.
     */
    public boolean couldLogin() {
        return !SGUtils.isNullOrEmpty(getName())
                && !SGUtils.isNullOrEmpty(getPass());
    }

    public float getBlance() {
        return balance;
    }

    /**
     * Only a stored value of exactly 1 counts as trial; 0, 2 or any other value gives false.
     */
    public boolean getIsTrial() {
        return trial == 1;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPass() {
        return pass;
    }

    public String getRoleGameLevel() {
        return roleGameLevel;
    }

    public String getRoleGameName() {
        return roleGameName;
    }

    public String getRoleGameUid() {
        return roleGameUid;
    }

    public String getThirdPartyUserName() {
        return thirdPartyUserName;
    }

    public String getThirdyPartyName() {
        return thirdPartyName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean hasBindMobile() {
        return !SGUtils.isNullOrEmpty(mobile);
    }

    public boolean isThirdParty() {
        return !SGUtils.isNullOrEmpty(thirdPartyName);
    }

    /**
     * Needs a uid plus either a name or a token. For example, uid "1001" with name "" and token
     * "abc" is valid, but uid "" is never valid.
     */
    public boolean isValid() {
        return !SGUtils.isNullOrEmpty(uid)
                && (!SGUtils.isNullOrEmpty(name) || !SGUtils.isNullOrEmpty(token));
    }

    /**
     * Keeps pass, openId, thirdPartyUserName, roleGameLevel, balance and updateTime; every other
     * account and role field goes back to its starting value.
     */
    public void logout() {
        this.uid = "";
        this.name = "";
        this.mobile = "";
        this.token = "";
        this.trial = 0;
        this.thirdPartyName = "";
        this.setRoleGameUid("");
        this.setRoleGameName("");
    }

    public void setBlance(float balance) {
        this.balance = balance;
    }

    public void setIsTrial(int isTrial) {
        trial = isTrial;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setRoleGameLevel(String roleGameLevel) {
        this.roleGameLevel = roleGameLevel;
    }

    public void setRoleGameName(String roleGameName) {
        this.roleGameName = roleGameName;
    }

    public void setRoleGameUid(String roleGameUid) {
        this.roleGameUid = roleGameUid;
    }

    public void setThirdPartyName(String partyName) {
        this.thirdPartyName = partyName;
    }

    public void setThirdPartyUserName(String thirdPartyUserName) {
        this.thirdPartyUserName = thirdPartyUserName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Passes clearIfFail as false, so a failed result leaves every field as it was.
     */
    public void update(JsonResult result) {
        update(result, false);
    }

    /**
     * sdk 用来保存账号信息
     */
    public void update(JsonResult result, boolean clearIfFail) {
        // On success the uid, name, mobile and token are all overwritten, even with an empty
        // string if the response has no such value.
        if (result.result.isOK()) {
            this.uid = result.getString("uid", "");
            this.name = result.getString("username", "");
            this.mobile = result.getString("mobile", "");
            this.token = result.getString("me_sso", "");

            try {
                // An amount such as "12.5" gives 12.5f; any parse exception, such as an empty or
                // non-numeric amount, sets the balance to 0.0f.
                this.balance = Float.parseFloat(result.getString("amount", ""));
            } catch (Exception e) {
                this.balance = 0.0f;
            }

            this.trial = Integer.parseInt(result.getString("is_trial", "0"));
            this.updateTime = SGUtils.timestamp();
            // Clearing this makes isThirdParty false until setThirdPartyName is called again; the
            // role uid and name are cleared as well, but the role level is not.
            this.thirdPartyName = "";
            this.setRoleGameUid("");
            this.setRoleGameName("");
        } else if (clearIfFail) {
            this.logout();
        }
    }

    /**
     * Unlike the clearing in logout and update, this sets the role level as well.
     */
    public void updateUserRoleInfo(String roleUid, String roleName,
                                   String roleLevel) {
        this.roleGameUid = roleUid;
        this.roleGameName = roleName;
        this.roleGameLevel = roleLevel;
    }

}
