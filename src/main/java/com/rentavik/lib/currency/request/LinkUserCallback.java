package com.rentavik.lib.currency.request;

import com.rentavik.lib.currency.AccountInfo;
import com.rentavik.lib.currency.UserAccount;
import com.rentavik.lib.currency.UserAccountStorage;
import com.rentavik.lib.currency.UserCurrencyAccount;
import com.rentavik.lib.network.request.DefaultRequestCallback;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Callback of a LinkAccounts request. On success the balances of the linked account (as the
 * server returns them) become the host account's balances, and the account is saved.
 * mDelayTime is the retry delay in seconds used by the request's owner.
 */
class LinkUserCallback<T extends AccountInfoResponse> extends DefaultRequestCallback<T> {

    protected final AtomicLong mDelayTime = new AtomicLong(2);

    private final UserAccount mAccount;
    private final AccountInfo mNewAccount;

    LinkUserCallback(final UserAccount account, final AccountInfo newAccount) {
        mAccount = account;
        mNewAccount = newAccount;
    }

    @Override
    public void onSuccessInBackground(final T processResult) {
        for (final AccountInfoResponse.AccountBean bean : processResult.getAccounts()) {
            UserCurrencyAccount currency = mAccount.getCurrencyAccount(bean.getCurrency());
            if (currency == null) {
                currency = new UserCurrencyAccount(bean.getCurrency());
                mAccount.setCurrencyAccount(bean.getCurrency(), currency);
            } else {
                currency.setOldTotalCurrencyAmount(currency.getActualBalance());
            }
            currency.setTotalCurrencyAmount(bean.getBalance());
        }
        UserAccountStorage.getInstance().saveAccount(mAccount);
        RequestLinkAccountRunnable.LOG.logDebug(RequestLinkAccountRunnable.TAG,
                "Account {0} linked to {1}", mNewAccount, mAccount);
    }

    AtomicLong getDelayTime() {
        return mDelayTime;
    }
}
