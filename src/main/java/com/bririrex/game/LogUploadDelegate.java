/*
 * Turns a log upload response into code 1000 when the frame is OK and -991018 otherwise, after
 * logging the raw body; the callback is optional. It matches the inline handler in
 * GameApi.uploadLog.
 */
package com.bririrex.game;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.net.SGResponseJson;

public final class LogUploadDelegate extends SGHttpRequestDelegate {

    final GameApi api;
    final SGCommonResult callback;

    public LogUploadDelegate(GameApi gapi, SGCommonResult callback) {
        api = gapi;
        this.callback = callback;
    }

    @Override
    public void onComplete(SGResponseJson responseJson) {
        String json = responseJson.bodyString();
        SGLog.i(json);
        SGFrameDataJson o = new SGFrameDataJson();
        o.init(json, true);
        SGResult r = o.isOK() ? new SGResult(1000)
                : new SGResult(-991018);

        if (callback != null) {
            callback.onComplete(r);
        }
    }
}
