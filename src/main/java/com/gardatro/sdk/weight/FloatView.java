/*
 * A press shows the normal image, a move drags the window with the finger, and a release docks it
 * at x = 0 and books the auto-hide again. After 3 seconds HideIconTask runs on the Timer thread
 * and posts to HideIconHandler, which swaps in the hidden image unless the icon is being touched.
 * The three classes share the package-private hideScheduled, touching and handler fields.
 */
package com.gardatro.sdk.weight;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gardatro.sdk.GardaTroGameSDK;
import com.gardatro.sdk.utils.GardaTroResourceUtil;

import java.util.Timer;

/**
 * Floating icon shown in a window that uses the shared GardaTroGameSDK.windowParams. Dragging moves
 * the window, and a short tap calls the stored click listener.
 */
public class FloatView extends ImageView {
    boolean hideScheduled;
    /**
     * The default Handler binds to the constructing thread's Looper, so the view must be built on
     * a Looper thread, normally the UI thread, and the image change then runs there.
     */
    Handler handler = new HideIconHandler(this);
    boolean touching;
    private float downRawY;
    private float downRawX;
    /**
     * Offset of the finger inside the view; subtracting it keeps the window from jumping under the
     * finger.
     */
    private float touchDownX;
    private float touchDownY;
    private float rawX;
    private float rawY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private OnClickListener clickListener;
    private final Timer timer = new Timer();

    public FloatView(Context context) {
        super(context);
        this.windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Same object as the SDK's shared params, not a copy, so x and y written here change it
        // for every holder.
        this.layoutParams = GardaTroGameSDK.windowParams;
        scheduleAutoHide();
    }

    /**
     * hideScheduled allows only one pending hide at a time. HideIconTask clears it when the timer
     * fires. All hides run on the view's one Timer thread.
     */
    private void scheduleAutoHide() {
        if (this.hideScheduled) {
            return;
        }
        this.hideScheduled = true;
        timer.schedule(new HideIconTask(this),3000L);
    }

    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        this.rawX = event.getRawX();
        // Removes the status bar height so y matches the window origin: raw 300 with a 60 px bar
        // gives 240.
        this.rawY = event.getRawY() - statusBarHeight;
        boolean moved = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.touching = true;
                setImageResource(GardaTroResourceUtil.getDrawable(getContext(), "ly_user_center_nomal"));
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.downRawX = this.rawX;
                this.downRawY = this.rawY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.touching = false;
                // A tap only if both axes moved under 5 px: down (100,240) and up (103,242) is a
                // tap, while up (100,250) is a drag.
                if (Math.abs(this.rawX - this.downRawX) < 5 && Math.abs(this.rawY - this.downRawY) < 5) {
                    moved = false;
                }
                // Docks at x = 0; y keeps the finger position minus its offset, so rawY 240 and
                // touchDownY 20 give y 220.
                this.layoutParams.x = 0;
                this.layoutParams.y = (int) (this.rawY - this.touchDownY);
                this.windowManager.updateViewLayout(this, this.layoutParams);
                scheduleAutoHide();
                if (!moved && this.clickListener != null) {
                    this.clickListener.onClick(this);
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.layoutParams.x = (int) (this.rawX - this.touchDownX);
                this.layoutParams.y = (int) (this.rawY - this.touchDownY);
                this.windowManager.updateViewLayout(this, this.layoutParams);
                break;
            }
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP coming. The click callback runs only through the
        // tap test above, because setOnClickListener below never hands the listener to View.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /** The icon is gone: its hide timer's thread ends with it. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

}
