/*
 * Hosts MRAID ad markup in a WebView and links the page's JavaScript to native code in both
 * directions. Calls from the page arrive through the "rentavikBridge" interface. Together with the
 * attach, detach, page-start, page-finish, layout and visibility callbacks, they are turned into
 * numbered events on mEventBus. Native state goes back to the page as javascript: URLs built by
 * JavascriptEventFactory, sent only once mPageLoaded is set and before destruction.
 * publishBridgeLoaded sends the initial properties and the ready event once per page, and a
 * Handler polls the position every second between startPositionNotification and
 * stopPositionNotification; sizes and positions are given in dips relative to mContentParent.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.SetPluginsSettingsCompability;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ICloseControl;
import com.rentavik.lib.component.networkcomponent.rentavik.html.IRichMediaAdListener;
import com.rentavik.lib.component.networkcomponent.rentavik.html.IWrappedContentProvider;
import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingAwareWebView;
import com.rentavik.lib.component.networkcomponent.rentavik.wrapper.WebViewClientWrapper;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ScreenOrientationManager;
import com.rentavik.lib.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * MraidView which implements MRAID protocol listeners
 */
public class MraidView extends LoadingAwareWebView implements Runnable {
	static final LoggerExt LOG = LoggerExt.getInstance();

	static final String TAG = MraidView.class.getSimpleName();
	public static final String VERSION = "2.0";
	
	/**
	 * Extra JavaScript object that each new instance exposes as "testResultBridge" when it is set;
	 * it stays null in the code shown.
	 */
	@SuppressLint("JavascriptInterface")
	private static Object mTestJavaScriptInterface = null;

	static final String INTERSTITIAL_PLACEMENT_TYPE = "interstitial";
	static final String INLINE_PLACEMENT_TYPE = "inline";
	
	/**
	 * Bit-flag state that getState reads whenever a state value is sent to the page.
	 */
	final MraidViewState mViewState = new MraidViewState();
	final MraidEventBus<MraidView> mEventBus = new MraidEventBus<MraidView>(this);
	private IWrappedContentProvider mContentProvider;

	private ICloseControl mCloseButtonControl;
	
	IRichMediaAdListener mRichMediaListener;
	private long mCloseButtonShowDelay;

	/**
	 * mPageLoaded gates every script sent through fireEvent, and mPublishedBridgeLoaded limits
	 * publishBridgeLoaded to one run.
	 */
	volatile boolean mPageLoaded;
	volatile boolean mPublishedBridgeLoaded;

	private OverlayContainer<?> mOpenedOverlay;
	
	/**
	 * Last position sent, in dips relative to mContentParent; run compares against it so that only
	 * changes are sent.
	 */
	private int mPrevPositionX;
	private int mPrevPositionY;

	private ScreenOrientationManager mScreenOrientationMgr;

	private Handler mUiHandler;

	private ViewGroup mContentParent;

	private JavascriptEventFactory mEventFactory;

	/**
	 * Holds a useCustomClose(true) that arrived before any close control was set, so that
	 * setCloseButtonControl can apply it later.
	 */
	private boolean mLazyShowCustomClose;

	/**
	 * The context must be an Activity: it is cast to find the content view used for positions and
	 * sizes, with the window's decor view as a fallback when that view is missing. The
	 * WebViewClient set here goes through the overridden setWebViewClient, so it is wrapped in
	 * WebClient like any client set later.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MraidView(Context context) {
		super(context);
		// tweak browser performance
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_HARDWARE, null);
			getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		}
		mEventFactory = new JavascriptEventFactory("mraidview");

		getSettings().setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			SetPluginsSettingsCompability.setPluginsState(getSettings());
		}

		setFocusableInTouchMode(true);

		setScrollContainer(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		addJavascriptInterface(this, "rentavikBridge");
		if(mTestJavaScriptInterface != null) {
			LOG.logError(TAG, "Need set test javaScript interface");
			addJavascriptInterface(mTestJavaScriptInterface, "testResultBridge");
		}
		
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());

		mContentParent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		if (mContentParent == null) {
			mContentParent = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		}
	}

	/**
	 *  Expands an ad.
	 */
	@JavascriptInterface
	public void expand(final String url, final String properties) {
		// Called from the page's JavaScript; this passes the properties before the url to the
		// event bus and does no other work.
		sendEvent(3, properties, url);
	}

	/**
	 *  Opens a url.
	 */
	@JavascriptInterface
	public void open(final String url) {
		sendEvent(1, url);
	}

