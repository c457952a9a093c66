package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.rentavik.lib.cache.CacheManager;
import com.rentavik.lib.cache.ICache;
import com.rentavik.lib.network.TimeoutManager;
import com.rentavik.lib.service.SdCardWatchingService;
import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Cache for images. The cached resources are CACHE in memory soft references map and storage files.
 */
public final class ImageCache implements ICache<Bitmap>, ServerConfigurationService.IServerConfigurable {

    private static final String TAG = ImageCache.class.getSimpleName();

    private static ImageCache sInstance;

    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Keys are image URLs. A cleared soft reference leaves its key in the map, and getResource
     * treats that entry as a miss.
     */
    private static final HashMap<String, SoftReference<Bitmap>> CACHE = new HashMap<String, SoftReference<Bitmap>>();

    private static final String RENTAVIK_IMAGE_CACHE_DIR_NAME = "rentavikImageCache";

    /** This object is synch point for the image cache. */
    static final Object LOCK = new Object();

    /*
     * Holds cache directory object. Maybe it is either SD card or application data dir.
     */
    @SuppressWarnings("boxing")
    static File sCacheDir;

    /** Flag which determine using or not using 'in-memory' cache. */
    private static volatile boolean sUseMemoryCache = true;

    /** 24 days. */
    private static final long TIME_TO_LIVE = 2073600000;

    /**
     * Default lifetime of 2,073,600,000 ms (24 × 86,400,000). configure() may replace it from the
     * "imgcachettl" server setting.
     */
    private static final DayBasedCacheTimer CACHE_TIME = new DayBasedCacheTimer(TIME_TO_LIVE);

    private static final String IMAGE_CACHE_TTL = "imgcachettl";

    private ImageCache(Context context) {
        ServerConfigurationService.addRecipient(this);
        // Let's use external storage and write temp image files if we can and if we can't use internal one.
        boolean card = Utils.canWriteToSDCard();
        // The application context outlives activities, so the cache directory and SD card listener
        // do not depend on the caller's Activity.
        context = context.getApplicationContext();
        initCacheDir(card, context);
        // Now let's listen if SD card changes availability. And if it is, cache would start use SD card
        // to CACHE downloaded images.
        SdCardWatchingService.addNotificationListener(new SDCardListener(context));

        // Registering cache in the cache manager.
        CacheManager.registerCache(this);
    }

    @SuppressWarnings("boxing")
    static void initCacheDir(boolean card, Context context) {
        if (context != null) {
            sCacheDir = card ? new File(Environment.getExternalStorageDirectory(),
                    RENTAVIK_IMAGE_CACHE_DIR_NAME) : new File(context.getCacheDir(), RENTAVIK_IMAGE_CACHE_DIR_NAME);
            LOG.logDebug(TAG, "Image cache directory is : {0}", sCacheDir);
            createCacheDirectoryIfNeed();
        }
    }

    private static void createCacheDirectoryIfNeed() {
        // A failed mkdirs is only logged. Writing a file into the missing directory later throws,
        // and getBitmap catches that.
        if (!sCacheDir.exists() && !sCacheDir.mkdirs()) {
            LOG.logDebug(TAG, "Could not create cache directory : {0} !", sCacheDir);
        }
    }

    /**
     * @return Directory where we store files.
     */
    @Override
    @SuppressWarnings("boxing")
    public File getCacheDir() {
        return sCacheDir;
    }

