package com.rentavik.lib.persistance;

import android.content.Context;

import com.rentavik.lib.util.PrioritizedAsyncTask;

import java.io.Serializable;

/**
 * Saves Serializable object in format defined in {@link ObjectSaveLoadHandler}
 * to file of the given name and loads them by request.
 */
public class ResponseSaver<T extends Serializable> {
  /**
   * Each zone gets its own file, e.g. zone "42" is stored in "last_response_for_42".
   */
  private static final String LAST_RESPONSE_FOR = "last_response_for_";
  final ObjectSaveLoadHandler<T> mFileHandler;
  /**
   * Hash of the last response saved or loaded, 0 until either happens.
   */
  private int mLastSavedHash;

  /**
   * If this flag is on, it is allowed to load response content
   * from the file to which it was saved before
   */
  private volatile boolean mAllowedToLoad;

  /**
   * If this flag is on, it is allowed to save response content
   * (to the file specified)
   */
  private volatile boolean mAllowedToSave;

  public ResponseSaver(Context context, String zoneId){
    super();
    mFileHandler = new ObjectSaveLoadHandler<T>(context, LAST_RESPONSE_FOR + zoneId);
  }

  /**
   * Serialize and save {@code response} into the <b>file specified</b> at {@link #mFileHandler}.<br>
   * <i>Performs saving procedure only if the object being saved can be different from
   * the one saved in file before</i>
   * @param response - instance of {@code T} to store
   */
  public synchronized void saveLastResponse(final T response) {
    // Saving needs the flag set beforehand. Scheduling one save clears it, so every later save
    // needs another setAllowedToSave(true).
    if (mAllowedToSave && response != null) {
      final int hash = response.hashCode();
      // A response with the same hash as the last one is skipped, and so is a response whose hash
      // is 0 before anything was saved or loaded.
      if (mLastSavedHash != hash) {
        mLastSavedHash = hash;
        // The write runs in the background, so this method returns before the file is written.
        new PrioritizedAsyncTask<Void>() {

          @Override
          protected Void performInBackground() {
            mFileHandler.save(response);
            return null;
          }

        }.execute();

        //when new object is saved, resetting flag of 'opportunity to save':
        // for protection against re-saving each time without any interval
        mAllowedToSave = false;
      }
    }
  }

  /**
   * Load last saved response from defined file that was saved before
   */
  public synchronized T loadLastResponse() {
    T response = null;

    if (mAllowedToLoad) {
      response = mFileHandler.load();
      if (response != null) {
        // Recording the loaded hash stops the same response from being written straight back.
        mLastSavedHash = response.hashCode();
      }
    }
    return response;
  }

  /**
   * Deletes the last saved response.
   */
  public void deleteLastResponse() {
    // Not synchronized; the delete runs on the caller's thread.
    mFileHandler.delete();
    synchronized (this) {
      mLastSavedHash = 0;
    }
  }

  /**
   * Indicates whether there is an opportunity to save response
   */
  public boolean isAllowedToSave() {
    return mAllowedToSave;
  }

  /**
   * <i>Needs to be set <b>before</b> every time when
   * saving response might be needed</i>
   * @param allowed - indicates whether there is opportunity to save response object
   */
  public void setAllowedToSave(boolean allowed) {
    this.mAllowedToSave = allowed;
  }

  /**
   * Indicates whether there is an opportunity to load response
   */
  public boolean isAllowedToLoad() {
    return mAllowedToLoad;
  }

  /**
   * @param allowedToLoad - indicates whether there is opportunity to load response object
   */
  public void setAllowedToLoad(boolean allowedToLoad) {
    this.mAllowedToLoad = allowedToLoad;
  }
}
