/*
 * Reads one ZFB entry: bank_code is required and channel_type is optional, empty when absent.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付信息类，用于存储支付宝支付信息
 * 
 */

public final class ZfbInfo {

	public String bankCode;

	public String channelType;

	public ZfbInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
	}
}
