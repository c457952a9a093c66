package com.rentavik.lib.network.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rentavik.lib.downloadtracker.TrackDownloadRequest;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.cookie.ICookieRequest;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.service.IHostProvider;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.PrioritizedAsyncTask;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A manager of requests to remote network. Each handler has corresponding
 * link to this object in order to start new requests as needed at any time
 * It creates and hold responsibility for different network operations
 * - common user tasks can be ad request task, server list task, track download task 
 * and so on.
 * 
 * Also this class manage info about network connection - on/off, connection type and so on.
 *
 */
public final class RequestManager {

    /** 
     * Class which describe current network connection - 
     * is there any network or not and if is - get additional info about it
     *
     */
    public static class ConnectionInfo {
        /** constant value which mean that no connection available */
        public static final int UNKNOWN_TYPE = 0;
        /** constant value which mean that connection type is mobile */
        public static final int MOBILE_TYPE = 1;
        /** constant value which mean that connection type is wi-fi */
        public static final int WIFI_TYPE = 2;

        /** type name of connection, empty if there no connection */
        private final String mTypeName;
        /** subtype name of connection */
        private final String mSubtipeName;
        /** current packed type of connection, one of constants values */
        private final int mCode;

        /** 
         * Constructor.
         * 
         * @param typeName current type of connection
         * @param subtipeName string about sub-type of current connection
         * @param code integeger code of connection type
         */
        public ConnectionInfo(String typeName, String subtipeName, int code) {
            // Code is expected to be UNKNOWN_TYPE, MOBILE_TYPE or WIFI_TYPE, as getConnectionInfo
            // builds it; nothing is checked here.
            mTypeName = typeName;
            mSubtipeName = subtipeName;
            mCode = code;
        }

        /**
         * Gets a type name of current connection.
         *
         * @return {@link #mTypeName}
         */
        public String getTypeName() {
            return mTypeName;
        }

        /**
         * Gets a subtype name of current connection
         *
         * @return {@link #mSubtipeName}
         */
        public String getSubtipeName() {
            return mSubtipeName;
        }

        /**
         * Gets a code.
         *
         * @return {@link #mCode}
         */
        public int getCode() {
            return mCode;
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return MessageFormat.format("ConnectionInfo [mCode={0}, mSubtipeName={1}, mTypeName={2}]",
                            Integer.valueOf(mCode), mSubtipeName, mTypeName); //$NON-NLS-1$
        }
    }

    /** single logger for all classes in SDK */
    private static final LoggerExt LOG = LoggerExt.getInstance();

    /** tag for loggger */
    private static final String TAG = RequestManager.class.getSimpleName();

    /** views that resume autorefresh when network connects - it's common among all views */
    private static final List<RentavikView> VIEWS = new ArrayList<RentavikView>(10);
    
    /** receiver which receive network events */
    private static BroadcastReceiver sNetworkStateReceiver;

    /** connection state manager */
    private static ConnectivityManager sConnectivityManager;

    /** telephone state manager */
    private static TelephonyManager sTelephonyManager;

    /** manager of responses persisting */
    private final ResponseSaver<ResponseBean> mResponseSaver;

    /** true if cache was already loaded once */
    private boolean mCachedLoaded;

    /**
     * Constructor.
     *
     * @param context context
     * @param zoneId Zone Id
     */
    public RequestManager(Context context, String zoneId) {
        // The application context is kept, so the saver does not hold on to an Activity passed in.
        mResponseSaver = new ResponseSaver<ResponseBean>(context.getApplicationContext(), zoneId);
    }


    /**
     * Make request for single ad. This is cache-aware method.
     *
     * @param requestData data which identifies requested ad
     * @return task for request
     */
    public IAbortableRequest makeAdRequest(RequestDataObject<ResponseBean> requestData) {
        IAbortableRequest task;
        // Cache is tried only for the first ad request of this manager, and only if the saver
        // allows loading; later calls go straight to the network.
        if (!mCachedLoaded && mResponseSaver.isAllowedToLoad()) {
            LoadResponseTask loadTask = new LoadResponseTask(requestData, mResponseSaver, this);
            loadTask.execute();
            // Set when the load starts, not when it ends, so a request made meanwhile goes to the
            // network instead of starting a second cache load.
            mCachedLoaded = true;
            // The caller gets the cache task; aborting it also aborts the network request it
            // starts on a cache miss.
            task = loadTask;
        } else {
            // Network requests made from here can be aborted.
            task = makeAdRequest(requestData, true);
        }
        return task;
    }

