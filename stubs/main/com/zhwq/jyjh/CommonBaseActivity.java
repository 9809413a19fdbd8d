// Stand-in for the game's Unity bridge base activity (the Unity game cannot be had here). It holds
// the Unity player and the role the game last reported: CreateRole and UpdatePlayerInfo take it
// from their JSON (keys zoneId, zoneName, roleId, roleName, roleLevel, roleCTime; a missing key
// keeps the value held), UpdateLevel takes the level. Back opens the game's exit once.
package com.zhwq.jyjh;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBaseActivity extends Activity {
    private static final String TAG = "Unity";

    public interface ExitListener {
        void onSureExit();
    }

    protected UnityPlayer mUnityPlayer;
    public ExitListener exitListener;
    public boolean isOpenExit;

    public String zoneId = "";
    public String zoneName = "";
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String roleCTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    public void onBackPressed() {
        if (!isOpenExit) {
            isOpenExit = true;
            Exit();
        }
    }

    public void Print(String message) {
        Log.i(TAG, message);
        System.out.println("Print " + message);
    }

    private void readRole(String json) {
        try {
            JSONObject role = new JSONObject(json);
            zoneId = role.optString("zoneId", zoneId);
            zoneName = role.optString("zoneName", zoneName);
            roleId = role.optString("roleId", roleId);
            roleName = role.optString("roleName", roleName);
            roleLevel = role.optString("roleLevel", roleLevel);
            roleCTime = role.optString("roleCTime", roleCTime);
        } catch (JSONException e) {
            Log.e(TAG, "bad role json: " + json, e);
        }
    }

    public void Init() {
    }

    public void Login() {
    }

    public void LoginOut() {
    }

    public void CreateRole(String jsonStr) {
        readRole(jsonStr);
    }

    public void UpdatePlayerInfo(String playerData) {
        readRole(playerData);
    }

    public void UpdateLevel(int level) {
        roleLevel = String.valueOf(level);
    }

    public void Pay(String priceName) {
    }

    public void Exit() {
    }
}
