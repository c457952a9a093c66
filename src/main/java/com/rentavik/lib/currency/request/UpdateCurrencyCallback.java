/*
 * Turns a find-account response into balance events for currency listeners. The success and
 * failure callbacks both go through one path. A response with status "0" updates or creates each
 * currency account in the shared user account, saves it, and yields a success event. Any other
 * response, including null, yields a failure event. Either way, the event carries a snapshot of
 * all currency accounts taken from the user account.
 */
package com.rentavik.lib.currency.request;

import com.rentavik.lib.currency.BalanceUpdateInfo;
import com.rentavik.lib.currency.UserAccount;
import com.rentavik.lib.currency.UserAccountStorage;
import com.rentavik.lib.currency.UserCurrencyAccount;
import com.rentavik.lib.feature.currency.ICurrencyListener;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.util.LoggerExt;

import java.util.List;
import java.util.Map;

class UpdateCurrencyCallback 
extends DefaultRequestCallback<AccountInfoResponse> {

	/**
	 * Logger
	 */
	static final LoggerExt LOG = LoggerExt.getInstance();
	
	/**
	 * Log tag name
	 */
	static final String TAG = UpdateCurrencyCallback.class.getSimpleName();
	
	/**
	 * List of currency listeners
	 */
	private final List<ICurrencyListener> mCurrencyListeners;
	
	/**
	 * User account information
	 */
	private final UserAccount mUserAccount;
	
	/**
	 * Implementation of UserAccountStorage, used to save account data locally
	 */
	private UserAccountStorage mUserAccountStorage = UserAccountStorage.getInstance(); 
	
	UpdateCurrencyCallback(final List<ICurrencyListener> currencyListeners, 
			final UserAccount userAccount) {
		mCurrencyListeners = currencyListeners;
		mUserAccount = userAccount;
	}
	
	@Override
	public void onSuccessInBackground(AccountInfoResponse processResult) {
		processResult(processResult);
	}
	
	@Override
	public void onFailInBackground(AccountInfoResponse processResult) {
		processResult(processResult);
	}

	private void processResult(AccountInfoResponse response) {
		final RequestResult updateEvent = createRequestResult( response );
		if (!mCurrencyListeners.isEmpty()) {
			try {
				for (final ICurrencyListener listener : mCurrencyListeners) {
					if ( updateEvent.mSucceeded ) {
						listener.didUpdateBalance(updateEvent.mUpdateEvent);
					} else {
						listener.didFailToUpdateBalance(updateEvent.mUpdateEvent);
					}
				}
			} catch (final Exception exception) {
				// If one listener throws, the loop stops, so listeners after it are not notified.
				LOG.logThrowable(TAG, exception);
			}
		}
	}
	
	private RequestResult createRequestResult(final AccountInfoResponse response) {
		RequestResult result = null;
		// Only status "0" counts as success. An empty or null account list still succeeds, and the
		// balances stay unchanged.
		if ( response != null && "0".equals(response.getStatusCode()) ) {
			final AccountInfoResponse.AccountBean[] accounts = response.getAccounts();
			if (accounts != null && accounts.length != 0) {
				for(final AccountInfoResponse.AccountBean accBean : accounts) {
					final String currency = accBean.getCurrency();
					UserCurrencyAccount currInfo = mUserAccount.getCurrencyAccount(currency);
					if ( currInfo == null ) {
						final UserCurrencyAccount currecnyAccount = new UserCurrencyAccount(currency);
						currecnyAccount.setTotalCurrencyAmount( accBean.getBalance() );
						mUserAccount.setCurrencyAccount(currency, currecnyAccount);
					} else {
						// The prior balance is kept as the old amount so listeners can see the
						// change. A newly created currency account gets no old amount here.
						currInfo.setOldTotalCurrencyAmount(currInfo.getActualBalance());
						currInfo.setTotalCurrencyAmount( accBean.getBalance() );
					}
					
					// The whole account is saved once per bean, so a response with three
					// currencies causes three saves.
					mUserAccountStorage.saveAccount(mUserAccount);
				}
			} else {
				LOG.logWarning(TAG, "Server returned no accounts");
			}
			result = succeeded();
		}
		if ( result == null ) {
			result = failed();
		}
		
		return result;
	}
	
	private RequestResult succeeded() {
		final RequestResult result = new RequestResult();
		result.mSucceeded = true;
		result.mUpdateEvent = BalanceUpdateInfo.createFrom( mUserAccount.getAllCurrencyAccounts() ); 
		return result;
	}
	
	private RequestResult failed() {
		// The event is built the same way as on success, so failure listeners still receive the
		// current balances.
		final RequestResult result = succeeded();
		result.mSucceeded = false;
		return result;
	}
	
	/**
	 * @return current instance of {@link UserAccountStorage}
	 */
	UserAccountStorage getUserAccountStorage() {
	    return mUserAccountStorage;
	}

	/**
	 * Replaces the storage taken from UserAccountStorage.getInstance(), and later saves go to the
	 * new one.
	 */
	void setUserAccountStorage(final UserAccountStorage userAccountStorage) {
	    this.mUserAccountStorage = userAccountStorage;
	}

	private static class RequestResult {
		boolean mSucceeded;
		Map<String, BalanceUpdateInfo> mUpdateEvent;
	}
}
