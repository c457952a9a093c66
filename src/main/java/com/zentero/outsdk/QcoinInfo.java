/*
 * Reads one QCOIN entry. balance and haspaypwd are kept as raw strings, bank_code is required, and
 * channel_type defaults to an empty string.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Q币支付信息类
 * 
 */

public final class QcoinInfo {
	public String bankCode;

	public String channelType;

	public String balance;

	public String hasPayPwd;

	public QcoinInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
		this.balance = json.getString("balance");
		this.hasPayPwd = json.getString("haspaypwd");
	}
}
