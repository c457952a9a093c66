/*
 * Holds bank_code, which is required, and channel_type, which optString leaves as an empty string
 * when absent.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JNCARD 支付方式信息类
 * 
 */

public final class JnCardInfo {

	public String bankCode;

	public String channelType;

	public JnCardInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
	}
}
