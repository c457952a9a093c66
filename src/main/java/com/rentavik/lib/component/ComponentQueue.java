package com.rentavik.lib.component;

import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.util.LoggerExt;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

/**
 * Represents queue <strong>FIFO</strong> of {@link IAdaptorController controllers} created for one
 * <strong>particular</strong> {@link RentavikView}. <br>
 * Can be used to tune queue parameters to apply them in the future and to
 * perform {@link #execute()} main loop of controllers simple synchronous execution
 */
public final class ComponentQueue {

    private static final String TAG = ComponentQueue.class.getSimpleName();
    
    /**
     * Interface that provides communication point from queue to auto refresh
     * functionality.
     */
    public interface IQueueComponentListener {

        /**
         * Callback called when current component in the queue is changed.
         * 
         * @param newComponent
         *            new component to be shown.
         */
        void componentChanged(IAdaptorController newComponent);

        /**
         * Schedules a new request.
         * 
         * @param chainLength
         *            value passed on by the controller's lifecycle listener.
         */
        void scheduleRequest(int chainLength);

        /**
         * Calls request to server if no more components in queue.
         */
        void rerequestServer();

    }

    /**
     * Key of the {@link ResponseSaver} for {@link ResponseBean} in controller parameters.
     */
    public static final String RESPONSE_SAVER = "responseSaver";
    /**
     * Key of the {@link TimeTrackData} in controller parameters.
     */
    public static final String TIME_TRACK_DATA = "timeTrackData";
    /**
     * Key of the Android context in controller parameters.
     */
    public static final String CONTEXT = "context";
    
    /**
     * Key of the creative data in controller parameters.
     */
    public static final String ADVERTISE = "advertise";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Holds information about the queue of server data.
     */
    final LinkedList<ComponentQueueElement> mQueueElements;

    /**
     * A collection of {@link FailedToShow} items collected during queue execution.
     */
    Set<FailedToShow> mFailedToShow;

    /**
     * A {@link RentavikView} instance linked to this queue.
     */
    final RentavikView mRentavikView;
    /**
     * Supplies the publisher and zone recorded for each element that cannot create a controller.
     */
    final RequestData mFullRequestData;
    /**
     * A interface implementation used to notify about services required
     * for controllers.
     */
    IQueueComponentListener mComponentQueueListener;

    IAdaptorController mCurrentComponentController;
    ComponentQueueElement mCurrentElement;
    ResponseSaver<ResponseBean> mResponseSaver;

    private IInternalRentavikAdListener mRentavikAdListener;
    private Map<String, String> mClientTargetingParams;
    private Map<String, Map<String, ?>> mCustomNetworkParams;
    /**
     * Boxed so that null means the mode was never set, and controllers then keep their own
     * default.
     */
    private Boolean mIsInterstitial;
    private boolean mIsStopped;
    private TimeTrackData mTimeTrackData;

    /**
     * Creates a new queue.<br>
     * 
     * @param queueElements
     *            a collection of server responses
     * @param requestData
     *            request object created for getting response
     * @param parent
     *            a RentavikView implementation connected to this queue
     * @param responseSaver
     *            saves response object to cache
     */
    public ComponentQueue(final Collection<ComponentQueueElement> queueElements, 
            final RequestData requestData, final RentavikView parent,
            final ResponseSaver<ResponseBean> responseSaver) {
        // Null arguments fail here with a JUnit assertion error. The response saver is not checked
        // and may be null.
        Assert.assertNotNull("Queue components can not be null!",
                queueElements);
        Assert.assertNotNull("Queue fullRequestData can not be null!", requestData);
        Assert.assertNotNull("Parent can not be null!", parent);

        mRentavikView = parent;
        mFullRequestData = requestData;
        // Copied into a list of its own, so polling during execution leaves the caller's
        // collection untouched.
        mQueueElements = new LinkedList<ComponentQueueElement>(queueElements);
        this.mResponseSaver = responseSaver;
    }

