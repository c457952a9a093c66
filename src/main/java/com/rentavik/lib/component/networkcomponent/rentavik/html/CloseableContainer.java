package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentavik.lib.util.Utils;

/**
 * Holds one view with a close area in a corner. The area becomes active after the close-button
 * delay; its image is drawn only while the close indicator is on (a creative with its own close
 * graphic keeps the area but hides the image).
 */
public class CloseableContainer<T extends View> extends FrameLayout implements ICloseControl, Runnable {

    private static final int CLOSE_AREA_DIP = 50;

    private final ImageView mCloseArea;
    private long mShowCloseButtonDelay;

    public CloseableContainer(Context context) {
        super(context);
        mCloseArea = new ImageView(context);
        int size = (int) Utils.scale(context, CLOSE_AREA_DIP);
        addView(mCloseArea, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        mCloseArea.setVisibility(View.INVISIBLE);
        setShowCloseIndicator(true);
    }

    public void putIntoContainer(T child) {
        // Below the close area, which stays on top.
        addView(child, 0);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        mCloseArea.setOnClickListener(listener);
    }

    public void setShowCloseIndicator(boolean show) {
        mCloseArea.setImageDrawable(show ? Utils.getCloseImage(getContext()) : null);
    }

    @Override
    public void showClose(boolean show) {
        setShowCloseIndicator(show);
    }

    public void setShowCloseButtonDelay(long delayMs) {
        mShowCloseButtonDelay = delayMs;
    }

    /**
     * @param position MRAID custom close position, e.g. "top-right" (the default), "center",
     *            "bottom-left".
     */
    public void setCloseAreaGravity(String position) {
        int gravity = Gravity.TOP | Gravity.RIGHT;
        if (position != null) {
            int vertical = position.startsWith("bottom") ? Gravity.BOTTOM
                    : position.startsWith("center") ? Gravity.CENTER_VERTICAL : Gravity.TOP;
            int horizontal = position.endsWith("left") ? Gravity.LEFT
                    : position.endsWith("right") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
            gravity = vertical | horizontal;
        }
        ((LayoutParams) mCloseArea.getLayoutParams()).gravity = gravity;
        mCloseArea.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mCloseArea.setVisibility(View.INVISIBLE);
        postDelayed(this, mShowCloseButtonDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        mCloseArea.setVisibility(View.VISIBLE);
    }
}
