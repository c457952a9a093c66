package com.rentavik.lib.currency;

import java.io.Serializable;

/**
 * Balance of one currency: the total last reported by the server plus the changes made on this
 * device since then. The balance never goes below zero.
 */
public class UserCurrencyAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mCurrency;
    private int mTotal;
    private int mOldTotal;
    private int mLocalChange;

    public UserCurrencyAccount(final String currency) {
        mCurrency = currency;
    }

    public synchronized void setTotalCurrencyAmount(final int total) {
        mTotal = total;
    }

    public synchronized void setOldTotalCurrencyAmount(final int oldTotal) {
        mOldTotal = oldTotal;
    }

    public synchronized int getOldTotalCurrencyAmount() {
        return mOldTotal;
    }

    public synchronized int getActualBalance() {
        return Math.max(0, mTotal + mLocalChange);
    }

    public synchronized int increase(final int amount) {
        mLocalChange += amount;
        return getActualBalance();
    }

    /** Hard cutoff: taking more than the balance leaves zero. */
    public synchronized int decrease(final int amount) {
        mLocalChange -= Math.min(amount, getActualBalance());
        return getActualBalance();
    }
}
