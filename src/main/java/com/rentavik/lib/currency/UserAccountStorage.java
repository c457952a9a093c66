/*
 * Persists UserAccount objects with Java serialization in the app's private files, one file per
 * account. The file name is the prefix plus Utils.sha1 over "pubId/userId". setContext must run
 * before any save, load or listing, because each of those uses the stored context. Saving and
 * loading are serialized on the singleton. Listing filters the app's files by the prefix, so only
 * these account files are returned.
 */
package com.rentavik.lib.currency;

import android.content.Context;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each account in a private file of the application (one file per publisher and user),
 * so the files can be handed to a backup agent.
 */
public class UserAccountStorage {

    private static final String TAG = "UserAccountStorage";
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String PREFIX = "rentavik_currency_";
    private static final UserAccountStorage INSTANCE = new UserAccountStorage();

    /**
     * Volatile so a context set on one thread is seen by saves and loads on other threads.
     */
    private volatile Context mContext;

    public static UserAccountStorage getInstance() {
        return INSTANCE;
    }

    /** Sets the context whose private files hold the accounts. */
    public void setContext(final Context context) {
        // Keeping the application context means no Activity is held by this singleton; a null
        // context throws NullPointerException here.
        mContext = context.getApplicationContext();
    }

    static String fileName(final AccountInfo account) {
        // The "/" separator keeps publisher "ab" with user "c" apart from publisher "a" with user
        // "bc".
        return PREFIX + Utils.sha1(account.getPubId() + "/" + account.getUserId(), "");
    }

    public synchronized void saveAccount(final UserAccount account) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(mContext.openFileOutput(fileName(account), Context.MODE_PRIVATE));
            // Locks the account while writing, so no currency can be added to its map in the
            // middle of serialization.
            synchronized (account) {
                out.writeObject(account);
            }
        } catch (final Exception e) {
            LOG.logThrowable(TAG, e);
        } finally {
            Utils.closeStream(out);
        }
    }

    /** @return the saved account, or a new empty one. */
    public synchronized UserAccount loadAccount(final String pubId, final String userId) {
        final UserAccount fresh = new UserAccount(pubId, userId);
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(mContext.openFileInput(fileName(fresh)));
            return (UserAccount) in.readObject();
        } catch (final Exception e) {
            return fresh;
        } finally {
            Utils.closeStream(in);
        }
    }

    public String[] getFileNames() {
        final List<String> names = new ArrayList<String>();
        for (final String name : mContext.fileList()) {
            if (name.startsWith(PREFIX)) {
                names.add(name);
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
