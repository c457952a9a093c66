package com.rentavik.lib.network.beans.cookie;

import java.util.Date;

/**
 * Supposed to be used for keeping cookie holder objects with the cookie max age
 * set to the time of storing cookie in the system in the cookie manager.
 * 
 */
public final class CookieHolderWrapper {

	private final CookieHolder mCookie;

	private long mExpirationTime;

	CookieHolderWrapper(final CookieHolder cookie, final long expires) {
		mCookie = cookie;
		mExpirationTime = expires;
	}

	CookieHolderWrapper(CookieHolder cookie) {
		// The expiry is counted from the moment this wrapper is built, not from when the cookie
		// was received.
		this(cookie, extendLifetime(cookie.getMaxage().intValue()));
	}

	/**
	 * Converts a max age in seconds into an absolute expiry in epoch milliseconds. maxAge is a
	 * long, so the multiply is done in long. For example, 3600 gives now + 3,600,000.
	 */
	private static long extendLifetime(long maxAge) {
		return (1000 * maxAge) + System.currentTimeMillis();
	}

	public CookieHolder getCookie() {
		return mCookie;
	}

	public long getExpirationTime() {
		return mExpirationTime;
	}

	/**
	 * recalculates expiration time
	 * 
	 * @param maxAge
	 *          new max age of the cookie in seconds.
	 */
	void setNewMaxAge(final int maxAge) {
		mCookie.setMaxage(maxAge);
		mExpirationTime = extendLifetime(maxAge);
	}

	/**
	 * Only the cookie counts for hash and equality. Two wrappers of the same cookie with different
	 * expiry times are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mCookie == null) ? 0 : mCookie.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CookieHolderWrapper other = (CookieHolderWrapper) obj;
		if (mCookie == null) {
			if (other.mCookie != null)
				return false;
		} else if (!mCookie.equals(other.mCookie))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CookieHolderWrapper [cookie=" + mCookie + ", expirationTime="
				+ new Date(mExpirationTime) + "]";
	}

}
