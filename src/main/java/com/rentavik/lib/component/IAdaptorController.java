package com.rentavik.lib.component;

import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.ui.RentavikView;

import java.util.List;
import java.util.Map;

/**
 * Contract the queue uses to drive one ad component through start, show, pause, resume, stop and
 * destroy.
 */
public interface IAdaptorController {

  /**
   * Shows component.
   */
  public abstract void showComponent();

  /**
   * Hides component.
   */
  public abstract void hideComponent();

  /**
   * Present the precached ad.
   */
  public abstract void showPrecachedAd();

  /**
   * start running the component
   */
  public abstract void start();

  /**
   * Lets a component report back to the queue controller whether the queue ran out with or without
   * a successful ad. Both calls pass the collected failures.
   */
  public interface IComponentQueueLifecycleListener {

    /**
     * Callback method to notify queue exhausted with no success ad responses.
     *
     * @param failedToShowList list with failed element
     */
    public abstract void failedToShow(List<FailedToShow> failedToShowList);

    /**
     * Callback method to notify queue exhausted with success ad responses.
     *
     * @param failedToShowList list with failed element
     */
    public abstract void successToshow(List<FailedToShow> failedToShowList);

    /**
     * Callback method to start autorefresh periodic adaptor requests every time interval.
     *
     * @param millSec client side refresh rate
     */
    public abstract void startAutorefreshByParam(int millSec);
  }

  /**
   * destroy has been called on the activity that the original ad was running in.
   */
  public abstract void destroy();

  /** Stops the component. */
  public abstract void stop();

  /** resume has been called on the activity that the original ad was running in. */
  public abstract void resume();

  /**
   * pause has been called on the activity that the original ad was running in.
   */
  public abstract void pause();

  /**
   * The app has requested specific component to be a pre-fetched ad.
   *
   * @param prefetchedRequest boolean to request component is pre-fetched request
   */
  public abstract void setPrefetchedRequest(boolean prefetchedRequest);


  /**
   * @return whether the component is a pre-fetched request.
   */
  public abstract boolean isPrefetchRequest();

  /**
   * Give the adapter controller a listener that can be used to send messages back to the queue
   * controller.
   *
   * @param controllerLifecyleListener the queue lifecycle listener
   */
  public abstract void setLifeCycleListener(
      IComponentQueueLifecycleListener controllerLifecyleListener);

  /**
   * Get the view id of the top level RentavikView.
   */
  public abstract String getViewId();

  /**
   * Click has happened on the ad, so we should issue a click event request to the server.
   */
  public abstract void click();

  /**
   * @param interstitialMode mode determine if component should be displayed as full screen.
   */
  public abstract void setInterstitialMode(boolean interstitialMode);

  /**
   * Name of the network this component serves. DebugView and the track sender show it in their
   * output.
   */
  public abstract String getNetworkName();

  public abstract void setParent(RentavikView rentavikView);

  public abstract void setBursltlyAdListener(IInternalRentavikAdListener bursltlyAdListener);

  public abstract void setResponseSaver(ResponseSaver<ResponseBean> responseBeanSaver);
  /**
   * Ad data of the current response. DebugView reads it without a null check.
   */
  public abstract ResponseBean.ResponseData getCurrentAdData();

  /**
   * Map of network-specific values for the component.
   */
  public abstract void setCustomNetworkParams(Map<String, ?> mCustomParams);

    /**
     * Interface methods are implicitly abstract, so this declaration matches the others.
     */
    public void setClientTargetParams(Map<String, String> clientTargetParams);
  /**
   * The adaptor this component currently drives.
   */
  public abstract IRentavikAdaptor getAdaptor();

  /**
   * Returns the listener passed to setBursltlyAdListener.
   */
  public abstract IInternalRentavikAdListener getBursltlyAdListener();

}
