/*
 * Fetches an image in the background, either from an optional cache keyed by the URL or straight
 * from the network, scales it by a factor and reports the result to the callback on the UI thread.
 * performInBackground returns null when offline or when no image is obtained, and onPostExecute
 * turns that null into onFailUi(null) and any bitmap into onSuccessUi. The cache and scale are
 * read during the background step, so they need to be set before the task runs.
 */
package com.rentavik.lib.network.request;

import android.graphics.Bitmap;

import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.persistance.IResourse;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

/**
 * Performs image fetching from remote server
 * and makes some additional stuff like scaling suggested
 * image size and passing this to a callback object
 *
 */
public class ImageFetchTask extends SafeAsyncTask<Bitmap> {

    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    private static final String TAG = ImageFetchTask.class.getSimpleName();

    private final IRequestCallback<Bitmap> mCallback;
    private final Utils.DebugWrapper mDebugger;
    private float mScale = 1f;
    private IResourse<Bitmap> mCache;

    public ImageFetchTask(String imageUrl, IRequestCallback<Bitmap> callback) {
        super();
        // The image URL is kept as the task's host, serving both as cache key and as download
        // address.
        setHost(imageUrl);
        mCallback = callback;
        mDebugger = Utils.DebugWrapper.getDebugger(TAG);
    }

    @Override
    protected Bitmap performInBackground() {
        // Installs the worker thread's exception handler and records the thread name that
        // onPostExecute restores.
        super.performInBackground();
        final Bitmap result;
        if (!RequestManager.isOnline()) {
            result = null;
        } else {
            if (Constants.IS_DEBUG_MODE) {
                LOG.logDebug(TAG, "Memory state before loading image:");
                mDebugger.logAll();
            }
            // With a cache set, nothing is downloaded here directly; a null from the cache ends as
            // a failure.
            if (mCache != null) {
                final Bitmap resource = mCache.getResource(getHost());
                result = scaleImage(resource);
            } else {
                result = scaleImage(Utils.getBitmapByUrl(getHost()));
            }
        }
        return result;
    }

    private Bitmap scaleImage(Bitmap image) {
        final Bitmap result;
        if (image == null) {
            result = null;
        } else {
            // Sizes are truncated to int: a scale of 0.5 on a 101x60 image gives 50x30.
            final int newWidth = (int) (mScale * image.getWidth());
            final int newHeight = (int) (mScale * image.getHeight());
            result = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (Constants.IS_DEBUG_MODE) {
            LOG.logDebug(TAG, "Memory state after loading image:");
            mDebugger.logAll();
        }
        // Without a callback the result is simply dropped.
        if (mCallback != null) {
            if (result != null) {
                mCallback.onSuccessUi(result);
            } else {
                mCallback.onFailUi(null);
            }
        }
    }

    public void setCache(IResourse<Bitmap> cache) {
        mCache = cache;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

}
