package com.rentavik.lib.currency.request;

import com.rentavik.lib.util.Utils;

/**
 * Bean class used for update user balance request.
 */
public final class UpdateAccountBalanceRequest {
    
    private String UserUid;
    private String Publisher;
    
    private String Currency;
    private double Amount;
    private int SearchActiveOnly;
    private int CreateIfNew;
    
    /**
     * Constructs date for making update account balance request
     */
    public UpdateAccountBalanceRequest() {
	 	// Defaults: the device id as user, "points" as currency, and 1 for both flags. Currency
	 	// and SearchActiveOnly have no setters, so they keep these values.
	 	UserUid = Utils.getDeviceId();
	 	Currency = "points";
	 	SearchActiveOnly = 1;
	 	CreateIfNew = 1;
	}
    
    /**
     * Set publisher Id.
     * @param publisherId the publisher Id
     */
    public void setPublisher(final String publisherId) {
		this.Publisher = publisherId;
	}
    
    /**
     * Set amount of points which developer want add to accout balance.
     * @param amount the points amount
     */
    public void setAmount(final double amount) {
		// A double, so fractional points can be sent. No range check is made here.
		this.Amount = amount;
	}
    
    /**
     * @return the points amount which developer want add to accout.
     */
    public double getAmount() {
		return Amount;
	}
    
  	/**
  	 * @param ifNew <code>true</code> if the account does not exit it will be
  	 * created, otherwise <code>false</code>.
  	 */
  	public void setCreateIfNew(boolean ifNew) {
  		// Stored as 1 or 0, the same int form as SearchActiveOnly.
  		this.CreateIfNew = ifNew ? 1 : 0;
  	}
  	
  	/**
  	 * @return the publisher Id
  	 */
  	public String getPublisher() {
  		return Publisher;
  	}
    
    @Override
	public String toString() {
		return "UpdateAccountBalanceRequest [Amount=" + Amount
				+ ", CreateIfNew=" + CreateIfNew + ", Currency=" + Currency
				+ ", Publisher=" + Publisher + ", SearchActiveOnly="
				+ SearchActiveOnly + ", UserUid=" + UserUid + "]";
	}
}
