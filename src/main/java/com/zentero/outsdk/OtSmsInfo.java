/*
 * Reads one OTSMS entry. channel_type is optional and is an empty string when absent; bank_code,
 * desc and bus_amount are required and throw JSONException if missing.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTSMS 短信支付信息，用于存储该支付方式的信息
 * 
 */

public final class OtSmsInfo {
	public String bankCode;

	public String channelType;

	public String desc;

	public String busAmount;

	public OtSmsInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
		this.desc = json.getString("desc");
		this.busAmount = json.getString("bus_amount");
	}
}
