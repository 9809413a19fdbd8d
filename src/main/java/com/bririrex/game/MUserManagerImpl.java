/*
 * Implements the game's user-manager interface on QuickSDK: login, logout and account change go to
 * the SDK's User object, whose outcomes return through the notifiers MWrapper registers, while
 * role creation, level-ups and extended data become GameRoleInfo reports. Role fields come from
 * SGGameProxy's role map or the passed Bundle, plus fixed values for party, profession and similar
 * fields. Static level and createRoleTime carry the last known values between reports, and two
 * flags pair roleCreate with submitExtendData so that, when the role map is available, a create
 * report goes out from whichever of the two runs second.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

import java.util.HashMap;
import java.util.Map;

public class MUserManagerImpl implements SGUserManagerInf {

	/**
	 * Package-visible so subclasses in this package can assign it too; the login and logout
	 * callbacks are fired by MWrapper from its own copy.
	 */
	SGUserListenerInf userListener = null;
	/**
	 * Static, so shared by every user manager: "1" until a submitExtendData or create report
	 * copies roleCreateTime from the role map, which makes it null if that key is absent;
	 * roleUpgrade reuses it.
	 */
	public static String createRoleTime = "1";
	/**
	 * Last known role level, "1" at start; submitExtendData sets it from the Bundle and
	 * roleUpgrade from roleParam.
	 */
	public static String level = "1";

	@Override
	public void login(final Activity ac, final Bundle bundle) {
		SGLog.e("===login===");

		// The result reaches the game asynchronously through MWrapper's login notifier, which
		// needs the listener given to setUserListener.
		User.getInstance().login(ac); // 启动用户登录

	}

	@Override
	public void logout(final Activity ac, final Bundle bundle) {
		SGLog.e("===logout==");
		// The game hears of the logout from the SDK's logout notifier (MWrapper).
		User.getInstance().logout(ac);

	}

	@Override
	public void setUserListener(final Activity ac, final SGUserListenerInf callback) {
		// Handing the callback to MWrapper is what lets the SDK notifiers call onLogin and
		// onLogout on it.
		userListener = callback;

		// 登录结果回调信息
		MWrapper.instance().setUserListener(callback);

	}

	@Override
	public void userCenter(final Activity ac) {

	}

	@Override
	public boolean isHasUserCenter() {
		return true;
	}

	@Override
	public void changeAccount(final Activity ac, final Bundle bundle) {

		// Changing account is handled as a logout: the SDK's logout notifier tells the game.
		User.getInstance().logout(ac);

	}

	@Override
	public boolean isSupportChangeAccount() {
		return true;
	}

	@Override
	public void hideFloatMenu(final Activity ac) {

	}

	@Override
	public void showFloatMenu(final Activity ac) {

	}

	@Override
	public void reportOptData(final Activity ac, final SGRoleParam roleParam) {

	}

	@Override
	public void roleUpgrade(final Activity ac, final SGRoleParam roleParam) {
		// The game hears success before any report is built, even when the role map is missing and
		// nothing is sent.
		roleParam.getCallBack().onUpgrade(SGResult.succ);
		// Stored before the null check, so the new level is kept even when this report is skipped.
		level = roleParam.getLevel();

		// Server and role identity come from the role map SGGameProxy keeps, not from roleParam.
		Map<String, String> data = SGGameProxy.instance().getRoleMap();
		if (data == null) {
			return;
		}
		String serverId = data.get("zoneId");
		String serverName = data.get("zoneName");
		String roleId = data.get("roleId");
		String roleName = data.get("roleName");
		// Sent with false, as an update rather than a create report.
		GameRoleInfo gameRole = new GameRoleInfo();
		gameRole.setServerID(serverId);
		gameRole.setServerName(serverName);
		gameRole.setGameRoleName(roleName);
		gameRole.setGameRoleID(roleId);
		// The level comes from roleParam. The create time is the last cached one, or "1"
		// if none was cached.
		gameRole.setGameUserLevel(level);
		// Fixed values, the same in all three report builders; none of them is read from the
		// game's data.
		gameRole.setPartyName("0");
		gameRole.setVipLevel("0");
		gameRole.setGameBalance("0");
		gameRole.setPartyId("1100");
		gameRole.setGameRoleGender("男");
		gameRole.setGameRolePower("38");
		gameRole.setPartyRoleId("11");
		gameRole.setPartyRoleName("帮主");
		gameRole.setProfessionId("38");
		gameRole.setProfession("法师");
		gameRole.setFriendlist("无");
		gameRole.setRoleCreateTime(createRoleTime);
		// 调用接口
		User.getInstance().setGameRoleInfo(ac, gameRole, false);

	}

	/**
	 * roleCreate sends a create report only if submitExtendData ran before it. submitExtendData
	 * sends one whenever isCreateRole is set. A create report clears isCreateRole; roleCreate's
	 * also clears isSubMit.
	 */
	boolean isCreateRole = false;
	boolean isSubMit = false;

	@Override
	public void roleCreate(final Activity ac, final SGRoleParam roleParam) {
		// Success is reported to the game first, whatever happens to the SDK report.
		roleParam.getCallBack().onCreate(SGResult.succ);
		// Set before the check: with roleCreate first, nothing is sent here and the next
		// submitExtendData sends the create report, then an update.
		isCreateRole = true;

		Log.e("ssss", "roleCreate");
		// Example: submitExtendData then roleCreate; the submit sent only an update since
		// isCreateRole was false, so here isSubMit is true and the create report goes out.
		if (isSubMit) {
			Log.e("ssss", "isSub=create==true");
			HashMap<String, String> data = SGGameProxy.instance().getRoleMap();
			if (data == null) {
				// Returning here leaves isCreateRole set, so the next submitExtendData sends the
				// create report.
				return;
			}
			String serverId = data.get("zoneId");
			String serverName = data.get("zoneName");
			String roleId = data.get("roleId");
			String roleName = data.get("roleName");
			// Unlike submitExtendData, every field including the level comes from the role map.
			String lev = data.get("roleLevel");
			GameRoleInfo gameRole = new GameRoleInfo();
			gameRole.setServerID(serverId);
			gameRole.setServerName(serverName);
			gameRole.setGameRoleName(roleName);
			gameRole.setGameRoleID(roleId);
			gameRole.setGameUserLevel(lev);
			gameRole.setPartyName("0");
			gameRole.setVipLevel("0");
			gameRole.setGameBalance("0");
			gameRole.setPartyId("1100");
			gameRole.setGameRoleGender("男");
			gameRole.setGameRolePower("38");
			gameRole.setPartyRoleId("11");
			gameRole.setPartyRoleName("帮主");
			gameRole.setProfessionId("38");
			gameRole.setProfession("法师");
			gameRole.setFriendlist("无");
			// Cached for roleUpgrade, which has no create time of its own.
			createRoleTime = data.get("roleCreateTime");
			Log.e("ssss", "time:" + data.get("roleCreateTime"));

			gameRole.setRoleCreateTime(data.get("roleCreateTime"));

			// 调用接口
			User.getInstance().setGameRoleInfo(ac, gameRole, true);
			// With both cleared, a later submitExtendData sends only an update and another
			// roleCreate waits for a new submit.
			isSubMit = false;
			isCreateRole = false;
			Log.e("ssss", "isSub=create==true==succ");
		}
	}

	@Override
	public void submitExtendData(final Activity act, final Bundle bundle) {

		// Set before the null check, so roleCreate treats the submit as done even when this call
		// sent nothing.
		isSubMit = true;
		Log.e("ssss", "submitExtendData");
		HashMap<String, String> data = SGGameProxy.instance().getRoleMap();
		if (data == null) {
			return;
		}
		// Identity and level come from the Bundle, which must not be null; only the create time is
		// read from the role map.
		String serverId = bundle.getString("zoneId");
		String serverName = bundle.getString("zoneName");
		String roleId = bundle.getString("roleId");
		String roleName = bundle.getString("roleName");
		String lev = bundle.getString("roleLevel");
		level = lev;

		GameRoleInfo gameRole = new GameRoleInfo();
		gameRole.setServerID(serverId);
		gameRole.setServerName(serverName);
		gameRole.setGameRoleName(roleName);
		gameRole.setGameRoleID(roleId);
		gameRole.setGameUserLevel(lev);
		gameRole.setPartyName("0");
		gameRole.setVipLevel("0");
		gameRole.setGameBalance("0");
		gameRole.setPartyId("1100");
		gameRole.setGameRoleGender("男");
		gameRole.setGameRolePower("38");
		gameRole.setPartyRoleId("11");
		gameRole.setPartyRoleName("帮主");
		gameRole.setProfessionId("38");
		gameRole.setProfession("法师");
		gameRole.setFriendlist("无");
		createRoleTime = data.get("roleCreateTime");
		Log.e("ssss", "time:" + data.get("roleCreateTime"));
		gameRole.setRoleCreateTime(data.get("roleCreateTime"));
		// 调用接口

		if (isCreateRole) {
			// When roleCreate ran first without a submit, the same role info goes out twice: first
			// marked as created, then as the update below.
			Log.e("ssss", "iscreate=submitExtendData==true==");
			User.getInstance().setGameRoleInfo(act, gameRole, true);
			isCreateRole = false;
		}
		// Every call that gets past the null check ends with an update report.
		User.getInstance().setGameRoleInfo(act, gameRole, false);
	}
}