    /**
     * Adds a views to global network watcher.
     *
     * @param view view to add
     */
    public static void addToNetworkStateWatcher(RentavikView view) {
        // The list is static and shared by all managers; the contains check keeps each view once,
        // so one connectivity event restarts a view only once.
        if (!VIEWS.contains(view)) {
            VIEWS.add(view);
        }
    }

    /**
     * Removes a views to global network watcher.
     *
     * @param view view to remove
     */
    public static void removeFromNetworkStateWatcher(RentavikView view) {
        // Until removed here a view stays referenced by the static list and keeps receiving
        // restarts.
        VIEWS.remove(view);
    }

    /**
     * Asynchronously makes request for ad with specified url.
     *
     * @param <T> template type of data
     * @param requestDataTO parameters of request
     * @param aborted true if task can be aborted
     * @return handler of background process or null if there is no connection
     */
    public static <T>  
    AbortableAsyncTask<T> makeAdRequest(RequestDataObject<T> requestDataTO, boolean aborted) {
        AbortableAsyncTask<T> task;
        // Offline, the callback's onNoConnection runs right away on the calling thread and null is
        // returned, so callers must check for null.
        if (isOnline()) {
            RentavikRequestTask<T> request;
            request = new RentavikRequestTask<T>(requestDataTO.mObjectToPost, requestDataTO.mUri,
                            requestDataTO.mTargetClass, requestDataTO.mRentavikViewId);
            request.setCanBeAborted(aborted);
            task = execute(request, requestDataTO);
        } else {
            onNoConnection(requestDataTO.mCallback);
            task = null;
        }
        return task;
    }

    /**
     * Make request for IP list.
     *
     * @param <T> template type of result
     * @param requestDataTO parameters of request
     * @return task for server request
     */
    public static <T>  
    AbortableAsyncTask<T> makeIpListRequest(RequestDataObject<T> requestDataTO) {
        AbortableAsyncTask<T> task;
        if (isOnline()) {
            RentavikRequestTask<T> request;
            // This task never goes through second level servers, since it fetches their list.
            request = new DownloadServerListTask<T>(requestDataTO.mObjectToPost, 
                            requestDataTO.mUri, requestDataTO.mTargetClass,
                            requestDataTO.mRentavikViewId);
            // Set only when given, so a null provider never replaces the task's own.
            if (requestDataTO.mHostProvider != null) {
                request.setHostProvider(requestDataTO.mHostProvider);
            }
            task = execute(request, requestDataTO);
        } else {
            onNoConnection(requestDataTO.mCallback);
            task = null;
        }
        return task;
    }

    /**
     * Make tracking download request.
     *
     * @param context context
     * @param deviceId device Id
     * @param rentavikViewId Rentavik View Id
     * @param callback callback on finish task
     * @return task for server request
     */
    public static AbortableAsyncTask<String> makeDownloadTrackRequest(Context context,
                    String deviceId, String rentavikViewId, IRequestCallback<String> callback) {
        // Needed because this can run before initRquestManager; without the ConnectivityManager
        // isOnline reports false and nothing is sent.
        initCore(context);
        AbortableAsyncTask<String> task = null;
        if (isOnline()) {
            TrackDownloadRequest trackDownloadRequest;
            trackDownloadRequest = new TrackDownloadRequest(rentavikViewId, context, deviceId);
            trackDownloadRequest.setCallback(callback);
            // Tracking cannot be aborted once started.
            trackDownloadRequest.setCanBeAborted(false);
            task = (AbortableAsyncTask<String>) trackDownloadRequest.execute();
        } else {
            onNoConnection(callback);
        }
        return task;
    }

    /**
     * Make Event track request
     *
     * @param url url of request
     * @param rentavikViewId associated Rentavik View Id
     * @return task for server request
     */
    public static AbortableAsyncTask<Void> 
                    makeTrackEventRequest(String url, String rentavikViewId) {
        AbortableAsyncTask<Void> result;
        // A null url returns null without logging or any no-connection handling.
        if (url == null) {
            result = null;
        } else if (isOnline()) {
            AbortableAsyncTask<Void> request;
            request = new SingleHostRequest<Void>(url, rentavikViewId);
            request.setCanBeAborted(false);
            result = (AbortableAsyncTask<Void>) request.execute();
        } else {
            // Event tracking has no callback, so only the warning is logged.
            onNoConnection(null);
            result = null;
        }
        return result;
    }

