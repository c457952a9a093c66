/*
 * Turns a snapshot of per-currency accounts into fixed before/after balance pairs for listeners.
 * createFrom reads each account's old total and its actual balance (server total plus local
 * change, floored at zero) and keys the pair by the same currency string. Each input entry gives
 * one output entry, and an empty map gives an empty map.
 */
package com.rentavik.lib.currency;

import java.util.HashMap;
import java.util.Map;

/**
 * What a listener learns about one currency after a balance check: the balance before and now.
 */
public class BalanceUpdateInfo {

    private final int mOldBalance;
    private final int mBalance;

    private BalanceUpdateInfo(final int oldBalance, final int balance) {
        mOldBalance = oldBalance;
        mBalance = balance;
    }

    public int getOldBalance() {
        return mOldBalance;
    }

    public int getBalance() {
        return mBalance;
    }

    /**
     * Example: an account with old total 10, total 15 and local change -3 yields old balance 10
     * and balance 12. A null map throws NullPointerException at entrySet.
     */
    public static Map<String, BalanceUpdateInfo> createFrom(final Map<String, UserCurrencyAccount> accounts) {
        final Map<String, BalanceUpdateInfo> result = new HashMap<String, BalanceUpdateInfo>();
        for (final Map.Entry<String, UserCurrencyAccount> entry : accounts.entrySet()) {
            final UserCurrencyAccount account = entry.getValue();
            result.put(entry.getKey(), new BalanceUpdateInfo(account.getOldTotalCurrencyAmount(),
                    account.getActualBalance()));
        }
        return result;
    }
}
