/*
 * Reads one MPCARD entry; amt_list is a comma-separated string split into amtList, so "10,20,50"
 * becomes three entries.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机充值卡支付信息类，用于支持支付
 * 
 */

public final class MpCardInfo {
	public String bankCode;

	public String channelType;

	public String desc;

	public String[] amtList;

	public MpCardInfo(JSONObject json) throws JSONException {
		this.bankCode = json.getString("bank_code");
		this.channelType = json.optString("channel_type");
		this.desc = json.getString("desc");
		String ramt = json.getString("amt_list");
		// split drops trailing empty strings, so "10,20," yields two entries.
		this.amtList = ramt.split(",");
	}
}
