package com.rentavik.lib.network.beans.cookie;

import java.util.Collection;

/**
 * Interface for parsing and creation of Cookie holders on base of Cookie Storage.
 * 
 */
public interface ICookieStorage {
	/**
	 * Returns non-expired cookie holder objects from cookie storage.
	 * 
	 * @return collection of valid cookies.
	 */
	Collection<CookieHolderWrapper> getValidCookies();

	/**
	 * Analyzes specified collection of cookies and updates/creates new instance of
	 * cookie holder in storage.
	 * 
	 * @param newCookies
	 *          list of new incoming cookies.
	 */
	void processCookies(Collection<CookieHolder> newCookies) throws Exception;
}
