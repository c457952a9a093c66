/*
 * Frame layout that holds a child view and draws a green stroke border over it while the child has
 * focus. When a focusable child is added, the layout builds the border frame, keeps the child's
 * existing focus listener and installs itself in its place, so focus changes reach both. The
 * border is added on focus and removed on blur unless borders are disabled. Exceptions from base
 * touch handling are logged, and the event is then treated as handled.
 */
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

public class FocusAwareLayout extends FrameLayout implements View.OnFocusChangeListener {

    private static final int BORDER_ALPHA_LEVEL = 200;

	private static final String TAG = "FocusAwareLayout";
	
	private FrameLayout mBorder;

	private boolean mBorderEnabled = true;
	private ShapeDrawable mFocusBorder;

	private final static LoggerExt LOG = LoggerExt.getInstance();
	
	private OnFocusChangeListener mOriginalListener;

	private View mChildView;
	
	private final static float STROKE_WIDTH = 5;

	public FocusAwareLayout(Context context, View childView) {
		super(context);
		if (childView != null) {
			addView(childView);
			mChildView = childView;
		}
	}
	
	public FocusAwareLayout(Context context) {
		this(context, null);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// The tag is mirrored onto the wrapped child so both views carry the same value.
		if (mChildView != null) {
			mChildView.setTag(tag);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}


	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		mChildView = child;
		
		// With touch-mode focus off, a touch cannot give the child focus, so the border appears
		// only for key-driven focus.
		child.setFocusableInTouchMode(false);

        if (child.isFocusable()) {
            mBorder = new FrameLayout(getContext());
            mOriginalListener = child.getOnFocusChangeListener();

            mFocusBorder = new ShapeDrawable();
            mFocusBorder.setAlpha(BORDER_ALPHA_LEVEL);
            int bordeWidth = 3;
            mFocusBorder.setPadding(bordeWidth, bordeWidth, bordeWidth, bordeWidth);
            Paint paint = mFocusBorder.getPaint();
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            Utils.setBackgroundDrawable(mBorder, mFocusBorder);

            child.setOnFocusChangeListener(this);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			// the exception is swallowed and the event is treated as handled
			result = true;
		}

		return result;
	}

	public void setBorderEnabled(boolean enabled) {
		mBorderEnabled = enabled;
		if (!enabled) {
			changeBorderState(false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The child's own listener runs first, so installing this layout as listener keeps it
		// working.
		if (mOriginalListener != null) {
			mOriginalListener.onFocusChange(v, hasFocus);
		}
		if (mBorderEnabled) {
			changeBorderState(hasFocus);
		}
	}

	private void changeBorderState(boolean hasFocus) {
		if (mBorder != null) {
			if (hasFocus) {
				// The border is sized to the layout's width and height at the moment focus arrives
				// and does not follow later size changes.
				final LayoutParams borderLayoutParams = new LayoutParams(getWidth(), getHeight(),
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				// super.addView is used so the border frame is not treated as a child, which would
				// replace mChildView and the focus listener.
				super.addView(mBorder, -1, borderLayoutParams);
			} else {
				removeView(mBorder);
			}
		}
	}
}
