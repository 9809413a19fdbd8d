/*
 * Runs on the handler's Looper thread for each message from HideIconTask and shows the hidden
 * image unless the icon is being touched; a skipped hide is booked again on the next release.
 */
package com.gardatro.sdk.weight;

import android.os.Handler;
import android.os.Message;

import com.gardatro.sdk.utils.GardaTroResourceUtil;

final class HideIconHandler extends Handler {
    final FloatView floatView;

    HideIconHandler(FloatView v) {
        this.floatView = v;
    }

    @Override
    public final void handleMessage(Message message) {
        if (!floatView.touching) {
            floatView.setImageResource(GardaTroResourceUtil.getDrawable(floatView.getContext(), "ly_user_center_hide"));
        }
    }
}
