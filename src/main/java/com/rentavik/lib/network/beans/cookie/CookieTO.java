package com.rentavik.lib.network.beans.cookie;

/**
 * Transfer object for keeping cookie data. Used by CookiePersistanceManager class.
 * 
 */
final class CookieTO {

	/**
	 * Name of the cookie.
	 */
	private final String mName;
	/**
	 * Cookie value as JSON string.
	 */
	private final String mCookieContent;
	/**
	 * Expiration time.
	 */
	private final Long mExpires;

	/**
	 * name is the database key, cookieString is the JSON form of a CookieHolder, and expires is an
	 * absolute time in epoch milliseconds.
	 */
	CookieTO(final String name, final String cookieString, final Long expires) {
		mName = name;
		mCookieContent = cookieString;
		mExpires = expires;
	}

	/**
	 * @return the name
	 */
	String getName() {
		return mName;
	}

	/**
	 * @return the cookieContent
	 */
	String getCookieContent() {
		return mCookieContent;
	}

	/**
	 * @return the expires
	 */
	Long getExpirationTime() {
		return mExpires;
	}
}
