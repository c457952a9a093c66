/*
 * Keeps a host provider's level-two server list, reading it as JSON from a private app file into
 * memory. The file counts as fresh for one day after its last modification. When it is stale or
 * absent, one request is started, and its callback writes the new list back to the file. getIpList
 * is the entry point, and it shares the in-memory list, the remembered cache File and mInProgress
 * with the callback.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class IpDownloader {

    /**
     * 86,400,000 ms; the cache file counts as fresh until its last-modified time plus this.
     */
    private static final long MILLISEC_IN_DAY = 24 * 60 * 60 * 1000;

    private static final List<String> EMPTY_ARRAY_LIST = new ArrayList<String>();

    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = IpDownloader.class.getSimpleName();

    final String mFileName;
    final String mUri;
    private final IHostProvider mHostProvider;
    private final List<String> mIpList;
    private Context mContext;
    private File mCacheFile;
    /**
     * True from issuing a download request until saveIPsToFile or a failure callback clears it, so
     * checks in between do not start a second request.
     */
    volatile boolean mInProgress;

    IpDownloader(
        Context context,
        String fileName,
        String serverUri,
        IHostProvider hostProvider
    ) {
        mFileName = fileName;
        mUri = serverUri;
        mHostProvider = hostProvider;
        mIpList = new ArrayList<String>();

        // Using application context here
        if (context != null) {
            mContext = context.getApplicationContext();
        } else {
            // With a null context, mContext stays null, so every later read, write and staleness
            // check logs and does nothing, and loadIpsIfNeed reports stale without requesting.
            LOG.logInfo(TAG, "Can't run server list update with null context.");
        }
    }

    /**
     * Method used to populate list of servers. After retrieving servers from the server
     * this methods must be called to make them persistent.
     *
     * @param listOfServers server addresses to be persisted into the file
     */
    void saveIPsToFile(String listOfServers) {
        try {
            // An empty string or an empty JSON array is not written, which keeps any earlier cache
            // file in place.
            if (!listOfServers.equals("") && !listOfServers.equals("[]")) {
                if (mContext != null) {
                    FileOutputStream fos = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fos);

                    try {
                        osw.write(listOfServers);
                        osw.flush();
                        osw.close();
                    } finally {
                        Utils.closeStream(fos);
                    }

                    // Remember the written file so the next staleness check measures age from this
                    // write.
                    mCacheFile = mContext.getFileStreamPath(mFileName);
                } else {
                    LOG.logInfo(TAG, "Can't save ip addresses with null context passed. Call updateList first!");
                }
            } else {
                LOG.logInfo(TAG, "Can't save ip addresses because of the servers list is empty!");
            }
        } catch (IOException e) {
            LOG.logThrowable(TAG, e);
        }

        // Cleared whether the write succeeded, was skipped or threw an IOException, so a later
        // stale check may request again.
        mInProgress = false;
    }

    /**
     * Read server list from cache file (if exists)
     */
    private List<String> readCachedList() {
        List<String> list = readList();

        if (!list.isEmpty()) {
            LOG.logDebug(TAG, "Retrieved {0} from cache ip file.", list);
            mIpList.addAll(list);
        } else {
            // Nothing cached, so check the age and start a download if needed; the caller still
            // gets the empty in-memory list this time.
            loadIpsIfNeed();
            LOG.logDebug(TAG, "Retrieved {0} because of stale ip file.", EMPTY_ARRAY_LIST);
        }

        // Returns the live in-memory list itself, not a copy as the fresh branch of getIpList
        // does.
        return mIpList;
    }

    private List<String> readList() {
        List<String> list = EMPTY_ARRAY_LIST;

        FileInputStream fIn = null;
        InputStreamReader isr = null;

        try {
            if (mContext == null) {
                LOG.logInfo(TAG, "Can't read list of addresses with null context passed. Call updateList first!");
            } else {
                fIn = mContext.openFileInput(mFileName);
                isr = new InputStreamReader(fIn);
                char[] inputBuffer = new char[1024];

                // Only what this single read returns, at most 1024 characters, reaches the JSON
                // parser.
                isr.read(inputBuffer);

                String readString = new String(inputBuffer);

                list = Utils.fromJsonToListOfStrings(readString);
            }
        } catch (IOException e) {
            // A missing file arrives here as FileNotFoundException, an IOException, and the empty
            // default list is returned.
            LOG.logDebug(TAG, "IP cache file not found. It might has not been created yet. "
                    + "It will be automatically created with new request to Rentavik server.");
        } finally {
            if (fIn != null) {
                Utils.closeStream(fIn);
            }
            if (isr != null) {
                Utils.closeStream(isr);
            }
        }

        return list;
    }

    private boolean loadIpsIfNeed() {
        boolean isActual = true;
        if (mContext == null) {
            isActual = false;
        } else {
            readCacheFile(mContext);

            // Without a known file, the age starts at 0, so expiry falls one day after the epoch
            // and every check finds it stale; File.lastModified also gives 0 for a remembered file
            // since deleted.
            long creationDate = (mCacheFile != null) ? mCacheFile.lastModified() : 0;
            long expirationDate = creationDate + MILLISEC_IN_DAY;

            // Example: a file written at 10:00 expires at 10:00 the next day; a check at 11:00
            // that day finds it stale and starts a request unless one is pending.
            if (System.currentTimeMillis() > expirationDate) {
                isActual = false;

                if (!mInProgress) {
                    LOG.logInfo(TAG, "Ip cache file is stale. Downloading actual...");
                    mInProgress = true;
                    RequestManager.makeIpListRequest(createRequestTO());
                } else {
                    LOG.logDebug(TAG, "Request of default Burslty servers is in progress...");
                }
            } else {
                LOG.logInfo(TAG, "Ip cache file is actual. Expiration date is: {0}", new Date(expirationDate));
            }
        }

        return isActual;
    }

    private RequestManager.RequestDataObject<String> createRequestTO() {
        // The owning host provider travels with the request, and the callback holds this
        // downloader so the result lands in saveIPsToFile.
        return new RequestManager.RequestDataObject<String>(
                mUri,
                null,
                HostsProviderManager.TAG,
                new IpListCallback(this),
                String.class,
                mHostProvider
        );
    }

    /**
     * Provides with list of servers that should be used to send requests to Rentavik.
     * If the cached list is stale returns {@link #EMPTY_ARRAY_LIST}.
     */
    List<String> getIpList() {
        LOG.logDebug(TAG, "Retrieving Burslty servers...");

        List<String> list;

        // With empty memory, load from the file, which may start a download. When memory is
        // non-empty but stale, drop it and return empty. When fresh, return a copy.
        if (mIpList.isEmpty()) {
            list = readCachedList();
        } else if (!loadIpsIfNeed()) {
            mIpList.clear();
            list = EMPTY_ARRAY_LIST;
            LOG.logDebug(TAG, "Retrieved {0} because of stale ip file.", EMPTY_ARRAY_LIST);
        } else {
            LOG.logDebug(TAG, "Retrieved {0} from ip file cache.", mIpList);
            list = new ArrayList<String>(mIpList);
        }

        return list;
    }

    /**
     * Looks up the cache file and remembers it if it exists
     */
    private void readCacheFile(Context ctxt) {
        // Only an existing file replaces mCacheFile; otherwise the previously remembered File is
        // kept.
        File cache = ctxt.getFileStreamPath(mFileName);
        if (cache.exists()) {
            mCacheFile = cache;
        }
    }

    private static class IpListCallback extends DefaultRequestCallback<String> {

        private final IpDownloader mIpService;

        IpListCallback(IpDownloader ipService) {
            mIpService = ipService;
        }

        @Override
        public void onFailInBackground(String processResult) {
            LOG.logWarning(TAG, "Could not download server ip list. Using default.");
            // Clearing the flag lets the next stale check retry the download.
            mIpService.mInProgress = false;
        }

        @Override
        public void onSuccessInBackground(String processResult) {
            mIpService.saveIPsToFile(processResult);
        }

        @Override
        public void onNoConnection() {
            mIpService.mInProgress = false;
        }

    }

}
