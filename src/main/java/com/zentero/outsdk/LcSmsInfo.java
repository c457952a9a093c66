/*
 * Reads one LCSMS entry. channel_type is optional and defaults to an empty string; bank_code,
 * desc, bus_amount and support_imsi are required and throw JSONException if missing.
 */
package com.zentero.outsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LCSMS 短信支付方式信息类，用于支付
 *
 */
public final class LcSmsInfo {

    public String bankCode;

    public String channelType;

    public String desc;

    public String busAmount;

    public String supportImsi;

    public LcSmsInfo(JSONObject json) throws JSONException {
        this.bankCode = json.getString("bank_code");
        this.channelType = json.optString("channel_type");
        this.desc = json.getString("desc");
        this.busAmount = json.getString("bus_amount");
        this.supportImsi = json.getString("support_imsi");
    }
}
