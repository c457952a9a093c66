/*
 * Bank entry read from a JSON object in the constructor; bank_code, banktype and page_type are
 * required and throw JSONException when absent, while a missing channel_type becomes an empty
 * string.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankInfo2 {
	public String bankCode;
	public String channelType;
	public String bankType;
	public String pageType;

	public BankInfo2(JSONObject jsonobject)
			throws JSONException {
		bankCode = jsonobject.getString("bank_code");
		channelType = jsonobject.optString("channel_type");
		bankType = jsonobject.getString("banktype");
		pageType = jsonobject.getString("page_type");
	}
}