    /**
     * Core method for starting async request tasks.
     * 
     * @param <T> template type for converting of response
     * @param request request task
     * @param requestDataTO parameters of http request
     * @return Async request task
     */
    private static <T> AbortableAsyncTask<T> execute(RentavikRequestTask<T> request,
                    RequestDataObject<T> requestDataTO) {
        // Callback is attached before execute so preExecute and every later callback reach it.
        request.setCallback(requestDataTO.mCallback);
        request.execute();
        // The task itself is returned so the caller can abort it.
        return request;
    }

    /**
     * Method called while no connection appears.
     *
     * @param callback callback, can be null
     */
    private static void onNoConnection(IRequestCallback<?> callback) {
        LOG.logWarning(TAG, "No network connection available. Can not call for ads.");
        if (callback != null) {
            callback.onNoConnection();
        }
    }

    /**
     * Initiates RequestManager functionality when user calls for initialize
     * of Rentavik SDK.
     *
     * @param context application context
     */
    public static synchronized void initRquestManager(Context context) {
        // Services are obtained first so isOnline works inside the receiver registered below.
        initCore(context);
        Context applicationContext = context.getApplicationContext();
        // Synchronized with shutdown; the null check keeps a single receiver however often this is
        // called, so each event restarts each view once.
        if (sNetworkStateReceiver == null) {   //only one register is enough
            sNetworkStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Runs on every connectivity change; only being online restarts views, and
                    // only those whose default session life is positive.
                    if (isOnline()) {
                        LOG.logDebug(TAG, "Network connected. Resuming autorefresh if any...");
                        for (RentavikView view : VIEWS) {
                            if (view.getDefaultSessionLife() > 0) {
                                view.startDelayedRequest();
                            }
                        }
                    } else {
                        LOG.logDebug(TAG, "Network disconnected.");
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, matching the unregister in shutdown.
            applicationContext.registerReceiver(sNetworkStateReceiver, filter);
        }
    }

    /**
     * Core things to do for Request Manager: obtain network system services.
     *
     * @param context application context
     */
    private static void initCore(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Each service is obtained once; later calls keep the first instance.
        if (sConnectivityManager == null) {
            sConnectivityManager = (ConnectivityManager) applicationContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (sTelephonyManager == null) {
            sTelephonyManager = (TelephonyManager)applicationContext
                            .getSystemService(Context.TELEPHONY_SERVICE);
        }
    }
    
    /**
     * Shutdown active network receiver.
     *
     * @param context application context
     */
    public static synchronized void shutdown(Context context) {
        // Unregister only when registered, since Android throws IllegalArgumentException for a
        // receiver it does not know.
        if (sNetworkStateReceiver != null) {
            LOG.logInfo(TAG, "Unregistering network receiver...");
            Context appCtx = context.getApplicationContext();
            appCtx.unregisterReceiver(sNetworkStateReceiver);
        }
        sNetworkStateReceiver = null;
        // From here isOnline reports false until initCore runs again, so new requests report no
        // connection.
        sConnectivityManager = null;
    }

    /**
     * Queries for getting current connected state for application.
     *
     * @return true if connection is active
     */
    public static boolean isOnline() {
        boolean result;
        // Before initCore has run this always reports offline.
        if (sConnectivityManager != null) {
            NetworkInfo ni = sConnectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means no active network; a network still connecting already
            // counts as online.
            result = ni == null ? false : ni.isConnectedOrConnecting();
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Gets a connection info - what type of connection now and so on.
     *
     * @return connection info object
     */
    public static ConnectionInfo getConnectionInfo() {
        // Kept when services are missing, no network is active, or the type is neither wifi nor
        // mobile.
        ConnectionInfo result = new ConnectionInfo("", "unknown", ConnectionInfo.UNKNOWN_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
        if (sConnectivityManager != null) {
            NetworkInfo networkInfo = sConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int type = networkInfo.getType();
                // Other types, such as ethernet, keep the default with UNKNOWN_TYPE.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    result = new ConnectionInfo(networkInfo.getTypeName(),
                                    networkInfo.getSubtypeName(), ConnectionInfo.WIFI_TYPE);
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    result = new ConnectionInfo(networkInfo.getTypeName(),
                                    networkInfo.getSubtypeName(), ConnectionInfo.MOBILE_TYPE);
                }
            }
        }
        return result;
    }

    /**
     * Gets the manager of responses persisting.
     *
     * @return {@link #mResponseSaver}
     */
    public ResponseSaver<ResponseBean> getResponseSaver() {
        return mResponseSaver;
    }

    /**
     * Internal task class that responsible to query ad from cache.
     *
     */
    private static class LoadResponseTask  extends PrioritizedAsyncTask<ResponseBean>
                    implements IAbortableRequest {

        /** request data object, will be used to load ad from web in case of cache failure */
        private final RequestDataObject<ResponseBean> mRequestObject;

        /** logic of response persisting */
        private final ResponseSaver<ResponseBean> mResponseSaver;

        /** callback object reference */
        private final IRequestCallback<ResponseBean> mCallback;

        /** web task started when nothing was loaded from cache */
        private IAbortableRequest mRequest;
        
        /** internal manager reference */
        private final RequestManager mRequestManager;

        /** is this task aborted or not */
        private volatile boolean mAborted;

        /**
         * Constructor.
         *
         * @param requestObject data to load ad
         * @param responseSaver logic of response persisting
         * @param requestMgr request manager
         */
        LoadResponseTask(RequestDataObject<ResponseBean> requestObject,
                        ResponseSaver<ResponseBean> responseSaver, RequestManager requestMgr) {
            // The callback is called below without a null check, so requestObject must carry one.
            this.mRequestObject = requestObject;
            this.mResponseSaver = responseSaver;
            this.mCallback = requestObject.mCallback;
            this.mRequestManager = requestMgr;
        }

        @Override
        protected ResponseBean performInBackground() {
            // Runs on the background thread; the loaded result is returned even after an abort,
            // but then no callback runs.
            ResponseBean result = mResponseSaver.loadLastResponse();
            if (!mAborted) {
                if (result != null) {
                    // Marks the response so later consumers can tell a cached ad from a fresh one.
                    result.setIsLoadedFromCache(true);
                    mCallback.onSuccessInBackground(result);
                } else {
                    // On a cache miss the failure is reported here, yet onPostExecute then starts
                    // a network request, so one callback can see a failure followed by a success.
                    mCallback.onFailInBackground(null);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResponseBean result) {
            // Checked again on the UI thread because an abort may arrive between the two steps.
            if (!mAborted) {
                if (result != null) {
                    mCallback.onSuccessUi(result);
                } else {
                    // mCachedLoaded is already true, so this reaches the network; the result is
                    // kept for abortRequest and is null when offline.
                    mRequest = mRequestManager.makeAdRequest(mRequestObject);
                }
            }
        }

        @Override
        public void abortRequest() {
            // Flag first: an abort before onPostExecute stops the network request from ever being
            // made; one already made is aborted below.
            this.mAborted = true;
            if (mRequest != null) {
                mRequest.abortRequest();
            }
        }

    }

    /**
     * This class describe all data which is usually needed for most of requests.
     * It is rather just a transfer object
     * Usually it is enough to set just callback parameter in order to interact with method
     * because other fields are initialized via constructor
     *
     */
    public static class RequestDataObject<T> {

        /** object to post to server */
        final ICookieRequest mObjectToPost;
        /** URL you need to ask for data */
        final String mUri;
        /** Rentavik view ID */
        final String mRentavikViewId;
        /** In what object data needs to be converted to */
        final Class<T> mTargetClass;
        /** Proprietary callback object */
        IRequestCallback<T> mCallback;
        /** Callback object which will provide list of hosts */
        IHostProvider mHostProvider;

        /**
         * Constructor.
         *
         * @param objectToPost object needs to be sent to server
         * @param uri URL of the server
         * @param rentavikViewId Rentavik view id
         * @param callback the callback
         * @param targetClass type of object to be returned as a response
         */
        public RequestDataObject(String uri, ICookieRequest objectToPost,
                        String rentavikViewId, IRequestCallback<T> callback, Class<T> targetClass) {
            this.mUri = uri;
            this.mObjectToPost = objectToPost;
            this.mRentavikViewId = rentavikViewId;
            // Callback and host provider are not final, unlike the other fields, so they can be
            // changed after construction.
            this.mCallback = callback;
            this.mTargetClass = targetClass;
        }

        /**
         * Constructor.
         *
         * @param objectToPost object needs to be sent to server
         * @param uri URL of the server
         * @param rentavikViewId Rentavik View Id
         * @param callback the callback
         * @param targetClass type of object to be returned as a response
         * @param hostProvider callback object that will provide list of hosts
         */
        public RequestDataObject(String uri, ICookieRequest objectToPost,
                        String rentavikViewId, IRequestCallback<T> callback,
                        Class<T> targetClass, IHostProvider hostProvider) {
            this(uri, objectToPost, rentavikViewId, callback, targetClass);
            // Within this class the host provider is read only by makeIpListRequest.
            this.mHostProvider = hostProvider;
        }
    }
}
