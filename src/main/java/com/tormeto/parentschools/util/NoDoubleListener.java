/*
 * Subclasses put their click handling in onNoDoubleClick, and onClick decides by elapsed time
 * whether to call it.
 */
package com.tormeto.parentschools.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second click within MIN_CLICK_DELAY_TIME of the last one it let
 * through, so a quick double tap opens a screen or sends a request only once.
 */
public abstract class NoDoubleListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts one interval back, so the first click always passes.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so changing
        // the device clock does not affect the filter.
        long currentTime = SystemClock.elapsedRealtime();
        // Clicks at 0, 600 and 1000 ms: the first passes, the second is dropped, and the third
        // passes because 1000 − 0 is not below the interval; a dropped click does not move
        // lastClickTime.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
