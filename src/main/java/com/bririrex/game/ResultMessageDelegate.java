/*
 * Decrypts an OK response's "dataStr" with its "t" and reports code 1000 with a bundle holding the
 * body's "code" and "message"; any other outcome reports -990000 with a null bundle. The callback
 * is optional.
 */
package com.bririrex.game;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.net.SGResponseJson;
import com.bririrex.sdk.utils.SGUtils;

import org.json.JSONObject;

final class ResultMessageDelegate extends SGHttpRequestDelegate {

    final GameApi api;

    final SGCommonResult callback;

    ResultMessageDelegate(GameApi gapi, SGCommonResult callback) {
        api = gapi;
        this.callback = callback;
    }

    @Override
    public void onComplete(SGResponseJson responseJson) {
        String json = responseJson.bodyString();
        SGFrameDataJson o = new SGFrameDataJson();
        o.init(json, true);

        // The failure result is the default and is replaced only after the body parses, so every
        // early exit reports -990000.
        SGResult result = SGResult.withCode(-990000);
        Bundle bundle = null;

        if (o.isOK()) {
            String dataStr = o.getString("dataStr");
            String t = o.getString("t");
            if (!TextUtils.isEmpty(dataStr) && !TextUtils.isEmpty(t)) {
                String bodyStr = SGUtils.decrypt(dataStr, SGUtils.getKey(SGUtils.encodedPartTwo, t));
                SGLog.e(bodyStr);
                if (!TextUtils.isEmpty(bodyStr)) {
                    try {
                        Bundle bundle1 = new Bundle();
                        JSONObject json1 = new JSONObject(bodyStr);
                        // A missing code becomes -1 and a missing message becomes "", but both are
                        // still put in the bundle.
                        int code = GameApi.optIntOrNegative(json1, "code");
                        String message = GameApi.optString(json1, "message");
                        bundle1.putInt("code", code);
                        bundle1.putString("message", message);

                        result = SGResult.withCode(1000);
                        // The bundle is assigned only after both fields are put, so a parse
                        // failure leaves it null.
                        bundle = bundle1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (callback != null) {
            callback.onComplete(result, bundle);
        }

    }
}
