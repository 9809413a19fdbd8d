/*
 * Timer-thread task: clears hideScheduled so another hide can be booked, then posts the image
 * change to FloatView's handler.
 */
package com.gardatro.sdk.weight;

import java.util.TimerTask;

final class HideIconTask extends TimerTask {
    final FloatView floatView;

    HideIconTask(FloatView v) {
        this.floatView = v;
    }

    @Override
    public final void run() {
        this.floatView.hideScheduled = false;
        this.floatView.handler.sendEmptyMessage(0);
    }
}
