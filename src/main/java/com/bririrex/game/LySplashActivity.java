/*
 * Full-screen splash screen that shows one drawable picked by the orientation flag, then closes
 * itself after 1.5 seconds.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGResourceUtil;

public class LySplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ImageView imgeView = new ImageView(this);
        // Orientation value 1 picks the landscape image. Any other value falls to the portrait
        // image.
        if (SGVar.orientation == 1) {
            imgeView.setBackgroundResource(SGResourceUtil.getDrawable(this, "splash_lhh_landscape"));
        } else {
            imgeView.setBackgroundResource(SGResourceUtil.getDrawable(this, "splash_lhh_portrait"));
        }
        ViewGroup.LayoutParams mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgeView.setLayoutParams(mParam);
        setContentView(imgeView);
        // The Handler is created in onCreate on the main thread, so finish() runs on the UI thread
        // 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LySplashActivity.this.finish();
            }
        }, 1500);
    }

}
