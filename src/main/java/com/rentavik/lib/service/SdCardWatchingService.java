package com.rentavik.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.rentavik.lib.util.LoggerExt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Service that provides SD card functionality 
 * (check the state of SD card and watch for SD card events)
 */
public final class SdCardWatchingService {
  
  private final static LoggerExt LOG = LoggerExt.getInstance();
  final static private String TAG = SdCardWatchingService.class.getSimpleName();
  /**
   * Static, so listeners are kept across start calls until stopWatching clears them.
   */
  final private static List<IWatcherNotificator> LISTENERS = new ArrayList<IWatcherNotificator>();
  
  private static SdCardWatchingService sInstance;
  
  final private Context mApplicationContext;
  boolean mExternalStorageUsable = false;
  private BroadcastReceiver mExternalStorageReceiver;
  
  /**
   * Private constructor to avoid external instantiations 
   * ({@link #startWatching(android.content.Context)} must be used instead)
   * @param ctxt a context from which {@link #mApplicationContext} will be retrieved
   */
  private SdCardWatchingService(Context ctxt) {
    mApplicationContext = ctxt.getApplicationContext();
    // Registration also runs an immediate state check, so already-added listeners get the current
    // state at once.
    startWatchingExternalStorage();
  }
  
  /**
   * Updates external SD card state and notifies listeners with it.
   */
  void updateExternalStorageState() {
    String state = Environment.getExternalStorageState();
    // Reset first, so any state other than mounted, such as read-only media, reports false.
    mExternalStorageUsable = false;
    
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      // Media is mounted; usable only if it can be read and written
      final File storage = Environment.getExternalStorageDirectory();
      // Mounted but not readable or not writable still counts as unusable.
      mExternalStorageUsable = storage.canRead() && storage.canWrite();
    }
    
    notifyListeners();
  }
  
  private void notifyListeners() {
    if (!LISTENERS.isEmpty()) {
      // The list is iterated directly, so a listener must not add or remove listeners from inside
      // its callback.
      for (IWatcherNotificator listener : LISTENERS) {
        listener.notifySdCardStateChanged(mExternalStorageUsable);
      }
    }
  }
  
  /**
   * Registers special <b>mExternalStorageReceiver</b> broadcast receiver 
   * to provide watching state of the external SD card storage
   */
  private void startWatchingExternalStorage() {
    mExternalStorageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.logInfo(TAG, "Storage: {0}", intent.getAction());
            updateExternalStorageState();
        }
    };
    IntentFilter filter = new IntentFilter();
    // Media broadcasts carry a file: data URI; without this scheme the filter would not match
    // them.
    filter.addDataScheme("file");
    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    
    // Registered on the application context so it outlives activities. Each registration must be
    // balanced by stopWatching.
    mApplicationContext.registerReceiver(mExternalStorageReceiver, 
                        new IntentFilter(filter));
    
    updateExternalStorageState();
  }
  
  /**
   * Unregisters special <b>mExternalStorageReceiver</b> broadcast receiver 
   * to stop watching state of the external SD card storage
   */
  private void stopWatchingExternalStorage() {
    // Throws if the receiver is not registered; only stopWatching calls this, once per instance.
    mApplicationContext.unregisterReceiver(mExternalStorageReceiver);
  }
  
  /**
   * Registers the interface that will be notified with SD card state changes
   * @param notificationListener instance of {@link IWatcherNotificator} 
   * that will be registered to watch for changes
   */
  public static void addNotificationListener(IWatcherNotificator notificationListener) {
    if (notificationListener != null) {      
      // Duplicates are allowed, and a listener added twice is notified twice.
      LISTENERS.add(notificationListener);
    } else {
      LOG.logError(TAG, "Notification listener is NULL. Cannot add.");
    }
    
  }
  
  /**
   * Removes the interface that will be notified with SD card state changes from listeners
   * @param notificationListener instance of {@link IWatcherNotificator} 
   * to be removed from list of listeners
   */
  public static void removeNotificationListener(IWatcherNotificator notificationListener) {
    if (notificationListener != null) {      
      LISTENERS.remove(notificationListener);
    } else {
      LOG.logError(TAG, "Notification listener is NULL. Cannot remove.");
    }
  }
  
  /**
   * Starts watching the SD card state if it is not watched yet.
   * @param ctxt a context from which the application context will be retrieved
   */
  public synchronized static void startWatching(Context ctxt) {
    if (sInstance == null) {
      LOG.logDebug(TAG, "Start watching after SD card state.");
      // While an instance exists, later calls, even with another context, are ignored.
      sInstance = new SdCardWatchingService(ctxt);  
    } else {
      LOG.logDebug(TAG, "Watching is in progress. Ok.");
    }
  }
  
  public synchronized static void stopWatching() {
    if (sInstance != null) {
      LOG.logDebug(TAG, "Stop watching SD card status.");
      sInstance.stopWatchingExternalStorage();   
      // Stopping drops every listener, so they must register again after a new start.
      LISTENERS.clear();
      sInstance = null;   
    } else {
      LOG.logDebug(TAG, "Watch has already been stopped. Skip call.");
    }
  }
  
  /**
   * The argument is true only when storage is mounted, readable and writable.
   */
  public interface IWatcherNotificator {
    public void notifySdCardStateChanged(boolean isSdCardAvailableForWriting);
  }
  
}
