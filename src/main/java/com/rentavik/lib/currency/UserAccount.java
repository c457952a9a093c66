/*
 * Adds a map of per-currency balances to the publisher/user identity. Every map access holds the
 * instance lock, and UserAccountStorage.saveAccount takes the same lock while writing, so
 * serialization sees a consistent map.
 */
package com.rentavik.lib.currency;

import java.util.HashMap;
import java.util.Map;

/**
 * An account with its balances, one per currency (case sensitive).
 */
public class UserAccount extends AccountInfo {

    private static final long serialVersionUID = 1L;

    private final Map<String, UserCurrencyAccount> mCurrencies = new HashMap<String, UserCurrencyAccount>();

    public UserAccount(final String pubId, final String userId) {
        super(pubId, userId);
    }

    public synchronized UserCurrencyAccount getCurrencyAccount(final String currency) {
        return mCurrencies.get(currency);
    }

    public synchronized void setCurrencyAccount(final String currency, final UserCurrencyAccount account) {
        mCurrencies.put(currency, account);
    }

    /**
     * Returns a shallow copy, so callers can iterate it while other threads add currencies; the
     * UserCurrencyAccount values inside are still shared with this account.
     */
    public synchronized Map<String, UserCurrencyAccount> getAllCurrencyAccounts() {
        return new HashMap<String, UserCurrencyAccount>(mCurrencies);
    }
}
