package com.rentavik.lib.component.networkcomponent.rentavik;

import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Ignores the Back key for a while after {@link #startBlocking()}.
 */
public class BackButtonBlocker {

    private final long mBlockTime;

    private long mStartTime = -1;

    public BackButtonBlocker(long blockTimeMs) {
        mBlockTime = blockTimeMs;
    }

    public void startBlocking() {
        mStartTime = SystemClock.uptimeMillis();
    }

    /** @return true when the key is Back and the blocking time has not run out yet */
    public boolean blocked(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK && mStartTime >= 0
                && SystemClock.uptimeMillis() - mStartTime < mBlockTime;
    }
}
