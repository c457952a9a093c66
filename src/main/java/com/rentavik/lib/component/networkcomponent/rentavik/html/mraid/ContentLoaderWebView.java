/*
 * Loads a page with JavaScript off and then reads back its HTML once the page settles. When a page
 * finishes, WebClient waits 1.5 seconds, turns JavaScript on and runs a script that alerts the
 * html element's inner markup. ChromeClient catches that alert and hands the wrapped markup to the
 * listener. cancelLoading sets a volatile flag that both clients check, removes the pending run
 * and destroys the view.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingAwareWebView;

@TargetApi(11)
class ContentLoaderWebView extends LoadingAwareWebView implements
		IActivityLifeCycleAware {

	private WebClient mWebClient;
	volatile boolean mCancelled;
	IWebContentLoadedListener mContentLoaderListener;
	private ChromeClient mChromeClient;

	ContentLoaderWebView(final Context context) {
		super(context);					
		getSettings().setJavaScriptEnabled(false);
		mChromeClient = new ChromeClient();
		setWebChromeClient(mChromeClient);
		mWebClient = new WebClient();
		setWebViewClient(mWebClient);
	}

	@Override
	public void onPause(Activity curerntActivity) {
		// WebView's own onPause and onResume exist only from API 11.
		if (Build.VERSION.SDK_INT > 10) {
			onPause();
		}
	}

	@Override
	public void onDestroy(Activity curerntActivity) {
		this.destroy();
	}

	@Override
	public void onResume(Activity curerntActivity) {
		if (Build.VERSION.SDK_INT > 10) {
			onResume();
		}
	}

	@Override
	public boolean onKey(Activity activity, int keyCode, KeyEvent event) {
		return false;
	}
	
	void setContentLoaderListener(final IWebContentLoadedListener listener) {
		mContentLoaderListener = listener;
	}

	void cancelLoading() {
		mCancelled = true;
		mWebClient.cancel();
		destroy();
	}

	boolean isCancelled() {
		return mCancelled;
	}

	private class WebClient extends WebViewClient implements Runnable {
		private final Handler mUiHandler;

		{
			mUiHandler = new Handler();
		}

		WebClient() {
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			// A new page start, such as a redirect, drops a pending extraction, so only the last
			// finished page is read.
			cancel();
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			if (!mCancelled) {
				mUiHandler.postDelayed(this, 1500);
			}
		}

		void cancel() {
			mUiHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			getSettings().setJavaScriptEnabled(true);
			// If the lookup throws, html stays null and the alert text becomes "null".
			loadUrl("javascript:var html = null; try{html = window.document.getElementsByTagName('html')[0].innerHTML}catch(e){};alert(html);");
		}
	}

	private class ChromeClient extends WebChromeClient {

		ChromeClient() {
		}

		@Override
		public boolean onJsAlert(final WebView view, final String url, final String message,
				final JsResult result) {
			IWebContentLoadedListener listener = mContentLoaderListener;
			if ((listener != null) && (!mCancelled)) {
				// No text or "null" counts as a failure; otherwise "<head>...</body>" becomes
				// "<html><head>...</body></html>".
				if ((message != null) && (!"null".equals(message))) {
					listener.onLoad("<html>" + message + "</html>");
				} else {
					listener.onFailedToLoad();
				}
			}
			// Confirming the alert and returning true stops a dialog from showing.
			result.confirm();
			return true;
		}
	}

	interface IWebContentLoadedListener {
		void onLoad(final String content);
		void onFailedToLoad();
	}
}
