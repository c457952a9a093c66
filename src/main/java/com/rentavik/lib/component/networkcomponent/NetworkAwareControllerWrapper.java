/*
 * Wraps another IAdaptorController and forwards every call to it unchanged, except start, which
 * first asks RequestManager whether the device is online. When offline, the wrapped controller's
 * start is skipped and the failure goes out through the listener that the wrapped controller
 * holds. Callers therefore see the same failedToDisplayAds path as for any other failed load. The
 * wrapper keeps no state besides the delegate, so setters such as setBursltlyAdListener or
 * setPrefetchedRequest act on the wrapped object, and getters read back from it.
 */
package com.rentavik.lib.component.networkcomponent;

import com.rentavik.lib.component.IAdaptorController;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IInternalRentavikAdListener;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

public final class NetworkAwareControllerWrapper implements IAdaptorController {
	private static final LoggerExt LOG = LoggerExt.getInstance();
	static final String COMPONENT_NAME = "rentavik";

	/**
	 * Receives every call; it is assigned only in the constructor, so all forwarding goes to the
	 * same object for the wrapper's lifetime.
	 */
	private IAdaptorController mController;

	public NetworkAwareControllerWrapper(IAdaptorController component) {
		mController = component;
	}

	@Override
	public void click() {
		mController.click();
	}

	@Override
	public ResponseBean.ResponseData getCurrentAdData() {
		return mController.getCurrentAdData();
	}

	@Override
	public void hideComponent() {
		mController.hideComponent();
	}

	@Override
	public void setLifeCycleListener(IAdaptorController.IComponentQueueLifecycleListener lcListener) {
		mController.setLifeCycleListener(lcListener);
	}

	@Override
	public void setParent(RentavikView parent) {
		mController.setParent(parent);

	}

	@Override
	public void showComponent() {
		mController.showComponent();
	}

	@Override
	public void start() {
		// The check runs on each start call rather than once at construction. A controller wrapped
		// while offline can therefore still start later, once connectivity returns.
		if(RequestManager.isOnline()) {
			mController.start();
		} else {
            LOG.logWarning("Network-aware wrapper", "No network connection available. Can not start component lifecycle.");
			// The wrapper holds no listener of its own. This reads the one passed earlier to
			// setBursltlyAdListener and stored by the wrapped controller, so that listener has to
			// be set before start runs while offline.
			getBursltlyAdListener().failedToDisplayAds();
		}
	}

	@Override
	public void setBursltlyAdListener(IInternalRentavikAdListener rentavikListener) {
		mController.setBursltlyAdListener(rentavikListener);
	}

	@Override
	public String toString() {
		// Delegating toString makes logs that print the wrapper show the wrapped controller
		// instead.
		return mController.toString();
	}

	@Override
	public boolean isPrefetchRequest() {
		return mController.isPrefetchRequest();
	}

	@Override
	public void setPrefetchedRequest(boolean isPrefetched) {
		mController.setPrefetchedRequest(isPrefetched);
	}

	@Override
	public void showPrecachedAd() {
		mController.showPrecachedAd();
	}

	@Override
	public void destroy() {
		mController.destroy();
	}

	@Override
	public String getViewId() {
		return mController.getViewId();
	}

	@Override
	public String getNetworkName() {
		return mController.getNetworkName();
	}

	@Override
	public IRentavikAdaptor getAdaptor() {
		return mController.getAdaptor();
	}

	@Override
	public void pause() {
		mController.pause();
	}

	@Override
	public void resume() {
		mController.resume();
	}

	@Override
	public IInternalRentavikAdListener getBursltlyAdListener() {
		return mController.getBursltlyAdListener();
	}

	@Override
	public void setClientTargetParams(Map<String, String> clientTargetParams) {
		mController.setClientTargetParams(clientTargetParams);
	}

	@Override
	public void setCustomNetworkParams(Map<String, ?> customNetworkParams) {
		mController.setCustomNetworkParams(customNetworkParams);
	}

	@Override
	public void stop() {
		mController.stop();
	}

	@Override
	public void setResponseSaver(ResponseSaver<ResponseBean> responseSaver) {
		mController.setResponseSaver(responseSaver);
	}

	@Override
	public void setInterstitialMode(boolean mIsInterstitial) {
		mController.setInterstitialMode(mIsInterstitial);
	}
}
