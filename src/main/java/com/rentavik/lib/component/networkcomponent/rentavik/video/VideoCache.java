/*
 * Process-wide store of precached video files. initCache must run before getInstance returns
 * anything but null. hasFileInCache maps a URL or key to a file name and reports whether that file
 * exists, and cacheVideo fills the file on a background thread. A download goes to a temporary
 * file that is renamed only when it is complete, so a file found in the cache is never a partial
 * download.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.content.Context;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Video files downloaded ahead of showing (precache), kept in the app's cache directory under a name made from
 * the caching key (or the URL when there is no key).
 */
public final class VideoCache {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "VideoCache";

    private static VideoCache sInstance;

    private final File mDir;

    /**
     * Holds the names of files being downloaded now, guarded by its own lock, so two calls for the
     * same file cannot start two downloads.
     */
    private final Set<String> mLoading = new HashSet<String>();

    private VideoCache(Context context) {
        mDir = new File(context.getCacheDir(), "rentavikVideo");
        mDir.mkdirs();
    }

    /**
     * Only the application context is kept, so the singleton does not hold on to an activity.
     */
    public static synchronized void initCache(Context context) {
        if (sInstance == null) {
            sInstance = new VideoCache(context.getApplicationContext());
        }
    }

    public static synchronized VideoCache getInstance() {
        return sInstance;
    }

    private File fileFor(String url, String key) {
        // The key takes precedence over the URL, and the file name is the hex of its hash code:
        // key "abc" has hash 96354 and becomes 17862.video. toHexString writes a negative hash as
        // eight hex digits with no sign.
        String name = key != null ? key : url;
        return new File(mDir, Integer.toHexString(name.hashCode()) + ".video");
    }

    /** @return the path of the cached file, or null when the video is not cached */
    public String hasFileInCache(String url, String key) {
        File file = fileFor(url, key);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** Downloads the video in the background, unless it is already being downloaded. */
    public void cacheVideo(final String url, final String key) {
        final File target = fileFor(url, key);
        synchronized (mLoading) {
            // add returns false when the name is already present, so a second request made during
            // a download returns at once.
            if (!mLoading.add(target.getName())) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(target.getPath() + ".part");
                try {
                    // The system may clear the cache directory while the app runs.
                    mDir.mkdirs();
                    HttpResponse response = Utils.makeGetRequest(url);
                    HttpEntity entity = response.getEntity();
                    // Any status other than 200, or an empty entity, leaves nothing written and
                    // the video uncached.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
                        InputStream in = entity.getContent();
                        OutputStream out = null;
                        try {
                            out = new FileOutputStream(temp);
                            byte[] buffer = new byte[8192];
                            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            Utils.closeStream(in);
                            Utils.closeStream(out);
                        }
                        if (!temp.renameTo(target)) {
                            LOG.logWarning(TAG, "Can not store video {0}", url);
                        }
                    }
                } catch (Exception e) {
                    LOG.logWarning(TAG, "Can not download video {0}: {1}", url, e.toString());
                    temp.delete();
                } finally {
                    // Removing the name in finally lets a later call retry a failed download.
                    synchronized (mLoading) {
                        mLoading.remove(target.getName());
                    }
                }
            }
        }, TAG).start();
    }
}
