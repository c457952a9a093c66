/*
 * Hostname check that hands every decision to the platform's default HTTPS hostname verifier; the
 * stored HttpHelper reference plays no part in verification.
 */
package com.zentero.outsdk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
	final HttpHelper client;

	AcceptAllHostnameVerifier(HttpHelper httphelper) {
		client = httphelper;
	}

	@Override
	public final boolean verify(String s, SSLSession sslsession) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(s,
				sslsession);
	}
}
