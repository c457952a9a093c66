package com.rentavik.lib.currency.request;

import com.rentavik.lib.currency.AccountInfo;
import com.rentavik.lib.currency.UserAccount;
import com.rentavik.lib.currency.secured.SecuredRequestBuilder;
import com.rentavik.lib.currency.secured.SecuredServiceRequest;
import com.rentavik.lib.feature.currency.ICurrencyListener;
import com.rentavik.lib.network.request.CurrencyRequestTask;
import com.rentavik.lib.util.LoggerExt;

import java.util.List;

/**
 * This class is responsible for finding account and update it's balance (in case if it has
 * been changed)
 *
 */
class RequestBalanceUpdateRunnable implements Runnable{

	/**
	 * Logger
	 */
	private static final LoggerExt LOG = LoggerExt.getInstance();

	/**
	 * Log tag
	 */
	private static final String TAG = RequestBalanceUpdateRunnable.class.getSimpleName();

	/**
	 * List of listeners those are notified about user's balance update  
	 */
	private final List<ICurrencyListener> mListeners;

	/**
	 * Current user account 
	 */
	private final UserAccount mAccount;

	/**
	 * User account that has been linked to the current one. 
	 */
	private final AccountInfo mNewAccount;

	RequestBalanceUpdateRunnable(final UserAccount account, final AccountInfo newAccount,
			final List<ICurrencyListener> listeners) {
		mAccount = account;
		mNewAccount = newAccount;
		mListeners = listeners;
	}

	@Override
	public void run() {
		// The lookup uses the linked account's publisher and user id. The balances found are then
		// written into mAccount by UpdateCurrencyCallback.
		final FindAccountRequest requestData = new FindAccountRequest();
		requestData.setPublisher(mNewAccount.getPubId());
		requestData.setUserUid(mNewAccount.getUserId());
		LOG.logDebug(TAG, "Check the actual balance for: {0}", mNewAccount);

		final SecuredServiceRequest toPost = new SecuredRequestBuilder()
		.setData(requestData)
		.buildFindAccountRequest();
		LOG.logDebug(TAG, "FindAccountRequest object is : {0}", requestData);

		final CurrencyRequestTask<AccountInfoResponse> currencyRequestTask = 
			new CurrencyRequestTask<AccountInfoResponse>(toPost, AccountInfoResponse.class);

		// The callback handles both outcomes, so listeners hear about failures as well as updates.
		// It must be set before execute().
		currencyRequestTask.setCallback(new UpdateCurrencyCallback(mListeners, mAccount));
		currencyRequestTask.execute();
	}

}
