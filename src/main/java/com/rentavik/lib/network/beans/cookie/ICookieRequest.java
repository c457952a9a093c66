package com.rentavik.lib.network.beans.cookie;

/**
 * In order to obtain list of valid cookies and set them into HTTP connection,
 * implement this type.
 * 
 */
public interface ICookieRequest {
	/**
	 * Retrieves cookies from the cookie manager and sets them into the HTTP
	 * connection.
	 */
	void setValidCookies();
}