    /**
     * Takes the next available controller from the inner queue and starts it.<br>
     * If no controller is left, the listener is asked to request the server again.<br>
     * Does nothing if {@link #stopQueue()} was called.
     */
    public void execute() {
        LOG.logInfo(TAG, "Executing main queue...");
        // After stopQueue every call ends here, including calls made from lifecycle callbacks.
        if (!mIsStopped) {
            mCurrentComponentController = getController();
    
            if (mCurrentComponentController != null) {
                // Parent and listeners are set before start so that callbacks raised by start
                // reach this queue.
                configureCurrentComponent();
                notifyComponentChange();
                mCurrentComponentController.start();
            } else {
                LOG.logInfo(TAG, "No more components in queue.");
                // Unlike componentChanged, this call has no null check. A listener must be set
                // before the queue runs dry.
                mComponentQueueListener.rerequestServer();
            }
        } else {
            LOG.logInfo(TAG, "Queue was stopped.");
        }
    }

    /**
     * Polls elements from the queue until one of them yields a controller.
     * Elements that cannot create a controller are added to the failed collector.<br>
     * The returned controller is set with custom network parameters, interstitial
     * mode and client targeting parameters.
     * 
     * @return adaptor controller for the current Advertise
     *         Component or <code>null</code> if the queue is exhausted
     */

    private IAdaptorController getController() {
        IAdaptorController currentController = null;
        // Each poll removes the element for good. An element that yields no controller is recorded
        // as failed and the loop tries the next one. When the queue is exhausted, mCurrentElement
        // is left null.
        while ((mCurrentElement = mQueueElements.poll()) != null) {
            Map<String, Object> args = createControllerParameters();
            currentController = mCurrentElement.getController(args);
            if (null == currentController) {
                // Requires setFaildToShowCollector to have been called first.
                mFailedToShow.add(new FailedToShow(mFullRequestData.getPublisher(),
                        mFullRequestData.getZone(), mCurrentElement
                                .getCreativeData().getCrid()));
                LOG.logInfo(TAG,
                        "{0} has been added to failed collector.",
                        mCurrentElement);
            } else {
                String networkName = currentController.getNetworkName();
                // Looked up by the controller's network name, so a network without an entry gets
                // null. The map itself must be set before execute.
                currentController.setCustomNetworkParams(mCustomNetworkParams.get(networkName));
                if (mIsInterstitial != null) {
                    currentController.setInterstitialMode(mIsInterstitial);
                }
                currentController.setClientTargetParams(mClientTargetingParams);
                break;
            }
        }
        return currentController;
    }

    /**
     * These keys must match the ones ComponentQueueElement reads. CONTEXT equals its context key,
     * and getController returns null without it.
     */
    private Map<String, Object> createControllerParameters() {
        Map<String, Object> args = new HashMap<String, Object>(5);
        args.put(CONTEXT, mRentavikView.getContext());
        args.put(ADVERTISE, mCurrentElement.getCreativeData());
        args.put(RESPONSE_SAVER, mResponseSaver);
        // May be null. createControllerConfig skips values that are not of the expected type.
        args.put(TIME_TRACK_DATA, mTimeTrackData);
        return args;
    }
    
