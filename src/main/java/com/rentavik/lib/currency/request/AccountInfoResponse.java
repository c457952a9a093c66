package com.rentavik.lib.currency.request;

/**
 * Reply to FindAccount and LinkAccounts: status ("0" ok, "2" not found), message and the balance
 * of each currency of the account. Field names are the JSON keys.
 */
public class AccountInfoResponse {

    private String StatusCode;
    private String Message;
    private AccountBean[] Accounts;

    public String getStatusCode() {
        return StatusCode;
    }

    public AccountBean[] getAccounts() {
        return Accounts;
    }

    @Override
    public String toString() {
        return "AccountInfoResponse [StatusCode=" + StatusCode + ", Message=" + Message + "]";
    }

    /** Balance of one currency. */
    public static class AccountBean {
        private String Currency;
        private int Balance;

        public String getCurrency() {
            return Currency;
        }

        public int getBalance() {
            return Balance;
        }
    }
}
