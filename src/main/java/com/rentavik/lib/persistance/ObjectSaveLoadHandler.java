package com.rentavik.lib.persistance;

import android.content.Context;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * ObjectSaveLoadHandler is used for saving Objects using {@link java.io.ObjectOutputStream}  and loading using {@link java.io.ObjectInputStream}
 *
 * @param <T> type of saving/loading object that pass through this handler
 */
public class ObjectSaveLoadHandler<T extends Serializable> {
  final static private String TAG = ObjectSaveLoadHandler.class.getSimpleName();
  final static private LoggerExt LOG = LoggerExt.getInstance();
  final private Context mContext;

  private String mFileName;

  public ObjectSaveLoadHandler(Context context, String fileName) {
    // Keeps the application context rather than the passed one, so a short-lived context is not
    // held by this handler.
    mContext = context.getApplicationContext();
    mFileName = fileName;
  }

  /**
   * Reads data from file.
   *
   * @return input stream
   */
  private InputStream openFileReadStream() {
    // Returns null when the file does not exist yet; load treats that as "nothing saved".
    InputStream response = null;

    FileInputStream fIn = null;
    try {
      fIn = mContext.openFileInput(mFileName);
      response = fIn;
    } catch (FileNotFoundException e) {
      LOG.logInfo(TAG, "Could not obtain file to read last response!");
    }

    return response;
  }

  private OutputStream openFileWriteStream() {
    OutputStream response = null;
    FileOutputStream fOut = null;
    try {
      // MODE_PRIVATE replaces any earlier content and keeps the file private to this app.
      fOut = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
      response = fOut;
    } catch (FileNotFoundException e) {
      LOG.logWarning(TAG, "Could not save file {0}!", mFileName);
    }
    return response;
  }

  /**
   * A null object is ignored, and any failure while writing is logged, not thrown, so callers
   * cannot tell whether the save happened.
   */
  public void save(T objectToSave) {
    if(objectToSave != null) {
      OutputStream outputStream = openFileWriteStream();

      if(outputStream != null) {
        ObjectOutputStream oos = null;
        try {
          oos = new ObjectOutputStream(outputStream);
          oos.writeObject(objectToSave);
          LOG.logDebug(TAG, "Object: {0} has been successfully written to file.", Utils.toJson(objectToSave));
        } catch (Throwable e) {
          LOG.logError(TAG, "Error occurred while saving the object!");
          LOG.logThrowable(TAG, e);
        } finally {
          Utils.closeStream(outputStream);
          Utils.closeStream(oos);
        }
      }
    }
  }

  public void delete() {
    boolean wasDeleted = mContext.deleteFile(mFileName);
    if (!wasDeleted) {
      LOG.logWarning(TAG, "{0} file could not be deleted!", mFileName);
    } else {
      LOG.logWarning(TAG, "{0} file was deleted.", mFileName);
    }
  }

  /**
   * Returns null when the file is missing or cannot be read or deserialized. The cast is
   * unchecked, so a wrong stored type shows up only where the caller uses the result.
   */
  public T load() {
    final InputStream input = openFileReadStream();
    if(input != null) {
      ObjectInputStream objectInputStream = null;
      try {
        objectInputStream = new ObjectInputStream(input);
        final Object object = objectInputStream.readObject();
        LOG.logDebug(TAG, "Object {0} has been loaded from file.", Utils.toJson(object));
        return (T) object;
      }catch (Throwable e) {
            LOG.logThrowable(TAG, e);
      } finally {
        Utils.closeStream(objectInputStream);
        Utils.closeStream(input);
      }
    }
    return null;
  }

  /**
   * Getter of file name which used for {@link java.io.ObjectOutputStream} and {@link java.io.ObjectInputStream}
   *
   * @return returns name of file that used during Object serialization to store last response
   */
  public String getFileName() {
    return mFileName;
  }

  /**
   * Setter of file name which used for ObjectOutputStream.
   *
   * @param fileName Sets name of file that used during Object serialization to store last response
   */
  public void setFileName(String fileName) {
    // Later save, load and delete calls use the new name; the file under the old name is left in
    // place.
    this.mFileName = fileName;
  }

}
