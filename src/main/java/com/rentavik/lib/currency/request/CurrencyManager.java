/*
 * Implements the currency feature on top of UserAccountStorage. initManager loads the account for
 * the client key and for either the app user id or the device id. It must run before the other
 * balance calls, which otherwise throw IllegalStateException. Each balance change goes through
 * currency(), which validates the input and creates the per-currency entry on first use, and then
 * the whole account is saved. Linking at init and checkForUpdate run their request objects on the
 * calling thread; checkForUpdate also hands them the listener list.
 */
package com.rentavik.lib.currency.request;

import android.content.Context;

import com.rentavik.lib.currency.AccountInfo;
import com.rentavik.lib.currency.UserAccount;
import com.rentavik.lib.currency.UserAccountStorage;
import com.rentavik.lib.currency.UserCurrencyAccount;
import com.rentavik.lib.feature.currency.ICurrencyListener;
import com.rentavik.lib.feature.currency.ICurrencyManager;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "currency" feature. The account is the publisher (client key) and the user: the app's user
 * id when one is given, otherwise this device. Balances are kept locally; checkForUpdate takes the
 * server's totals. Giving a user id links this device's account into the user's account.
 */
public class CurrencyManager implements ICurrencyManager {

    /**
     * Copy-on-write, so adding or removing a listener while another thread iterates the list needs
     * no lock.
     */
    private final List<ICurrencyListener> mListeners = new CopyOnWriteArrayList<ICurrencyListener>();
    private volatile UserAccount mAccount;
    private volatile String mUserId;

    @Override
    public void initManager(final Context context, final String clientKey) {
        initManager(context, clientKey, null);
    }

    @Override
    public void initManager(final Context context, final String clientKey, final String appId) {
        UserAccountStorage.getInstance().setContext(context);
        final String deviceId = Utils.getDeviceId(context);
        mUserId = appId;
        // With an app id the saved account belongs to that user; without one the device id is used
        // as the user id.
        mAccount = UserAccountStorage.getInstance().loadAccount(clientKey,
                appId != null ? appId : deviceId);
        // Linking needs both ids. The device's account (client key, device id) is linked into the
        // loaded user account, and run() executes on the calling thread, so init waits until it
        // returns.
        if (appId != null && clientKey != null) {
            new RequestLinkAccountRunnable(mAccount, new AccountInfo(clientKey, deviceId)).run();
        }
    }

    @Override
    public void addCurrencyListener(final ICurrencyListener cl) {
        mListeners.add(cl);
    }

    @Override
    public void removeCurrencyListener(final ICurrencyListener cl) {
        mListeners.remove(cl);
    }

    @Override
    public void removeAllCurrencyListeners() {
        mListeners.clear();
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String[] backupFileNames() throws IllegalStateException {
        // Called only for its check, so file names are never listed before initManager has given
        // the storage its context.
        account();
        return UserAccountStorage.getInstance().getFileNames();
    }

    @Override
    public int increaseBalance(final int amount, final String valueId) {
        // The account is saved after each change. For example, with balance 5, increaseBalance(3)
        // returns 8 and then writes the file.
        final int balance = currency(amount, valueId).increase(amount);
        UserAccountStorage.getInstance().saveAccount(mAccount);
        return balance;
    }

    @Override
    public int decreaseBalance(final int amount, final String valueId) {
        // decrease takes at most the current balance: with balance 5, decreaseBalance(8) subtracts
        // only 5 and returns 0.
        final int balance = currency(amount, valueId).decrease(amount);
        UserAccountStorage.getInstance().saveAccount(mAccount);
        return balance;
    }

    @Override
    public int getBalance(final String valueId) {
        // Amount 0 passes validation, so reading an unknown currency creates an empty entry in
        // memory and returns 0 without saving it.
        return currency(0, valueId).getActualBalance();
    }

    @Override
    public void checkForUpdate() throws IllegalStateException, IOException {
        final UserAccount account = account();
        // Both ids must be present. A null client key passed to initManager ends here with
        // IllegalStateException.
        if (account.getPubId() == null || account.getUserId() == null) {
            throw new IllegalStateException("Client key and user id are required");
        }
        if (!RequestManager.isOnline()) {
            throw new IOException("No connection");
        }
        // The same account is passed as both arguments, together with the live listener list;
        // run() executes on this thread, so the call blocks until the update is done.
        new RequestBalanceUpdateRunnable(account, account, mListeners).run();
    }

    private UserAccount account() {
        if (mAccount == null) {
            throw new IllegalStateException("initManager() first");
        }
        return mAccount;
    }

    private UserCurrencyAccount currency(final int amount, final String valueId) {
        final UserAccount account = account();
        // Negative amounts are rejected, so a reduction must go through decreaseBalance rather
        // than a negative increase.
        if (amount < 0 || valueId == null || valueId.length() == 0) {
            throw new IllegalArgumentException("Wrong amount or value id");
        }
        // Locking the account means two threads asking for the same new currency get one shared
        // entry, and neither overwrites the other.
        synchronized (account) {
            UserCurrencyAccount currency = account.getCurrencyAccount(valueId);
            if (currency == null) {
                currency = new UserCurrencyAccount(valueId);
                account.setCurrencyAccount(valueId, currency);
            }
            return currency;
        }
    }
}