	/**
	 *  Closes an ad.
	 */
	@JavascriptInterface
	public void close() {
		sendEvent(2);
	}
	
	/**
	 *  Creates a Calendar event.
	 */
	@JavascriptInterface
	public void createCalendarEvent(String params) {
		sendEvent(8, params);
	}
	
	/**
	 *  Stores a picture.
	 */
	@JavascriptInterface
	public void storePicture(String url) {
		sendEvent(9, url);
	}
	
	/**
	 *  Plays a video.
	 */
	@JavascriptInterface
	public void playVideo(final String videoUrl) {
		sendEvent(11, videoUrl);
	}
	
	private BroadcastReceiver mConfigurationReciever;
	
	private void startConfigurationListener() {
		try {
			// The null check keeps repeated attaches from registering more than one receiver;
			// registration failures are logged, not thrown.
			if (mConfigurationReciever == null) {
				mConfigurationReciever = new ConfigurationBroadcastReceiver(this);
				getContext().registerReceiver(mConfigurationReciever, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
			}
		} catch (Exception e) {
			LOG.logThrowable(TAG, e);
		}
	}

	private void stopConfigurationListener() {
		if (mConfigurationReciever != null) {
			try {
				getContext().unregisterReceiver(mConfigurationReciever);
				// The field is cleared only after unregistering succeeds, so a failed attempt
				// leaves the receiver in place for the next call.
				mConfigurationReciever = null;
			} catch (Exception e) {
				LOG.logThrowable(TAG, e);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sends event 5 with true here and with false on detach, and listens for configuration
		// changes only while attached.
		sendEvent(5, true);
		startConfigurationListener();
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		sendEvent(5, false);
		stopConfigurationListener();

	}

	void sendEvent(int event, Object... args) {
		mEventBus.sendEvent(event, args);
	}

	private class WebClient extends WebViewClientWrapper {

		WebClient(WebViewClient origClient) {
			super(origClient);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			sendEvent(6);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			sendEvent(0);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When a rich media listener is set, every URL goes to it, and returning true stops
			// the WebView from loading it. Without a listener, http and https URLs are left to the
			// wrapped client, and any other scheme is routed through open() and is not loaded.
			boolean urlHandled = true;
			if (mRichMediaListener != null) {
				mRichMediaListener.onClick(url);
			} else if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
				urlHandled = super.shouldOverrideUrlLoading(view, url);
			} else {
				open(url);
			}
			return urlHandled;
		}
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		// Every client, including the default one from the constructor, is wrapped so that page
		// start and finish events reach the bus while the given client still receives its
		// callbacks.
		super.setWebViewClient(new WebClient(client));
	}
	 
	void executeScriptUnSafe(String script) {
		// The script runs by being loaded as a javascript: URL, with no check of page state.
		loadUrl("javascript:" + script);
	}

	
	void fireSimpleChangeEvent(String propertyName, Object propertyValue) {
		fireEvent(mEventFactory.createSimpleChangeEvent(propertyName, propertyValue));
	}

	void fireErrorEvent(String action, String message) {
		fireEvent(mEventFactory.createErrorEvent(action, message));
	}

	void fireComplexChangeEvent(Map<String, Object> properties) {

		fireEvent(mEventFactory.createChangeEvent(properties));
	}

	private void fireEvent(String js) {
		// Scripts sent before the page has loaded or after destruction are dropped, not queued.
		if (mPageLoaded && !wasDestroyed()) {
			executeScriptUnSafe(js);
		}

	}

	@Deprecated
	public void closeExternally() {
		// While an interstitial is still loading, the hosting Activity is finished instead of the
		// close event being sent.
		if (mViewState.getState() == MraidBridgeState.LOADING && isInterstitial()) {
			((Activity) getContext()).finish();
		} else {
			close();
		}
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		// The provider is created on the first load and reused; every markup string is wrapped by
		// it before it reaches the WebView.
		if (mContentProvider == null) {
			mContentProvider = new MraidWrappedContentProvider();
		}
		String content = mContentProvider.prepareWrappedContent(data);
		super.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, historyUrl);
	}

	@Override
	public void onDestroy(Activity a) {
		// The state is set to hidden and a change event that includes the state is fired before
		// the receiver, content provider, bus and WebView are torn down; any exception during
		// teardown is logged and swallowed.
		if (!wasDestroyed()) {
			try {
				super.onDestroy(a);
				mViewState.setState(MraidBridgeState.HIDDEN);
				fireVisibilityRelatedComplexEvent(true);
				stopConfigurationListener();
				if (mContentProvider != null) {
					mContentProvider.destroy();
				}
				mEventBus.destroy();
				destroy();
			} catch (Exception e) {
				LOG.logThrowable(TAG, e);
			}
		}
	}

	/**
	 * Called from JavaScript, so the close control is touched on the UI thread through post(). A
	 * custom close value of true hides the built-in button, hence the negation. When no control
	 * exists yet, the value is kept in mLazyShowCustomClose.
	 */
	@JavascriptInterface
	public void useCustomClose(final boolean showCustomClose) {
		final ICloseControl closeButtonControl = mCloseButtonControl;
		if (closeButtonControl != null) {
			post(new Runnable() {
				@Override
				public void run() {
					closeButtonControl.showClose(!showCustomClose);
				}
			});
		} else {
			mLazyShowCustomClose = showCustomClose;
		}
	}

	void publishBridgeLoaded() {
		// Runs only after the page has loaded, and only once: the initial properties go out in one
		// change event, followed by the ready event, and only then is the flag set.
		if (mPageLoaded && !mPublishedBridgeLoaded) {
			Map<String, Object> mapOfParams = new HashMap<String, Object>();
			addStateValue(mapOfParams);
			addPlacementTypeValue(mapOfParams);
			addCurrentPositionValue(mapOfParams);
			addViewableValue(mapOfParams);

			addMaxSizeValue(mapOfParams);
			addScreenSizeValue(mapOfParams);
			addSupportedFeatures(mapOfParams);
			addOrientationValue(mapOfParams);
			fireComplexChangeEvent(mapOfParams);
			
			executeScriptUnSafe(mEventFactory.createReadyEvent());
			mPublishedBridgeLoaded = true;
		}
	}

	void startPositionNotification() {
		if (mUiHandler == null) {
			// The Handler binds to the looper of the thread that first calls this, and run reposts
			// through it; the first update comes after 1000 ms.
			mUiHandler = new Handler();
		}
		mUiHandler.postDelayed(this, 1000);
	}

	void stopPositionNotification() {
		if (mUiHandler != null) {
			mUiHandler.removeCallbacks(this);
		}
	}
	
	
	void addSupportedFeatures(Map<String, Object> mapOfParams) {
		mapOfParams.put("supports", DevaceCapabilitiesManager.getCapabilities(getContext()));
	}

	void fireVisibilityRelatedComplexEvent(boolean forccedStateUpdate) {
		if (mPageLoaded) {
			Map<String, Object> mapOfParams = new HashMap<String, Object>();
			// The state is added only when forced, as onDestroy does; the viewable flag and the
			// position are always sent.
			if (forccedStateUpdate) {
				addStateValue(mapOfParams);
			}
			addViewableValue(mapOfParams);
			addCurrentPositionValue(mapOfParams);
			fireComplexChangeEvent(mapOfParams);
		}
	}

	void addStateValue(Map<String, Object> mapOfParams) {
		// For example, EXPANDED is sent as "expanded".
		mapOfParams.put("state", mViewState.getState().name().toLowerCase());
	}
	
	void addOrientationValue(Map<String, Object> mapOfParams) {
		mapOfParams.put("orientation", Utils.getOrientation(getContext()));
	}

	void addViewableValue(Map<String, Object> mapOfParams) {
		mapOfParams.put("viewable", isShown());
	}
	
    @JavascriptInterface
    public void changeOrientationProperiesInLive(String properties){
    	sendEvent(12, properties);
    }

	void addPlacementTypeValue(Map<String, Object> mapOfParams) {
		mapOfParams.put("placementType", isInterstitial() ? INTERSTITIAL_PLACEMENT_TYPE : INLINE_PLACEMENT_TYPE);
	}

	public ViewGroup getContentParent() {
		return mContentParent;
	}

	public void setContentParent(ViewGroup contentParent) {
		mContentParent = contentParent;
	}

	void addMaxSizeValue(Map<String, Object> mapOfParams) {
		String maxSize = getMaxSize();
		if (maxSize != null) {
			mapOfParams.put("maxSize", maxSize);
		}
	}

	void addScreenSizeValue(Map<String, Object> mapOfParams) {
		mapOfParams.put("screenSize", getScreenSize());
	}

	void addCurrentPositionValue(Map<String, Object> mapOfParams) {
		
		final int[] rootLocation = new int[2];
		// Example: a view at window y 200 and a content parent at y 50 give an offset of 150
		// pixels, which Utils.scaleToDip converts before sending. The values are also saved as the
		// previous position for run.
		mContentParent.getLocationInWindow(rootLocation);
		
		final int[] locationInWindow = new int[2];
		getLocationInWindow(locationInWindow);

		mPrevPositionX = Utils.scaleToDip(locationInWindow[0] - rootLocation[0]);
		mPrevPositionY = Utils.scaleToDip(locationInWindow[1] - rootLocation[1]);
		
		// The value is a JavaScript object literal held in a string, with the measured width and
		// height in dips.
		mapOfParams.put("currentPosition",
						"{x: " + mPrevPositionX + ", y:" + mPrevPositionY + ", width:" + Utils.scaleToDip(getMeasuredWidth()) + ", height: "+ Utils.scaleToDip(getMeasuredHeight()) +"}");
	}

	@Override
	public void run() {
		if (!wasDestroyed()) {
			// The callback is reposted first, so polling continues while the view is hidden or
			// unmoved, until stopPositionNotification removes it or the view is destroyed.
			mUiHandler.postDelayed(this, 1000);
			if (isShown()) {
				final int[] rootLocation = new int[2];
				mContentParent.getLocationInWindow(rootLocation);
				
				Map<String, Object> mapOfParams = new HashMap<String, Object>();
				
				final int[] locationInWindow = new int[2];
				getLocationInWindow(locationInWindow);

				int positionX = Utils.scaleToDip(locationInWindow[0] - rootLocation[0]);
				int positionY = Utils.scaleToDip(locationInWindow[1] - rootLocation[1]);

				// A change event carrying only x and y is sent when the position differs from the
				// one last recorded.
				if (!(mPrevPositionX == positionX && mPrevPositionY == positionY)) {
					mPrevPositionY = positionX;
					mPrevPositionY = positionY;
					mapOfParams.put("currentPosition", "{x: " + positionX + ", y:" + positionY + "}");
					fireComplexChangeEvent(mapOfParams);
					mPrevPositionX = positionX;
				}
			}
		}
	}

	String getScreenSize() {
		Context context = getContext();
		int width = Utils.getScreenWidth(context);
		int height = Utils.getScreenHeight(context);
		return "{width:" + Utils.scaleToDip(width) + ", height:" + Utils.scaleToDip(height) + "}";
	}

	public void setOpenedOverlay(OverlayContainer<?> container) {
		mOpenedOverlay = container;
	}

	public OverlayContainer<?> getOpenedOverlay() {
		return mOpenedOverlay;
	}

	String getViewSize() {
		// Unlike the other sizes, these are raw measured pixels, not dips.
		return "{width: " + getMeasuredWidth() + ", height: " + getMeasuredHeight() + "}";
	}

	String getMaxSize() {
		// Size of the content parent in dips; both values are 0 until the parent has been laid
		// out.
		int maxWidth = Utils.scaleToDip(mContentParent.getWidth());
		int maxHeight = Utils.scaleToDip(mContentParent.getHeight());

		return "{width: " + maxWidth + ", height: " + maxHeight + "}";
	}
	
    @JavascriptInterface
    public void resize(String properties) {
    	sendEvent(10, properties);
    }
    

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	// The event is sent only when the bounds actually changed.
    	if(changed) {
    		sendEvent(7);
    	}
    };
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	// Sends the raw View visibility constant (VISIBLE, INVISIBLE or GONE) with event 4.
    	sendEvent(4, visibility);
    }

	public IRichMediaAdListener getRichMediaListener() {
		return mRichMediaListener;
	}

	public void setRichMediaListener(IRichMediaAdListener listener) {
		mRichMediaListener = listener;
	}

	public long getCloseButtonShowDelay() {
		return mCloseButtonShowDelay;
	}

	public void setCloseButtonShowDelay(long closeButtonShowDelay) {
		mCloseButtonShowDelay = closeButtonShowDelay;
	}


	public ICloseControl getCloseButtonControl() {
		return mCloseButtonControl;
	}

	public void setCloseButtonControl(ICloseControl closeButtonControl) {
		mCloseButtonControl = closeButtonControl;
		// Applies a useCustomClose(true) received earlier, then clears it so it is applied only
		// once; a pending false leaves nothing to replay.
		if (mLazyShowCustomClose) {
			useCustomClose(mLazyShowCustomClose);
			mLazyShowCustomClose = false;
		}
	}

	ScreenOrientationManager getScreenOrientationMgr() {
		return mScreenOrientationMgr;
	}

	void setScreenOrientationMgr(ScreenOrientationManager orientationMgr) {
		mScreenOrientationMgr = orientationMgr;
	}
}
