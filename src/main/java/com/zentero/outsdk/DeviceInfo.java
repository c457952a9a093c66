package com.zentero.outsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public final class DeviceInfo {
	private TelephonyManager telephonyManager;
	LocationManager locationManager;
	Location lastLocation;
	Handler handler;

	public DeviceInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		handler = new Handler();
	}

	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())
							&& !(inetAddress.getHostAddress().toString()
									.equals("null"))
							&& inetAddress.getHostAddress() != null) {
						return inetAddress.getHostAddress().toString().trim();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.e("WifiPreference IpAddress", ex.toString());
		}
		return "";
	}

	public static String getMacAddress() {
		String result = "";
		String Mac_str = null;
		try {

			if (new File("sys/class/net/wlan0/address").exists()) {
				FileInputStream fin = new FileInputStream("sys/class/net/wlan0/address");

				byte[] buffer = new byte[8192];
				int byteCount;
				try {
					byteCount = fin.read(buffer);
				} finally {
					fin.close();
				}

				if (byteCount > 0) {
					Mac_str = new String(buffer, 0, byteCount, "utf-8");
				}
			}

			if (Mac_str == null || Mac_str.length() == 0) {
				FileInputStream fin = new FileInputStream("sys/class/net/eth0/address");

				byte[] buffer = new byte[8192];
				int byteCount;
				try {
					byteCount = fin.read(buffer);
				} finally {
					fin.close();
				}
				if (byteCount > 0) {
					Mac_str = new String(buffer, 0, byteCount, "utf-8");
				}
			}

			if (Mac_str == null || Mac_str.length() == 0) {
				return "";
			}
		} catch (Exception e) {
			LogUtil.w("RiskInfoUtil", "Exception", e);

			return "";
		}

		result = Mac_str;

		if (TextUtils.isEmpty(result)) {
			result = "";
		}

		return result;
	}

	public final String getPhoneNumber() {
		String result = telephonyManager.getLine1Number();
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}

	public final void getLocation(LocationListener listener) {
		try {
			if (locationManager == null) {
				listener.onLocationResult(null, this);
				return;
			}

			LogUtil.d("RiskInfoUtil",
					"isProviderEnabled="
							+ locationManager
									.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				requestLocationUpdate(listener);
			} else {
				long locationTime = location.getTime();
				long currentTime = System.currentTimeMillis();
				long pastTime = currentTime - locationTime;
				LogUtil.d("RiskInfoUtil", "locTime = " + locationTime
						+ "pastTime = " + pastTime);
				// reuse the cached location only if it is less than 30 minutes old
				if (locationTime > 0 && pastTime > 0 && pastTime < 30 * 60000) {
					listener.onLocationResult(location, this);
				} else {
					requestLocationUpdate(listener);
				}
			}
		} catch (Exception e) {
			LogUtil.w("RiskInfoUtil", "Exception", e);
			listener.onLocationResult(null, this);
		}
	}

	public final String getImei() {
		String result = telephonyManager.getDeviceId();
		LogUtil.d("RiskInfoUtil", "IMEI is : " + result);
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}

	public final String getSimSerialNumber() {
		String result = telephonyManager.getSimSerialNumber();
		return TextUtils.isEmpty(result) ? "" : result;
	}

	public final String getImsi() {
		String result = telephonyManager.getSubscriberId();
		LogUtil.d("RiskInfoUtil", "IMSI is : " + result);
		if (TextUtils.isEmpty(result)) {
			result = "";
		}

		return result;
	}

	private void requestLocationUpdate(LocationListener listener) {
		lastLocation = null;
		LocationUpdateListener locationUpdateListener = new LocationUpdateListener(
				this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				0L, 0.0F, locationUpdateListener, Looper.getMainLooper());
		(new LocationWaitThread(this, listener, locationUpdateListener))
				.start();
	}
}