    /**
     * Gets image content from passed image url. If it was not in file cache, gets this
     * image from the internet and write to the file cache. Otherwise gets photo from file cache.
     *
     * @param url - image source url.
     */
    private Bitmap getBitmap(String url) {
        // The whole load, including the network download, holds LOCK, so only one image loads at a
        // time and no two threads write the same file.
        synchronized (LOCK) {
            // The file name is the URL's hash code and may be negative, for example "-1234". URLs
            // with equal hash codes share one file.
            String filename = String.valueOf(url.hashCode());
            // Make sure the cache directory exists.
            createCacheDirectoryIfNeed();
            File file = new File(sCacheDir, filename);
            // Try load from file cache.
            Bitmap img = readFromFile(file);
            if (img != null) {
                LOG.logInfo(TAG, "Image {0} loaded from file cache.", url);
            } else {
                // If the bitmap was not in file cache - download it from Internet.
                try {
                    LOG.logInfo(TAG, "Image {0} is loading from internet.", url);
                    // This is null for a non-200 response or a zero-length body. In that case no
                    // file is created and null is returned.
                    InputStream is = openStream(url);
                    if (is != null) {
                        try {
                            OutputStream os = new FileOutputStream(file);
                            try {
                                Utils.writeToOutput(is, os);
                            } finally {
                                os.close();
                            }
                        } finally {
                            is.close();
                        }
                        // Integer division, so 51,300 bytes logs as 50KB.
                        LOG.logInfo(TAG, "{0}KB loaded.", (file.length() / 1024));
                        // Now try load image from newly created file.
                        img = readFromFile(file);
                    }
                } catch (SocketTimeoutException e) {
                    LOG.logError(TAG, "Could not read image data in specified {0} timeout!",
                            TimeoutManager.getConnectTimeout());
                } catch (IOException e) {
                    LOG.logError(TAG, "Could not open stream to read image! Check your connection.");
                } catch (Exception ex) {
                    LOG.logError(TAG, ex.getMessage());
                }
            }
            return img;
        }
    }

    private static InputStream openStream(String url) throws IOException {
        InputStream is = null;

        HttpResponse resp = Utils.makeGetRequest(url);

        int code = resp.getStatusLine().getStatusCode();
        HttpEntity entity = resp.getEntity();
        if (code != HttpStatus.SC_OK) {
            LOG.logWarning(TAG, "Can not download image {0}, response code is {1}", url, code);
        } else {
            if (entity.getContentLength() == 0) {
                LOG.logWarning(TAG, "Image size is 0 - will not serve the image.");
            } else {
                is = entity.getContent();
            }
        }
        return is;
    }

    private static Bitmap readFromFile(File file) {
        Bitmap bitmap = null;
        try {
            // A missing file reports 0. Then 0 + TTL is below the current time, so the expired
            // branch runs, and the zero check skips the delete.
            long millisecond = file.lastModified();
            Long ttl = CACHE_TIME.get();
            // Fresh only if modified within the TTL. A file written 10 days ago is served under
            // the 24-day default. Older files are deleted.
            if (System.currentTimeMillis() < (millisecond + ttl)) {
                BitmapFactory.Options options = createDecodeParameters();
                InputStream in = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
                LOG.logDebug(TAG, "Loaded image size: {0}KB.", (file.length() / 1024));
            } else if ((millisecond != 0) && !file.delete()) {
                LOG.logDebug(TAG, "Could not delete file  ''{0}''. Temp directory is {1}", file, sCacheDir);
            }
        } catch (FileNotFoundException ex) {
            LOG.logDebug(TAG, "No cached image file with {0} name.", file);
        } catch (IOException ex) {
            LOG.logDebug(TAG, "Could not close cached image file {0}.", file);
        }

        return bitmap;
    }

    private static BitmapFactory.Options createDecodeParameters() {
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        // Let's ignore dithering.
        bfOptions.inDither = false;
        // 32 KB scratch buffer for the decoder.
        bfOptions.inTempStorage = new byte[32 * 1024];
        return bfOptions;
    }

    /**
     * Removes CACHE.
     *
     * @param cleanTempDir - if this flag is <code>true</code> the cache temp dir will be deleted as well.
     *            Otherwise it will be left untouched.
     */
    public void clearCache(boolean cleanTempDir) {
        // The memory map is cleared only while the memory cache is enabled. The directory is
        // deleted only after its files, and getBitmap recreates it on the next load.
        synchronized (LOCK) {
            // Clean memory cache.
            if (isUseMemoryCache()) {
                LOG.logDebug(TAG, "Cleaning images memory cache...");
                CACHE.clear();
                LOG.logDebug(TAG, "Cleared.");
            }
            // Clean temp directory if it needed.
            if (cleanTempDir) {
                LOG.logDebug(TAG, "Cleaning images files cache...");
                File[] fileNames = sCacheDir.listFiles();
                if ((null != fileNames) && (0 != fileNames.length)) {
                    deleteCachedFiles(fileNames);
                    if (!sCacheDir.delete()) {
                        LOG.logDebug(
                                TAG,
                                "Could not delete cache directory: {0} because of some cached files could not be deleted.",
                                sCacheDir);
                    }
                    LOG.logDebug(TAG, "Cleared {0} image files.", fileNames.length);
                } else {
                    LOG.logDebug(TAG, "No cached image files.");
                }
            }
        }
    }

