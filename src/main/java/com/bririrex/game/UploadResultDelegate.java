/*
 * Last step of the upload chain. It parses the reply and prints "success" or "fail" to standard
 * output; SDK state is left unchanged either way.
 */
package com.bririrex.game;

import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.sdk.net.SGResponseJson;

final class UploadResultDelegate extends SGHttpRequestDelegate {

	final GameSdkCore core;

	UploadResultDelegate(GameSdkCore core) {
		this.core = core;
	}

	@Override
	public void onComplete(SGResponseJson response) {
		SGFrameDataJson json = new SGFrameDataJson().init(response.bodyString(), true);
		if (json.isOK()) {
			System.out.println("success");
		} else {
			System.out.println("fail");
		}
	}
}
