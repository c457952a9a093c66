package com.rentavik.lib.currency.request;

/**
 * Reply to a balance change (reset): status and message. Field names are the JSON keys.
 */
public class AccountBalanceChangeResponse {

    private String StatusCode;
    private String Message;

    public String getStatusCode() {
        return StatusCode;
    }

    public String getMessage() {
        return Message;
    }

    @Override
    public String toString() {
        return "AccountBalanceChangeResponse [StatusCode=" + StatusCode + ", Message=" + Message + "]";
    }
}
