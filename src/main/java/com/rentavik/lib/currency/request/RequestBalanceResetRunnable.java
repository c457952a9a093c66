package com.rentavik.lib.currency.request;

import com.rentavik.lib.currency.AccountInfo;
import com.rentavik.lib.currency.BalanceUpdateInfo;
import com.rentavik.lib.currency.secured.SecuredRequestBuilder;
import com.rentavik.lib.currency.secured.SecuredServiceRequest;
import com.rentavik.lib.feature.currency.ICurrencyListener;
import com.rentavik.lib.network.request.CurrencyRequestTask;
import com.rentavik.lib.util.LoggerExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a balance reset for the account's publisher; the user id sent is the device id set by
 * ResetAccountBalance. run() never notifies listeners itself; callers do that through notifyReset.
 */
class RequestBalanceResetRunnable implements Runnable {
    
    final static int MS_IN_SEC = 1000;
    
    final static LoggerExt LOG = LoggerExt.getInstance();
    final static String TAG = RequestBalanceResetRunnable.class.getSimpleName();
    
    /**
     * User account ({@link AccountInfo}) that will be reset
     */
    final AccountInfo mNewAccountInfo;
    
    /**
     * The list of listeners that will be notified the event happened
     */
    private final List<ICurrencyListener> mListeners;

    RequestBalanceResetRunnable(AccountInfo newAccountInfo, List<ICurrencyListener> listeners) {
        mNewAccountInfo = newAccountInfo;
        mListeners = listeners;
    }

    /**
     * Starts the runnable
     */
    @Override
    public void run() {
        final ResetAccountBalance updateRequest = prepareRequest(mNewAccountInfo);
        SecuredServiceRequest toPost = new SecuredRequestBuilder()
        .setData(updateRequest)
        .buildResetAccountRequest();
        
    	new CurrencyRequestTask<AccountBalanceChangeResponse>(toPost,
    			AccountBalanceChangeResponse.class) {

			@Override
			protected AccountBalanceChangeResponse performInBackground() {
				// The parent call may return null, so the null check below only guards the status
				// log.
				AccountBalanceChangeResponse responseBean = super.performInBackground();
				
		    	RequestBalanceResetRunnable.LOG.logDebug(RequestBalanceResetRunnable.TAG,
		    			"Reset balance object is : {0}", responseBean);
		    	
		    	if(responseBean!=null){
			        RequestBalanceResetRunnable.LOG.logDebug(RequestBalanceResetRunnable.TAG,
			        		"Reset request finished with \"{0}\" code and \"{1}\" message.", 
			                responseBean.getStatusCode(), responseBean.getMessage());
		    	}
				
				// Runs on the background thread after every attempt, whether the response is null,
				// failed or succeeded. The reset outcome is not passed in.
				RequestBalanceResetRunnable.this.onResetFinished();
				// The task's result is always null, so nothing downstream of execute() sees the
				// response.
				return null;
			}
    	}.execute();
    }

    /**
     * @param newAccountInfo account whose balance is reset
     * @return model of Web-Service request
     */
    private ResetAccountBalance prepareRequest(final AccountInfo newAccountInfo) {
    	final ResetAccountBalance updateRequest = new ResetAccountBalance();

        updateRequest.setPublisher(newAccountInfo.getPubId());
        LOG.logDebug(TAG, "Reset balance object is: {0}", updateRequest);

        return updateRequest;
    }

    /**
     * Fires event to all listeners that user balance has been
     * reseted.
     * 
     * @param event Balance update information per currency
     * @param success Flag of succeed or failure
     */
    private void notifyListeners(final Map<String, BalanceUpdateInfo> event, final boolean success) {
        if (!mListeners.isEmpty()) {
            // The try wraps the whole loop, so one listener that throws stops the rest from being
            // notified. The error is only logged.
            try {
                for (ICurrencyListener listener : mListeners) {
                    if (!success) {
                        listener.didFailToUpdateBalance(event);
                    } else {
                        listener.didUpdateBalance(event);
                    }
                }
            } catch (final Exception e) {
                LOG.logWarning(TAG, "Uncaught Exception occured in currency listener: {0}", 
                        e.getLocalizedMessage());
            }
        }
    }

    /**
     * This method is being called after the reset request has finished.
     */
    protected void onResetFinished() {
        
    }

    /**
     * Notifies registered listeners about the result of the balance reset.
     * @param success Flag of succeed or failure
     */
    void notifyReset(boolean success) {
        // A reset carries no per-currency data, so listeners always get an empty map.
        notifyListeners(new HashMap<String, BalanceUpdateInfo>(), success);
    }
    
}
