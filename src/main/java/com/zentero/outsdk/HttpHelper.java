/*
 * Small HTTP client for form posts and file downloads over HttpURLConnection. Before each request,
 * detectProxy rewrites the shared proxy field and uses the system proxy only on mobile networks,
 * so concurrent calls on one instance share that field. Both methods use 30-second connect and
 * read timeouts, print IOExceptions instead of throwing them, and signal failure through the
 * return value: null from post, false from download.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class HttpHelper {
	Context                        context     = null;
	private int                    connectTimeout = 30000;

	private int                    readTimeout = 30000;

	Proxy                          proxy       = null;

	public HttpHelper(Context context) {
		this.context = context;
	}

	/**
	 * Resets proxy first so a proxy found on an earlier mobile connection is not reused on Wi-Fi,
	 * or when no network is active and getActiveNetworkInfo returns null.
	 */
	private void detectProxy() {
		proxy = null;
		NetworkInfo networkinfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isAvailable()
				&& networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String s = android.net.Proxy.getDefaultHost();
			int i = android.net.Proxy.getDefaultPort();
			// With no default proxy host, the connection goes direct.
			if (s != null) {
				InetSocketAddress inetsocketaddress = new InetSocketAddress(s,
						i);
				proxy = new Proxy(java.net.Proxy.Type.HTTP, inetsocketaddress);
			}
		}
	}

	public final String post(String requestData, String urlString) {
		detectProxy();
		ArrayList<NameValuePair> arraylist = new ArrayList<NameValuePair>();
		// The whole payload travels as a single form field named requestData, URL-encoded as
		// UTF-8.
		arraylist.add(new BasicNameValuePair("requestData", requestData));
		HttpURLConnection urlconnection = null;
		String response = null;
		try {
			UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(
					arraylist, "utf-8");
			URL url = new URL(urlString);
			if (proxy != null)
				urlconnection = (HttpURLConnection) url
						.openConnection(proxy);
			else
				urlconnection = (HttpURLConnection) url.openConnection();
			urlconnection.setConnectTimeout(connectTimeout);
			urlconnection.setReadTimeout(readTimeout);
			urlconnection.setDoOutput(true);
			urlconnection.addRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=utf-8");
			urlconnection.connect();
			OutputStream outputstream = urlconnection.getOutputStream();
			urlencodedformentity.writeTo(outputstream);
			outputstream.flush();
			// Reading the input stream waits for the reply; any IOException here, including one
			// for an HTTP error status, leaves response null.
			response = StreamUtil.readAll(urlconnection.getInputStream());
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} finally {
			// 建立连接之前出错时没有连接可断开
			if (urlconnection != null)
				urlconnection.disconnect();
		}
		return response;
	}

	public final boolean download(String urlString, String path) {
		boolean flag = false;
		detectProxy();
		boolean flag1;
		HttpURLConnection urlconnection = null;
		InputStream inputstream = null;
		FileOutputStream fileoutputstream = null;
		try {
			URL url = new URL(urlString);
			if (proxy != null)
				urlconnection = (HttpURLConnection) url.openConnection(proxy);
			else
				urlconnection = (HttpURLConnection) url.openConnection();
			urlconnection.setConnectTimeout(connectTimeout);
			urlconnection.setReadTimeout(readTimeout);
			urlconnection.setDoInput(true);
			urlconnection.connect();
			inputstream = urlconnection.getInputStream();
			File file = new File(path);
			// createNewFile returns false for an existing file, and FileOutputStream then
			// truncates it, so an earlier download at the same path is overwritten.
			file.createNewFile();
			fileoutputstream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int i;
			do {
				i = inputstream.read(buffer);
				// read returns -1 at end of stream; a zero-length read also ends the copy.
				if (i <= 0)
					break;
				fileoutputstream.write(buffer, 0, i);
			} while (true);
			// Because these closes run before flag1 is set, a failed close also counts as a failed
			// download; the finally block closes again, which does nothing for streams already
			// closed.
			fileoutputstream.close();
			inputstream.close();
			flag1 = true;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			// flag is always false here, so any IOException makes download return false.
			flag1 = flag;
		} finally {
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException e) {
				}
			if (inputstream != null)
				try {
					inputstream.close();
				} catch (IOException e) {
				}
			if (urlconnection != null)
				urlconnection.disconnect();
		}
		return flag1;
	}
}