    private void deleteCachedFiles(File[] fileNames) {
        for (File file : fileNames) {
            if (!file.delete()) {
                LOG.logDebug(TAG, "Could not delete cached image file: {0} !", file.getAbsoluteFile());
            }
        }
    }

    /**
     * Synchronized on the class, not on LOCK. This only guards against creating two instances.
     */
    static synchronized void initCache(Context ctx) {
        if (sInstance == null) {
            sInstance = new ImageCache(ctx);
        }
    }

    /**
     * Returns the instance of the cache.
     */
    public static ImageCache getInstance() {
        // Returns null until initCache or getInstance(Context) has run.
        if (sInstance == null) {
            LOG.logWarning(TAG, "Image cache is not initialized! Call ImageCache.initCache first!");
        }
        return sInstance;
    }

    public static ImageCache getInstance(Context currentContext) {
        if (sInstance == null) {
            LOG.logWarning(TAG, "Image cache is not initialized. Initializing...");
            initCache(currentContext);
        }
        return sInstance;
    }

    @Override
    public Bitmap getResource(String resourceId) {
        // The memory lookup and the insert take LOCK separately. Two threads may both miss, but
        // getBitmap serializes them, and the second reads the file the first wrote.
        Bitmap bmp = null;
        if (isUseMemoryCache()) {
            synchronized (LOCK) {
                bmp = CACHE.get(resourceId) != null ? CACHE.get(resourceId).get() : null;
                if (bmp != null) {
                    LOG.logInfo(TAG, "Image {0} loaded from memory cache.", resourceId);
                    return bmp;
                }
            }
        }

        bmp = getBitmap(resourceId);
        // The flag is checked again because it is volatile and may have changed during the load.
        if (isUseMemoryCache() && bmp != null) {
            synchronized (LOCK) {
                CACHE.put(resourceId, new SoftReference<Bitmap>(bmp));
            }
        }
        return bmp;
    }

    static boolean isUseMemoryCache() {
        return sUseMemoryCache;
    }

    static void setUseMemoryCache(boolean useMemoryCache) {
        sUseMemoryCache = useMemoryCache;
    }

    /**
     * The only way to get cache map.
     */
    public static Map<String, SoftReference<Bitmap>> getCache() {
        // This is the live map, not a copy. Access it while holding LOCK, as this class does.
        return CACHE;
    }

    /**
     * Class for SD card watching.
     */
    private static final class SDCardListener implements SdCardWatchingService.IWatcherNotificator {

        private final WeakReference<Context> mAppContext;

        private SDCardListener(Context appContext) {
            mAppContext = new WeakReference<Context>(appContext);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void notifySdCardStateChanged(boolean action) {
            // Now let's direct the cache to use SD card to download images
            synchronized (LOCK) {
                // true selects the external storage directory and false selects the application
                // cache directory.
                initCacheDir(action, mAppContext.get());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConstantRecepient() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configure(Map<String, Object> configurationData) {
        LOG.logDebug(TAG, "Confuiring ImageCache with params: {0}", configurationData);
        // A non-String value for this key throws ClassCastException.
        String newTtl = (String) configurationData.get(IMAGE_CACHE_TTL);
        CACHE_TIME.setNewTTLValue(newTtl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getTtl() {
        return CACHE_TIME.get();
    }

    @Override
    public void release() {
        // Clearing instance and cache directory.
        sInstance = null;
        // After release, getInstance() returns null until initCache runs again.
        sCacheDir = null;
    }
}
