package com.rentavik.lib.downloadtracker;

import com.rentavik.lib.util.Signature;

/**
 * Holds the fields of one download tracking post. The sender overwrites only bundleId, so the
 * other fields keep these defaults.
 */
final class DownloadTrackingBean {
	/** Device ID. */
	private String deviceId = "";
	/** Bundle ID. */
	private String bundleId = "";
	/** Version. */
	private String version = "1.0";
	/** Distribution. */
	private Boolean distribution = true;
	/** Host. */
	private String host = "sdk";
	/** Key. */
	private String key = "YOUR_SIGNATURE_KEY";
	
	/**
	 * Calculate download tracking token.
	 * @return String token.
	 */
	public String calculateToken() {
		// The token input is the plain concatenation of bundle ID, version and distribution. With
		// bundle ID "com.example.app" and the defaults it is "com.example.app1.0true". Device ID
		// and host are not covered by the token.
		return Signature.getSignature(this.bundleId + this.version + this.distribution, this.key);
	}
	
	/**
	 * Get Device ID.
	 * @return Device ID.
	 */
	public String getDeviceId() {
		return this.deviceId;
	}

	/**
	 * Get Bundle ID.
	 * @return Bundle ID.
	 */
	public String getBundleId() {
		return this.bundleId;
	}

	/**
	 * Get Version.
	 * @return Version.
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Get Distribution.
	 * @return Distribution.
	 */
	public Boolean getDistribution() {
		return this.distribution;
	}

	/**
	 * Get Host.
	 * @return Host.
	 */
	public String getHost() {
		return this.host;
	}

	/**
	 * Get Key.
	 * @return Key.
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * Set Device ID.
	 * @param deviceId Device ID.
	 */
	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Set Bundle ID.
	 * @param bundleId Bundle ID.
	 */
	public void setBundleId(final String bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * Set Version.
	 * @param version Version.
	 */
	public void setVersion(final String version) {
		this.version = version;
	}

	/**
	 * Set Distribution.
	 * @param distribution Distribution.
	 */
	public void setDistribution(final Boolean distribution) {
		this.distribution = distribution;
	}

	/**
	 * Set Host.
	 * @param host Host.
	 */
	public void setHost(final String host) {
		this.host = host;
	}

	/**
	 * Set Key.
	 * @param key Key.
	 */
	public void setKey(final String key) {
		this.key = key;
	}
}
