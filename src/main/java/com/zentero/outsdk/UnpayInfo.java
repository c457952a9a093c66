/*
 * Reads one UNPAY entry. bank_code must be present or JSONException is thrown; a missing
 * channel_type becomes an empty string.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联支持支付信息类，用于存储银联支付信息
 * 
 */

public final class UnpayInfo {

	/** 银行代号 **/
	public String bankCode;

	/** 渠道类型 **/
	public String channelType;

	public UnpayInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
	}

}
