package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 掌上支付 信息类,用于存储掌上支付信息
 * 
 */

public final class PayPalmInfo {
	public String bankCode;

	public String channelType;

	/**
	 * bank_code is required; channel_type defaults to an empty string.
	 */
	public PayPalmInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
	}
}
