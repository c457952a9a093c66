/*
 * A WebView with JavaScript enabled that ignores every load once a destroy flag is set, and on API
 * 14 and later moves loads made off the main thread onto the main looper. Activity pause and
 * resume reach the WebView's own onPause and onResume. Destroy and overlay close only set that
 * flag; they do not tear the view down. The interstitial flag makes the view swallow the menu key.
 */
package com.rentavik.lib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.IDestroyableActivityLifecycleAware;

public class UiSafeWebView extends WebView implements IDestroyableActivityLifecycleAware, OverlayContainer.IOverlayListener {

	/**
	 * Bound to the main looper at construction, so posted loads run on the UI thread no matter
	 * which thread asked for them.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile so that a flag set on one thread is seen by load calls made on another.
	 */
	private volatile boolean mWasDestroyed;
	private boolean mInterstitial;
	private OverlayContainer<?> mHostingOverlay;

	public UiSafeWebView(final Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

    @Override
    @TargetApi(11)
    public void onPause(final Activity curerntActivity) {
        // Forwards only on API 11 and later; the activity argument is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onPause();
        }
	}

	@Override
	public void onDestroy(final Activity curerntActivity) {
		// The view is not destroyed here; the flag only makes later load calls do nothing.
		mWasDestroyed = true;
	}

    @Override
    @TargetApi(11)
    public void onResume(final Activity curerntActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onResume();
        }
    }

    @Override
	public void loadUrl(final String url) {
		if (!mWasDestroyed) {
			if (shouldPostInMainThread()) {
				mUiHandler.post(new SafeRunnable(this) {
					@Override
					public void doRun() {
						UiSafeWebView.super.loadUrl(url);
					}
				});
			} else {
				// Exceptions from a direct load are discarded; a posted load instead runs inside
				// SafeRunnable.
				try {
					super.loadUrl(url);
				} catch (final Exception e) {
					// skip
				}
			}
		}
	}

	@Override
	public void loadData(final String data, final String mimeType, final String encoding) {
		if (!mWasDestroyed) {
			if (shouldPostInMainThread()) {
				mUiHandler.post(new SafeRunnable(this) {
					@Override
					public void doRun() {
						UiSafeWebView.super.loadData(data, mimeType, encoding);
					}
				});
			} else {
				super.loadData(data, mimeType, encoding);
			}
		}
	}

	@Override
	public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding,
			final String historyUrl) {
		if (!mWasDestroyed) {
			if (shouldPostInMainThread()) {
				mUiHandler.post(new SafeRunnable(this) {
					@Override
					public void doRun() {
						UiSafeWebView.super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
					}
				});
			} else {
				super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
			}
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Returns true without calling super when interstitial and the key is MENU, which consumes
		// it; any other key goes to WebView as usual.
		return (mInterstitial && (keyCode == KeyEvent.KEYCODE_MENU)) || super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Asks for another draw after each draw on API 11 and later, so the view keeps redrawing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

	@Override
	public boolean onKey(final Activity curerntActivity, final int keyCode, final KeyEvent event) {
		// Keys routed from the activity are never consumed here.
		return false;
	}

	@Override
	public void onCloseOverlay() {
	    // Requires the view's context to be an Activity; closing the hosting overlay marks the
	    // view destroyed.
	    onDestroy((Activity) getContext());
	}

    @Override
	public void onShowOverlay() {
		// do nothing
	}

	@Override
	public boolean wasDestroyed() {
		return mWasDestroyed;
	}

	private static boolean shouldPostInMainThread() {
		// The main thread is found by its name; below API 14 this is always false, so loads run on
		// the calling thread.
		return Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT && !Thread.currentThread().getName().equals("main");
	}

	public boolean isInterstitial() {
		return mInterstitial;
	}

	public void setInterstitial(final boolean isInterstitial) {
		mInterstitial = isInterstitial;
	}

	public OverlayContainer<?> getHostingOverlay() {
		return mHostingOverlay;
	}

	public void setHostingOverlay(final OverlayContainer<?> hostingOverlay) {
		mHostingOverlay = hostingOverlay;
	}

}
