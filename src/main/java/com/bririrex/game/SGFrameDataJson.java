package com.bririrex.game;

import com.bririrex.game.model.SGResult;

import org.json.JSONObject;

/**
 * Reply of the game API: {"status":1000,"message":"...","data":{...}}. Status 1000 is success;
 * getString and getBoolean read the "data" object (or the top level when init is told there is
 * no data object).
 */
public class SGFrameDataJson {

    private SGResult result = new SGResult(-990001);
    private JSONObject data = new JSONObject();

    public SGFrameDataJson init(String json, boolean hasData) {
        try {
            JSONObject obj = new JSONObject(json);
            result = new SGResult(obj.optInt("status", -990001), obj.optString("message", null));
            JSONObject d = hasData ? obj.optJSONObject("data") : obj;
            if (d != null) {
                data = d;
            }
        } catch (Exception e) {
            result = new SGResult(-990001);
        }
        return this;
    }

    public boolean isOK() {
        return result.isOK();
    }

    public SGResult getResult() {
        return result;
    }

    public String getString(String key) {
        return data.optString(key, "");
    }

    public boolean getBoolean(String key) {
        return data.optBoolean(key, false);
    }
}