    /**
     * Elements still queued after a successful show were never tried.
     */
    void printUnshownComponents() {
        if (!mQueueElements.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ComponentQueueElement comp : mQueueElements) {
                sb.append(comp.toString());
            }
            LOG.logInfo(TAG,
                    "Components that were not shown because one of them had been already shown successfully: {0}",
                    sb);
        } else {
            LOG.logInfo(TAG, "All advertise components were handled.");
        }
    }
    
    void printFailedToShowComponents() {
        if (!mFailedToShow.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (FailedToShow comp : mFailedToShow) {
                sb.append(comp.toString()).append("\n");
            }
            LOG.logInfo(TAG, "Failed to show components are: {0}", sb.toString());
        }
    }

    /**
     * Drives the queue. A failed show moves straight to the next element, while a successful one
     * ends execution and leaves the rest unshown.
     */
    private final IAdaptorController.IComponentQueueLifecycleListener mLcListener = new IAdaptorController.IComponentQueueLifecycleListener() {

        @Override
        public void failedToShow(List<FailedToShow> failedItems) {
            handleFailedItems(failedItems);
            LOG.logInfo(TAG, "Component was failed to show! Moving to next one...");
            printFailedToShowComponents();
            // Re-enters execute, so a run of failures walks the queue in order until one element
            // shows or the queue is empty.
            execute();
        }

        @Override
        public void successToshow(List<FailedToShow> failedItems) {
            handleFailedItems(failedItems);
            printUnshownComponents();
            printFailedToShowComponents();
            LOG.logInfo(TAG, "Component showing was tracked on server, stopping queue execution...");
        }
    
        private void handleFailedItems(List<FailedToShow> failedItems) {
            // A collector must be set through setFaildToShowCollector before any controller
            // reports back.
            if (mFailedToShow == null) {
                throw new IllegalArgumentException(
                        "Cannot process queue without parent failed to show collector!");
            }
            // Controllers must pass a list, possibly empty. Null is not accepted here.
            if (!failedItems.isEmpty()) {
                mFailedToShow.addAll(failedItems);
            }
        }

        @Override
        public void startAutorefreshByParam(int secondsTillNextRequest) {
            // The seconds value is passed on as the chain length.
            mComponentQueueListener.scheduleRequest(secondsTillNextRequest);
        }
    };

    private void configureCurrentComponent() {
        mCurrentComponentController.setParent(mRentavikView);
        mCurrentComponentController.setLifeCycleListener(mLcListener);
        mCurrentComponentController.setBursltlyAdListener(mRentavikAdListener);
    }

    private void notifyComponentChange() {
        if (mComponentQueueListener != null) {
            mComponentQueueListener
                    .componentChanged(mCurrentComponentController);
        }
    }

    /**
     * Returns the set of failed items.
     * 
     * @return a set of failed items.
     */
    public Set<FailedToShow> getFaildToShowCollector() {
        return mFailedToShow;
    }

    /**
     * Updates collector of items that failed to show.
     * 
     * @param newCollector
     */
    public void setFaildToShowCollector(Set<FailedToShow> newCollector) {
        mFailedToShow = newCollector;
        LOG.logInfo(TAG, "New failed to show items collector was set");
    }

    IAdaptorController getCurrentComponent() {
        return mCurrentComponentController;
    }

    /**
     * Registers queue listener.
     * 
     * @param componentChangeListener
     */
    public void setComponentChangeListener(final IQueueComponentListener componentChangeListener) {
        this.mComponentQueueListener = componentChangeListener;
    }

    /**
     * Provide explicit targeting parameters map.
     * 
     * @param clientTargetParams
     *            map of params with explicit keys
     */
    public void setExplicitParams(final Map<String, String> clientTargetParams) {
        this.mClientTargetingParams = clientTargetParams;
    }

    public void setCustomNetworkParams(final Map<String, Map<String, ?>> customNetworkParams) {
        this.mCustomNetworkParams = customNetworkParams;
    }

    public void setRentavikAdListener(final IInternalRentavikAdListener listener) {
        this.mRentavikAdListener = listener;
    }

    public void setInterstitialMode(final boolean isInterstitial) {
        this.mIsInterstitial = isInterstitial;
    }

    /**
     * Stops execution of current queue. Queue cannot be restored after stop.
     */
    public void stopQueue() {
        // The flag and the clear come first, so any later execute, even one from a controller
        // callback, does nothing.
        mIsStopped = true;
        mQueueElements.clear();
        if (mCurrentComponentController != null) {
            mCurrentComponentController.stop();
        }
    }

    public TimeTrackData getTimeTrackData() {
        return mTimeTrackData;
    }

    public void setTimeTrackData(final TimeTrackData timeTrackData) {
        this.mTimeTrackData = timeTrackData;
    }

}
