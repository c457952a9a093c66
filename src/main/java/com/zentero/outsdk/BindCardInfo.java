/*
 * Bound-card record read from a JSON object in the constructor. Every field except channel_type
 * uses getString, so any missing key throws JSONException and no object is built; channel_type
 * uses optString and becomes an empty string when missing.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindCardInfo {
	public String bankType;
	public String bindId;
	public String cardLastNo;
	public String cardPhone;
	public String riskLevel;
	public String bankCode;
	public String channelType;

	public BindCardInfo(JSONObject jsonobject)
			throws JSONException {
		bindId = jsonobject.getString("bindid");
		cardLastNo = jsonobject.getString("cardlastno");
		bankType = jsonobject.getString("banktype");
		cardPhone = jsonobject.getString("cardphone");
		riskLevel = jsonobject.getString("risklevel");
		bankCode = jsonobject.getString("bank_code");
		channelType = jsonobject.optString("channel_type");
	}
}
