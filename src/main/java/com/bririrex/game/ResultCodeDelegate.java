/*
 * Passes the server result from an SGFrameDataJson frame to the callback, with code 1023 rewritten
 * to a success result. The callback is required, because it is called without a null check.
 */
package com.bririrex.game;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGResult;
import com.bririrex.sdk.net.SGResponseJson;

public final class ResultCodeDelegate extends SGHttpRequestDelegate {

    final GameApi api;
    final SGCommonResult callback;

    public ResultCodeDelegate(GameApi gapi, SGCommonResult callback) {
        api = gapi;
        this.callback = callback;
    }

    @Override
    public void onComplete(SGResponseJson responseJson) {
        String json = responseJson.bodyString();
        SGFrameDataJson o = new SGFrameDataJson();
        o.init(json, true);
        SGResult r = o.getResult();
        // code 1023 is reported as success
        if (1023 == r.getCode()) {
            r = new SGResult(1000, "success");
        }
        // No bundle is passed, only the result.
        callback.onComplete(r);
    }
}
