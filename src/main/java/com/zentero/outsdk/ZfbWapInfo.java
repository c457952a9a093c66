/*
 * Reads one ZFBWAP entry: bank_code is required and channel_type is optional, empty when absent.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝WAP支付信息类，用于存储支付宝Wap支付方式信息
 * 
 */

public final class ZfbWapInfo {
	public String bankCode;

	public String channelType;

	public ZfbWapInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
	}
}
