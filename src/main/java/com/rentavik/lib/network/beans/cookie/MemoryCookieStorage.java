package com.rentavik.lib.network.beans.cookie;

import com.rentavik.lib.util.LoggerExt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cookie storage, which stores cookies in memory.
 * 
 */
public final class MemoryCookieStorage implements ICookieStorage {

	private static final String TAG = "MemoryCookieStorage";
	@SuppressWarnings("javadoc")
	private static final LoggerExt LOG = LoggerExt.getInstance();
	/**
	 * Lock for providing thread-safe access to the inner state of cookie storage.
	 */
	private final Object mLock = new Object();
	/**
	 * Container for storing cookie holders in memory.
	 */
	private final Map<String, CookieHolderWrapper> mCookies = new HashMap<String, CookieHolderWrapper>(
			66);

	/**
	 * Constructor initializes cookie storage with cookies from specified
	 * collection.
	 * 
	 * @param initialCookies
	 *          collection of initial cookies from external storage.
	 */
	public MemoryCookieStorage(Collection<CookieHolderWrapper> initialCookies) {
		// Null entries are skipped. A later wrapper with the same name replaces an earlier one. No
		// lock is taken because the map is not yet shared.
		if ((initialCookies != null) && !initialCookies.isEmpty()) {
			for (CookieHolderWrapper cookieWrp : initialCookies) {
				if (cookieWrp != null) {
					mCookies.put(cookieWrp.getCookie().getName(), cookieWrp);
				}
			}
		}
		LOG.logDebug(TAG, "Initialization completed.");
	}

	@SuppressWarnings("boxing")
	@Override
	public Collection<CookieHolderWrapper> getValidCookies() {
		synchronized (mLock) {
			// Expired entries are purged on every read. A copy is returned, so callers iterate
			// without holding the lock.
			deleteInvalidCookies();
			return !mCookies.isEmpty() ? new ArrayList<CookieHolderWrapper>(
					mCookies.values()) : Collections.<CookieHolderWrapper> emptyList();
		}
	}

	/**
	 * Callers must hold mLock. The comparison is strict, so a cookie expiring exactly at
	 * currentTime is kept.
	 */
	@SuppressWarnings("boxing")
	private void deleteInvalidCookies() {
		/*
		 * Delete invalid cookies.
		 */
		long currentTime = System.currentTimeMillis();
		if (!mCookies.isEmpty()) {
			Iterator<Map.Entry<String, CookieHolderWrapper>> iterator = mCookies
					.entrySet().iterator();
			while (iterator.hasNext()) {
				CookieHolderWrapper cookieWrp = iterator.next().getValue();
				if (cookieWrp.getExpirationTime() < currentTime) {
					LOG.logDebug(TAG, "Cookie expired: {0}. Expiration time: {1}",
							cookieWrp.getCookie(), new Date(cookieWrp.getExpirationTime()));
					iterator.remove();
				}
			}
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public void processCookies(Collection<CookieHolder> newCookies)
			throws Exception {
		// A null list is rejected, but null elements inside it are skipped.
		if (newCookies == null) {
			throw new IllegalArgumentException(
					"Cannot process null-referenced list of cookies.");
		}

		if (!newCookies.isEmpty()) {
			synchronized (mLock) {
				/*
				 * Put new/fresh cookie holder to the storage replacing old one with the
				 * same name.
				 */
				for (CookieHolder cookie : newCookies) {
					if (cookie != null) {
						// Each incoming cookie gets a fresh expiry from now. It replaces any
						// stored cookie of the same name, even one that has not expired.
						CookieHolderWrapper newCookieWrp = new CookieHolderWrapper(
								cookie);
						CookieHolderWrapper prevCookieWrp = mCookies.put(cookie.getName(),
								newCookieWrp);
						if (prevCookieWrp != null) {
							LOG.logDebug(TAG, "Cookie updated: {0}. Expiration time: {1}",
									cookie, new Date(newCookieWrp.getExpirationTime()));
						} else {
							LOG.logDebug(TAG, "New cookie added: {0}. Expiration time: {1}",
									cookie, new Date(newCookieWrp.getExpirationTime()));
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the cookie from the storage using specified cookie name as key.
	 * 
	 * @param cookieName
	 *          name (key) of the cookie to delete.
	 */
	public void deleteCookie(final String cookieName) {
		if (cookieName != null) {
			synchronized (mLock) {
				mCookies.remove(cookieName);
			}
		}
	}

	/**
	 * Clean cookie storage by removing all cookies from it. This will not clear
	 * external storage.
	 */
	public void clear() {
		synchronized (mLock) {
			mCookies.clear();
		}
	}
}
