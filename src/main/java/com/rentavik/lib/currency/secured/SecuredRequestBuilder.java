package com.rentavik.lib.currency.secured;

import java.util.UUID;

/**
 * Builds one SecuredServiceRequest. Every build method fills in and returns that same instance, so
 * a second build call on one builder overwrites the command and key of the request it returned
 * earlier.
 */
public class SecuredRequestBuilder {
	
	private static final String FIND_ACCOUNT_ACTION = "FindAccount";
	private static final String LINK_ACCOUNTS_ACTION = "LinkAccounts";
	private static final String UPDATE_BALANCE_ACTION = "UpdateAccountBalance";
	private static final String RESET_BALANCE_ACTION = "ResetAccountBalance";
	@Deprecated
	private static final String SET_BALANCE_ACTION = "SetAccountBalance";
	
	/**
	 * Create a request to be prepared and sent.
	 */
	public SecuredRequestBuilder() {
		mRequest = new SecuredServiceRequest();
	}
	
	/**
	 * Sets the data to include with the request.
	 * @param data the data to include.
	 * @return the builder.
	 */
	public SecuredRequestBuilder setData(Object data) {
		mRequest.setData(data);
		return this;
	}
	
	/**
	 * Asks for the raw response with the request.
	 * @return the builder.
	 */
	public SecuredRequestBuilder setRawResponse() {
		// 1 asks for the raw response. A request that never passes through here keeps the default
		// of 0.
		mRequest.setRawResponse(1);
		return this;
	}
	
	/**
	 * Builds the secured service request for finding an account.
	 * @return the secured service request for finding an account.
	 */
	public SecuredServiceRequest buildFindAccountRequest() {
		setProprs(FIND_ACCOUNT_ACTION);
		return mRequest;
	}
	
	/**
	 * Builds the secured service request for linking two accounts.
	 * @return the secured service request for linking two accounts.
	 */
	public SecuredServiceRequest buildLinkAccountRequest() {
		setProprs(LINK_ACCOUNTS_ACTION);
		return mRequest;
	}
	
	/**
	 * Builds the secured service request for updating an account's balance.
	 * @return the secured service request for updating an account's balance.
	 */
	@Deprecated
	public SecuredServiceRequest buildUpdateAccountRequest() {
		setProprs(UPDATE_BALANCE_ACTION);
		return mRequest;
	}
	
	/**
	 * Builds the secured service request for setting an account's balance.
	 * @return the secured service request for setting an account's balance.
	 */
	@Deprecated
	public SecuredServiceRequest buildSetAccountRequest() {
		setProprs(SET_BALANCE_ACTION);
		return mRequest;
	}
	
	/**
	 * Builds the secured service request for resetting an account's
	 * balance.
	 * @return the secured service request for resetting an account's
	 * balance.
	 */
	public SecuredServiceRequest buildResetAccountRequest() {
		setProprs(RESET_BALANCE_ACTION);
		return mRequest;
	}
	
	/**
	 * Sets the action and a fresh random UUID as the security key, so each build call gives a new
	 * key even for the same action.
	 */
	private void setProprs(String action) {
		mRequest.setCommand(action);
		mRequest.setSecurityKey(UUID.randomUUID().toString());
	}
	
	private final SecuredServiceRequest mRequest;
	
}
