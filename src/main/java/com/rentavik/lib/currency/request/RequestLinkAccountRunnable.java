package com.rentavik.lib.currency.request;

import android.os.Handler;
import android.os.Looper;

import com.rentavik.lib.currency.AccountInfo;
import com.rentavik.lib.currency.UserAccount;
import com.rentavik.lib.currency.secured.SecuredRequestBuilder;
import com.rentavik.lib.currency.secured.SecuredServiceRequest;
import com.rentavik.lib.network.request.CurrencyRequestTask;
import com.rentavik.lib.util.LoggerExt;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Links mNewAccount to the host mAccount. Every failed attempt re-posts this runnable with a
 * doubled delay, and each run starts a fresh request task.
 */
class RequestLinkAccountRunnable implements Runnable {
    
    final static int MS_IN_SEC = 1000;
    final static String OK_SERVER_CODE = "0";
    final static String USER_NOT_FOUND_CODE = "2";
    
    final static LoggerExt LOG = LoggerExt.getInstance();
    final static String TAG = RequestLinkAccountRunnable.class.getSimpleName();
    
    /**
     * Handler to process events on UI-Thread
     */
    final Handler mUIHandler = new Handler(Looper.getMainLooper());
    
    /**
     * User account ({@link UserAccount} which is already exists in a profile.
     * This account will be used as a host account, to those NewAccountInfo will be 
     * linked of added together. 
     */
    final UserAccount mAccount;
    
    /**
     * User account ({@link AccountInfo}) that will be linked to the existing one
     * and balance of the existing account will be updated.
     */
    final AccountInfo mNewAccount;
    
    /**
     * In case if there is no user with specified ID has been found
     * then we will search for inactive users too
     */
    boolean mTryInactiveAccounts;
    /**
     * Callback which is called on user accounts linking
     */
    private LinkUserCallback<AccountInfoResponse> mLinkUserCallback;
    

    RequestLinkAccountRunnable(final UserAccount account, final AccountInfo newAccount) {
            mAccount = account;
            mNewAccount = newAccount;
            
            
            mLinkUserCallback = new LinkUserCallback<AccountInfoResponse>(mAccount,
                    mNewAccount) {
            	/* ----------- Currency request flow section begin ------------ */
            	@Override
            	public void onFailInBackground(AccountInfoResponse processResult) {
            		// The delay is kept in seconds and converted here. The post uses the current
            		// value and only then doubles it, so a start of 2 gives waits of 2 s, 4 s, 8
            		// s. No cap or retry count is applied here.
            		final long delay = mDelayTime.get();
            		// begin next round of request and change time increasing
            		RequestLinkAccountRunnable.this.mUIHandler.postDelayed(RequestLinkAccountRunnable.this,
            				delay * RequestLinkAccountRunnable.MS_IN_SEC);
            		mDelayTime.set(delay * 2);
            	}

            	@Override
            	public void onSuccessInBackground(AccountInfoResponse processResult) {
            		final String statusCode = processResult.getStatusCode();
            		// An OK status with accounts is a success. An OK status with no accounts
            		// retries, and that retry also searches inactive accounts.
            		if ( RequestLinkAccountRunnable.OK_SERVER_CODE.equals(statusCode)) {
            			final AccountInfoResponse.AccountBean[] accounts = processResult.getAccounts();
            			if (accounts != null && accounts.length != 0) {
            				super.onSuccessInBackground(processResult);
            			} else {
            				// Set before the retry is scheduled so the next prepareRequest sees
            				// it.
            				RequestLinkAccountRunnable.this.mTryInactiveAccounts = true;
            				onFailInBackground(processResult);
            			}
            		} else {
            			// Every status except user-not-found is retried. User-not-found ends the
            			// flow with only a log, and the parent success handler is never called.
            			if ( !RequestLinkAccountRunnable.USER_NOT_FOUND_CODE.equals(statusCode) ) {
            				onFailInBackground(processResult);
            			} else {
            				RequestLinkAccountRunnable.LOG.logDebug(RequestLinkAccountRunnable.TAG,
            						"LinkAccountsRequest account not found on server : {0}", 
                   					RequestLinkAccountRunnable.this.mNewAccount);
            			}
            		}
            	}
            	/* ----------- Currency request flow section end ------------ */
            };
    }

    @Override
    public void run() {
		// The request starts as null and is built in getDataToPost, so every retry rebuilds it and
		// picks up the current mTryInactiveAccounts.
		CurrencyRequestTask<AccountInfoResponse> currencyRequestTask = 
			new CurrencyRequestTask<AccountInfoResponse>(null, AccountInfoResponse.class) {
				@Override
				protected String getDataToPost() {
					final LinkAccountRequest requestData = RequestLinkAccountRunnable.this
							.prepareRequest(RequestLinkAccountRunnable.this.mNewAccount);

					RequestLinkAccountRunnable.LOG.logDebug(RequestLinkAccountRunnable.TAG,
							"Linking account {0} to account {1}", 
							RequestLinkAccountRunnable.this.mAccount.getUserId(),
							RequestLinkAccountRunnable.this.mNewAccount.getUserId());

					final SecuredServiceRequest toPOst = new SecuredRequestBuilder()
					.setData(requestData)
					.buildLinkAccountRequest();
					RequestLinkAccountRunnable.LOG.logDebug(RequestLinkAccountRunnable.TAG,
							"LinkAccountsRequest object is : {0}", requestData);
					// Must come before the super call, which serializes whatever request is set at
					// that moment.
					setRequest(toPOst);
					return super.getDataToPost();
				}
		};

		currencyRequestTask.setCallback(mLinkUserCallback);
		currencyRequestTask.execute();
    }

    /**
     * This method is responsible for creating LinkAccountRequest object with data
     * necessary to create new server request.
     * @param newAccount account to be linked to the current one
     * @return model of Web-Service request
     */
    LinkAccountRequest prepareRequest(final AccountInfo newAccount) {
    	final LinkAccountRequest requestData = new LinkAccountRequest();

		// The flag is cleared once used, so only the request right after an empty OK result
		// includes inactive accounts. Later retries drop it again.
		if (mTryInactiveAccounts) {
			requestData.setSearchActiveOnly(false);
			mTryInactiveAccounts = false;
		}
    	
    	// The host account fills Publisher/UserUid and the account being linked fills the External
    	// fields. Swapping them would reverse the link.
    	requestData.setPublisher(mAccount.getPubId());
        requestData.setUserUid(mAccount.getUserId());
        requestData.setExternalPublisher(newAccount.getPubId());
        requestData.setExternalUserUid(newAccount.getUserId());
        
        return requestData;
    }
    
    /**
     * @return current {@link LinkUserCallback} implementation
     */
    LinkUserCallback<AccountInfoResponse> getLinkUserCallback() {
        return mLinkUserCallback;
    }

    /**
     * @param callback {@link LinkUserCallback}
     */
    void setLinkUserCallback(LinkUserCallback<AccountInfoResponse> callback) {
        // Replacing the callback also replaces the retry and inactive-search logic above. It takes
        // effect on the next run.
        mLinkUserCallback = callback;
    }
    
    /**
     * @return the mDelayTime
     */
    AtomicLong getDelayTime() {
        // Null when no callback is set. The returned AtomicLong is the live counter, so changing
        // it changes the next retry delay.
        return (mLinkUserCallback != null ? mLinkUserCallback.getDelayTime() : null);
    }
    
}
