/*
 * Keeps one shared server configuration map and pushes it to registered recipients on a single
 * background thread. initService creates the one-thread executor and a file handler keyed by
 * publisher id. It then queues a task that loads the saved map from storage when allowed, and then
 * queues or runs the network fetch, which replaces the map, saves it and calls configure on each
 * recipient. Recipients are held through weakly referencing wrappers in a static set, and adding
 * one also queues a configure call. Because the executor has one thread, queued tasks run in
 * submission order, and shutdown detaches the executor and drops the recipients registered at that
 * moment.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.persistance.ObjectSaveLoadHandler;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class ServerConfigurationService {
    
    /**
     * Implemented by receivers of the configuration; configure runs on the configurator thread and
     * is handed the live shared map itself, while isConstantRecepient is read during shutdown.
     */
    public static interface IServerConfigurable {
        void configure(Map<String, Object> configurationData);
        boolean isConstantRecepient();
    }

    static final LoggerExt LOG = LoggerExt.getInstance();
    static final String TAG = ServerConfigurationService.class.getSimpleName();
    
    /**
     * Null before initService and again as soon as shutdown is called, which is why the enqueue
     * and remove paths test it before use.
     */
    static ThreadPoolExecutor sConfigurator;
    
    /**
     * Wrappers compare through the wrapped recipient's equals and hashCode, so registering the
     * same recipient twice leaves a single entry.
     */
    static final Set<ConfigurationTaskWrapper> RECIPIENTS = new HashSet<ConfigurationTaskWrapper>();
    /**
     * Written only while holding its own monitor; filled first from storage, then replaced
     * wholesale by each successful fetch.
     */
    static final HashMap<String, Object> CONFIGURATION_DATA = new HashMap<String, Object>();
    static ObjectSaveLoadHandler<HashMap<String, Object>> sFileHandler;
    
    /**
     * When non-null, the fetch task skips the network entirely and parses this JSON string
     * instead.
     */
    static String sTestConfiguration;
    
    /**
     * Cleared once a saved map has been loaded, so a later initService in the same process goes
     * straight to the network; shutdown sets it back to true.
     */
    static boolean sLoadConfig = true;
    
    private ServerConfigurationService() {}
    
    /**
     * May be called more than once: an existing executor is reused, but the file handler is
     * replaced. Order matters on the single thread. If a saved map exists, the recipients' tasks
     * run after it is merged and the fetch is queued behind them, so each recipient is configured
     * twice, first with the saved map and then with the fresh one. Without a saved map the fetch
     * runs inline, so recipients are first configured with the fetched map.
     */
    public static synchronized void initService(final Context context, final String publisherId) {
        createExecutor();
        createFileHandler(context, publisherId);
        final Runnable loadConfig = createLoadCfgRunnable(context, publisherId);
        // Captured locally so the inner task still reaches this executor even after shutdown nulls
        // the static field.
        final ThreadPoolExecutor configurator = sConfigurator;
        configurator.execute(new Runnable() {
            // Captures the handler current when the task is queued, so a later initService with
            // another publisher id does not redirect this load.
            private final ObjectSaveLoadHandler<HashMap<String, Object>> mFileHandler = sFileHandler;
            @Override
            public void run() {
                Map<String, Object> saved = null;
                if (sLoadConfig) {
                    saved = mFileHandler.load();
                }

                if (saved != null) {
                    LOG.logDebug(TAG, "Loaded saved configuration {0} from fs.", saved);
                    synchronized (CONFIGURATION_DATA) {
                        CONFIGURATION_DATA.putAll(saved);
                    }
                    sLoadConfig = false;
                    // refresh the configuration as a separate task
                    configurator.execute(loadConfig);
                } else {
                    // no saved configuration was loaded, so load it right away.
                    loadConfig.run();
                }
            }
        });
        
        for (ConfigurationTaskWrapper recipient : getRecipientsSnapshot()) {
            enqueueConfiguration(recipient);
        }
    }
    
    private static void createFileHandler(final Context context, String pubId) {
        sFileHandler =
                new ObjectSaveLoadHandler<HashMap<String,Object>>(context, "server_cfg_" + pubId);
    }
    
    /**
     * Builds the fetch task. It posts the serialized ServerRequestBean to the configuration URI on
     * the primary host and reads the response body as a string. If the thread is not interrupted
     * and the body is not empty, it replaces the shared map with the parsed JSON, saves it and
     * configures every recipient. Any exception, whether from the request or from parsing, ends
     * the task silently and leaves the previous map in place.
     */
    private static Runnable createLoadCfgRunnable(final Context context,
            final String publisherId) {
        return new Runnable() {
            private final ObjectSaveLoadHandler<HashMap<String, Object>> mFileHandler =
                    sFileHandler;
            @Override
            public void run() {
                try {
                    String configuration = null;
                    final Thread currentThread = Thread.currentThread();
                    if (sTestConfiguration == null) {
                        
                        // shutdownNow interrupts the worker thread, so checking here avoids a
                        // network request for an executor that is being torn down.
                        if (currentThread.isInterrupted()) {
                            LOG.logDebug(TAG, "Cancel configuration task");
                            return;
                        }
                        
                        final HttpHost host =
                                new HttpHost(UriConstants.getInstance().getPrimaryHost());
                        
                        final ServerRequestBean data = new ServerRequestBean();
                        
                        data.setPublisher(publisherId);
                        
                        Utils.configureServerRequestBean(context, data);
                        
                        final String dataToPost = Utils.toJson(data);
                        
                        LOG.logDebug(TAG, "Data to post: {0}", dataToPost);
                        
                        final HttpPost post = new HttpPost(UriConstants.CONFIGURATION_URI);
                        
                        post.setEntity(new StringEntity(dataToPost, "UTF-8"));
                        
                        final HttpResponse response = Utils.makeRequest(host, post);
                        
                        configuration = EntityUtils.toString(response.getEntity());
                        
                        LOG.logDebug(TAG, "Received configuration {0} from server.", configuration);
                        
                    } else {
                        configuration = sTestConfiguration;
                        
                        LOG.logDebug(TAG, "Test configuration {0} applied.", configuration);
                    }
                    
                    // Checked again after the request because an interrupt may arrive while it is
                    // in flight; an empty body keeps the previous map instead of wiping it.
                    if ((!currentThread.isInterrupted()) && (!"".equals(configuration))) {
                        synchronized (CONFIGURATION_DATA) {
                            CONFIGURATION_DATA.clear();
                            CONFIGURATION_DATA.putAll(Utils.fromJson(configuration));
                            // Saved while still holding the lock so the stored copy matches
                            // exactly the map just parsed.
                            mFileHandler.save(CONFIGURATION_DATA);
                        }
                        // Recipients are configured directly on this thread rather than through
                        // their queued tasks, iterating a snapshot so concurrent adds and removes
                        // don't disturb the loop.
                        for (ConfigurationTaskWrapper recipient : getRecipientsSnapshot()) {
                            safeApplyConfiguration(recipient);
                        }
                    }
                } catch (Exception e) {
                    // do nothing...
                }
            }
        };
    }
    
    /**
     * Created only once; later calls keep the existing executor until shutdown nulls the field,
     * after which a new one is built.
     */
    private static synchronized void createExecutor() {
        if (sConfigurator == null) {
            sConfigurator = (ThreadPoolExecutor) Executors.newFixedThreadPool(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("Configurator's thread");
                    return thread;
                }
            });
            sConfigurator.setKeepAliveTime(5L, TimeUnit.MINUTES);
        }
    }
    
    /**
     * Queues a configure call even for a duplicate, so re-adding delivers the current map again.
     * Without a running executor the recipient is only stored, and initService queues it later.
     */
    public static synchronized void addRecipient(IServerConfigurable recipient) {
        if (recipient != null) {
            ConfigurationTaskWrapper configurationTaskWrapper = new ConfigurationTaskWrapper(recipient);
            LOG.logDebug(TAG, "Adding new recipient {0}", recipient);
            if (!RECIPIENTS.add(configurationTaskWrapper)) {
                LOG.logDebug(TAG, "This {0} recipient has already been added.", recipient);
            }
            enqueueConfiguration(configurationTaskWrapper);
        }
    }
    
    /**
     * Does nothing before initService or after shutdown. cancel(true) keeps a still-queued task
     * from running at all and interrupts the thread if that task is already running.
     */
    public synchronized static void removeRecipient(IServerConfigurable recipient) {
        if (recipient != null && sConfigurator != null) {
            ConfigurationTaskWrapper wrp = getWrapperByRecepient(recipient);
            if (wrp != null) {
                LOG.logDebug(TAG, "Removing recipient {0}", recipient);
                RECIPIENTS.remove(wrp);
                if (wrp.isScheduledInExecutor()) {
                    BlockingQueue<Runnable> queue = sConfigurator.getQueue();
                    wrp.getRunningTask().cancel(true);
                    LOG.logDebug(TAG, "Working queue size {0}", queue.size());
                }
            }
        }
    }
    
    /**
     * An exception from one recipient is logged and swallowed, so the loop in the fetch task goes
     * on to the remaining recipients.
     */
    private static void safeApplyConfiguration(IServerConfigurable recipient) {
        try {
            if (recipient != null) {
                LOG.logInfo(TAG, "Running configuration for {0}", recipient);
                recipient.configure(CONFIGURATION_DATA);
            }
        } catch (Exception exception) {
            LOG.logThrowable(TAG, exception);
        }
    }
    
    /**
     * The returned Future is stored on the wrapper so removeRecipient can cancel it; only the most
     * recent Future is kept.
     */
    private static void enqueueConfiguration(ConfigurationTaskWrapper recipient) {
        if (sConfigurator != null && !sConfigurator.isShutdown()) {
            recipient.setRunningTask(sConfigurator.submit(recipient));
            LOG.logDebug(TAG, "Working queue size {0}", sConfigurator.getQueue().size());
        }
    }
    
    /**
     * Linear search over a snapshot; wrappers whose recipient has been collected are skipped.
     */
    private static ConfigurationTaskWrapper getWrapperByRecepient(
            IServerConfigurable recipient) {
        for (ConfigurationTaskWrapper wrp : getRecipientsSnapshot()) {
            IServerConfigurable conf = wrp.getRecepient();
            if (conf != null && conf.equals(recipient)) {
                return wrp;
            }
        }
        return null;
    }
    
    /**
     * The static field is nulled first, so enqueue and remove calls made afterwards ignore the old
     * executor and a new initService builds a fresh one. The teardown is queued behind tasks
     * already waiting, and its shutdownNow interrupts its own thread and discards anything queued
     * after it. Recipients in the snapshot taken at call time are removed from the set; recipients
     * added later stay registered.
     */
    public static synchronized void shutdown() {
        if (sConfigurator != null) {
            final ExecutorService configurationService = sConfigurator;
            final Set<ConfigurationTaskWrapper> registered = getRecipientsSnapshot();
            sConfigurator = null;
            configurationService.execute(new Runnable() {
                @Override
                public void run() {
                    Utils.lowerCurrentThreadPriority();
                    LOG.logDebug(TAG, "Shutting down configuration service...");
                    configurationService.shutdownNow();
                    sLoadConfig = true;
                    // Takes the class monitor, the same one the synchronized static methods use,
                    // so these removals cannot interleave with addRecipient or removeRecipient.
                    synchronized (ServerConfigurationService.class) {
                        for (ConfigurationTaskWrapper wrp : registered) {
                            IServerConfigurable recep = wrp.getRecepient();
                            if (recep == null) {
                                RECIPIENTS.remove(wrp);
                            } else {
                                if (!recep.isConstantRecepient()) {
                                    RECIPIENTS.remove(wrp);
                                }
                            }
                        }
                        // at the next service user launching recipients must be added again.
                        RECIPIENTS.removeAll(registered);
                    }
                }
            });
        }
    }

    /* package */ static synchronized Set<ConfigurationTaskWrapper> getRecipientsSnapshot() {
        // Copied under the class lock so callers can iterate without holding it while the set
        // keeps changing.
        return new HashSet<ConfigurationTaskWrapper>(RECIPIENTS);
    }
    
    /**
     * Holds the recipient weakly, so registration does not keep it alive. Once it has been
     * collected, configure does nothing, isConstantRecepient returns false and equality falls back
     * to wrapper identity.
     */
    private static class ConfigurationTaskWrapper extends WeakReference<IServerConfigurable>
        implements IServerConfigurable, Runnable {

        /**
         * Future of the latest queued configure task; null until enqueueConfiguration has run for
         * this wrapper.
         */
        private Future<?> mRunningTask;

        ConfigurationTaskWrapper(IServerConfigurable recipient) {
            super(recipient);
        }

        @Override
        public void configure(Map<String, Object> configurationData) {
            IServerConfigurable recep = get();
            if (recep != null) {
                recep.configure(configurationData);
            }
        }
        
        @Override
        public boolean isConstantRecepient() {
            IServerConfigurable recep = get();
            if (recep != null) {
                return recep.isConstantRecepient();
            }
            return false;
        }
        
        @Override
        public void run() {
            // A collected recipient or a cancelled Future turns the run into a no-op.
            IServerConfigurable recep = get();
            if (recep != null) {
                boolean interrupted = false;
                if (mRunningTask != null) {
                    interrupted = mRunningTask.isCancelled();
                }
                if (!interrupted) {
                    safeApplyConfiguration(recep);
                } else {
                    LOG.logDebug(TAG,
                            "Skipping config task for {0} due it was canceled", recep);
                }
            }
        }
        
        IServerConfigurable getRecepient() {
            return get();
        }

        @Override
        public String toString() {
            IServerConfigurable recipient = get();
            return recipient != null ? recipient.toString() : "no recipient";
        }

        Future<?> getRunningTask() {
            return mRunningTask;
        }
        
        boolean isScheduledInExecutor() {
            return mRunningTask != null;
        }
        
        void setRunningTask(Future<?> runningTask) {
            mRunningTask = runningTask;
        }

        @Override
        public int hashCode() {
            IServerConfigurable recipient = get();
            return recipient != null ? recipient.hashCode() : super.hashCode();
        }

        /**
         * Two wrappers whose referents are both alive compare by those referents; otherwise the
         * inherited identity comparison decides.
         */
        @Override
        public boolean equals(Object o) {
            IServerConfigurable thisRecipient = get();
            IServerConfigurable thatRecipient = ((ConfigurationTaskWrapper) o).getRecepient();
            return thisRecipient != null && thatRecipient != null
                    ? thisRecipient.equals(thatRecipient)
                    : super.equals(o);
        }
    }
    
    /**
     * Affects only fetches that start afterwards; passing null restores network fetching.
     */
    public static void enableTestConfiguration(String configuration) {
        sTestConfiguration = configuration;
    }
    
}
