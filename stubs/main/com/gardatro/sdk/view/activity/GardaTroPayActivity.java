// Stand-in for the GardaTro SDK's pay screen (the real SDK cannot be had here). No billing can be
// had: the order in the "info" extra goes to GardaTroGameSDK.pay, which answers it unpaid through
// the callback of the latest init, and the screen closes.
package com.gardatro.sdk.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardatro.sdk.GardaTroGameSDK;
import com.gardatro.sdk.model.GardaTroPayInfo;

public class GardaTroPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GardaTroGameSDK.getInstance().pay(this, (GardaTroPayInfo) getIntent().getSerializableExtra("info"));
        finish();
    }
}
