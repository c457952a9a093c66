package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.util.LoggerExt;

/**
 * Custom FrameLayout that provides API to swap two views with animation effects. May be extended at will.
 */
public class HierarchyAwareLayout extends FrameLayout {

	/**
	 * Shared logger; the tag is the simple class name, so log lines name this layout.
	 */
	private static final LoggerExt LOG = LoggerExt.getInstance();
	private static final String TAG = HierarchyAwareLayout.class.getSimpleName();
	/** Core view */
	private View mView;
	/** The Adview which is flipped */
	private View mAdView;
	/** The debug view which is flipped */
	private View mDebugView;
	/** Debug gesture */
	private DebugGestureDetector mGestureDetector;
	/** Flag to apply swipe animation */
	private boolean mShowSwipeAnimation = true;
	/** Hosted Adaptor **/
	private final IRentavikAdaptor mAdaptor;

	/** Flag to enable debug gesture handling */
	private boolean mIsDebugGestureOn;

	/**
	 * Created on first use by getInAnimation and reused for every swap in either direction.
	 */
	private Animation mInAnimation;

	private Animation mOutAnimation;

	/**
	 * Constructor
	 *
	 * @param context
	 *          android context
	 * @param view
	 *          core view
	 * @param adaptor
	 *          hosted adaptor
	 */
	public HierarchyAwareLayout(Context context, View view, IRentavikAdaptor adaptor) {
		super(context);
		this.mAdaptor = adaptor;
		// The core view is added first. Views appended later sit above it, and addDebugView
		// inserts at index 0, below it.
		mView = view;
		addView(view);
	}

	/**
	 * Init debug gesture if required
	 */
	private void initDebugGesture() {
		// The listener and the detector refer to each other, so the detector is built from the
		// listener and then handed back to it.
		DebugGestureListener l = new DebugGestureListener(this);
		mGestureDetector = new DebugGestureDetector(getContext(), l);
		l.setGestureDetector(mGestureDetector);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// The tag is copied onto the core view so lookups on either object see the same value.
		mView.setTag(tag);
	}

	/**
	 * Add debug view at the bottom of the hierarchy
	 *
	 * @param view
	 *          to add
	 */
	public void addDebugView(View view) {
		mDebugView = view;
		// Index 0 puts the debug view at the bottom of the stack, so the last child is still the
		// view that showDebugView hides.
		addView(view, 0);
	}

	/**
	 * Show debug view and hide the rest
	 *
	 */
	public void showDebugView() {
		final int count = getChildCount();
		if(mDebugView != null) {
			// The last child is taken as the ad view and stored for showAdView. This is the core
			// view unless other views were appended after it.
			mAdView = getChildAt(count - 1);
			// Animations run only while swipe animation is on; the visibility change happens
			// either way.
			if(mShowSwipeAnimation) {
				mAdView.startAnimation(getOutAnimation());
				mDebugView.startAnimation(getInAnimation());
			}
			mAdView.setVisibility(View.GONE);
			mDebugView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built once. Passing true makes the view enter from the left, per
	 * AnimationUtils.makeInAnimation.
	 */
	public Animation getInAnimation() {
		if(mInAnimation == null) {
			mInAnimation = AnimationUtils.makeInAnimation(getContext(), true);
		}
		return mInAnimation;
	}

	/**
	 * Built once. Passing true makes the view leave toward the right, per
	 * AnimationUtils.makeOutAnimation.
	 */
	public Animation getOutAnimation() {
		if(mOutAnimation == null) {
			mOutAnimation = AnimationUtils.makeOutAnimation(getContext(), true);
		}
		return mOutAnimation;
	}

	/**
	 * Show current ad view and hide the other views
	 *
	 */
	public void showAdView() {
		// Does nothing until showDebugView has recorded mAdView and a debug view exists.
		if(mAdView != null && mDebugView != null) {
			if(mShowSwipeAnimation) {
				mDebugView.startAnimation(getOutAnimation());
				mAdView.startAnimation(getInAnimation());
			}
			mAdView.setVisibility(View.VISIBLE);
			mDebugView.setVisibility(View.GONE);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without layout params get wrap_content size, centred in the layout.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LOG.logDebug(TAG, "Adding {2} view (w: {0}, h: {1}) to RentavikLayout", right, bottom, this.mAdaptor);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Each detach ends the adaptor's view session, pairing with the start in
		// onAttachedToWindow.
		this.mAdaptor.endViewSession();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.mAdaptor.startViewSession();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean result = false;
		// Any exception from the default handling is logged and the event is reported as consumed
		// (true), so it does not reach the caller.
		try {
			result = super.onTrackballEvent(event);
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			if(!mIsDebugGestureOn) {
				result = super.onInterceptTouchEvent(ev);
			} else {
				// The default intercept still runs, but only the gesture detector decides whether
				// to intercept.
				super.onInterceptTouchEvent(ev);
				// The detector is non-null here, because setIsDebugGestureOn(true) always creates
				// it.
				result = mGestureDetector.onInterceptTouch(ev);
			}
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {

			LOG.logDebug(TAG, "onTouchEvent {0}", event.getAction());
			if(!mIsDebugGestureOn) {
				result = super.onTouchEvent(event);
			} else {
				// The detector gets the event first; the default handler runs only if the detector
				// does not consume it.
				result = mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
			}
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same catch-and-consume pattern as onTrackballEvent; the other key handlers below repeat
		// it.
		boolean result = false;
		try {
			result = super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean result = false;
		try {
			result = super.onKeyMultiple(keyCode, repeatCount, event);
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean result = false;
		try {
			result = super.onKeyPreIme(keyCode, event);
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		try {
			result = super.onKeyUp(keyCode, event);
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		boolean result = false;
		try {
			result = super.onKeyShortcut(keyCode, event);
		} catch (Exception e) {
			LOG.logWarning(TAG, Log.getStackTraceString(e));
			result = true;
		}
		return result;
	}

	/**
	 * Check if swipe animation is active
	 *
	 * @return <code>true</code> in case animation is active <code>false</code> otherwise
	 */
	public boolean isShowSwipeAnimation() {
		return mShowSwipeAnimation;
	}

	/**
	 * Set swipe animation state
	 *
	 * @param showSwipeAnimation
	 *          <code>true</code> to turn swipe animation on<br>
	 *          <code>false</code> in case animation should be disabled
	 */
	public void setShowSwipeAnimation(boolean showSwipeAnimation) {
		this.mShowSwipeAnimation = showSwipeAnimation;
	}

	/**
	 * Toggle on/off debug gesture.
	 *
	 * @param isDebugGestureOn
	 *          <code>true</code> to turn debug gesture on
	 */
	public void setIsDebugGestureOn(boolean isDebugGestureOn) {
		// Turning the flag off keeps the existing detector. Each call with true builds a new one.
		this.mIsDebugGestureOn = isDebugGestureOn;
		if(isDebugGestureOn) {
			initDebugGesture();
		}

	}

	@Override
	public String toString() {
		// When a debug view is present, its string is reported in place of this layout's.
		return mDebugView != null? mDebugView.toString():super.toString();
	}
}
