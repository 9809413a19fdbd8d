package com.bririrex.game.interf;

import com.bririrex.sdk.net.HttpResponse;
import com.bririrex.sdk.net.SGResponseJson;

/**
 * Receives SGHttpClient's reply, wrapped in SGResponseJson so the body is always JSON.
 */
public abstract class SGHttpRequestDelegate {

    public void response(HttpResponse httpResponse) {
        onComplete(new SGResponseJson(httpResponse));
    }

    public abstract void onComplete(SGResponseJson responseJson);
}
