package com.rentavik.lib.currency.request;

import com.rentavik.lib.util.Utils;

/**
 * Body of a reset request. UserUid defaults to the device id and SearchActiveOnly is an int flag
 * that starts at 1.
 */
public class ResetAccountBalance {
	
	private String Publisher;
	private String UserUid;
	private int SearchActiveOnly;

	public ResetAccountBalance() {
		UserUid=Utils.getDeviceId();
		SearchActiveOnly=1;
	}
	

	/**
	 * @return Developer's publisher id.
	 */
	public String getPublisher() {
		return Publisher;
	}
	/**
	 * @param pubId Set developer's publisher id.
	 */
	public void setPublisher(String pubId) {
		this.Publisher = pubId;
	}
	
	/**
	 * @return  Unique UID of the user within the app.
	 */
	public String getUserUid() {
		return UserUid;
	}
	
	/**
	 * @param userUid Set the unique UID of the user within the app.  
	 */
	public void setUserUid(String userUid) {
		this.UserUid = userUid;
	}
	
	public int getSearchActiveOnly() {
		return SearchActiveOnly;
	}

	/**
	 * Any int is accepted; only 1 is set by default.
	 */
	public void setSearchActiveOnly(int searchActiveOnly) {
		SearchActiveOnly = searchActiveOnly;
	}

	@Override
	public String toString() {
		return "ResetAccountBalance [Publisher=" + Publisher + ", UserUid="
				+ UserUid + ", SearchActiveOnly=" + SearchActiveOnly + "]";
	}


}
