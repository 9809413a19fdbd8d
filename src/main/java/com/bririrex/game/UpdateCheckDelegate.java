/*
 * Parses an update check response into an UpdateInfo and hands it to the callback, which may be
 * null. The fields are read from the "data" object of the body.
 */
package com.bririrex.game;

import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.interf.SGUpdateCallBackInf;
import com.bririrex.game.model.UpdateInfo;
import com.bririrex.sdk.net.SGResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckDelegate extends SGHttpRequestDelegate {

    final GameApi api;

    final SGUpdateCallBackInf callback;

    UpdateCheckDelegate(GameApi gapi, SGUpdateCallBackInf callback) {
        api = gapi;
        this.callback = callback;
    }

    @Override
    public void onComplete(SGResponseJson responseJson) {
        UpdateInfo info = new UpdateInfo();
        try {
            JSONObject json = new JSONObject(responseJson.bodyString());
            JSONObject data = json.getJSONObject("data");
            info.setUpdate(data.getBoolean("toUpdate"));
            info.setCode(data.getString("versionCode"));
            info.setUrl(data.getString("downloadUrl"));
            info.setAt(data.getString("at"));
        } catch (JSONException e) {
            info.setUpdate(false);
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onResult(info);
        }
    }
}
