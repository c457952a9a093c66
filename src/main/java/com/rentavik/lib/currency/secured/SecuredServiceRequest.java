/*
 * Holds one secured service request: a command name, a security key, a data payload and a
 * raw-response flag, each kept in a field with a plain getter and setter.
 */
package com.rentavik.lib.currency.secured;

public class SecuredServiceRequest {

	public String getCommand() {
		return Command;
	}
	public void setCommand(String command) {
		Command = command;
	}
	
	public String getSecurityKey() {
		return SecurityKey;
	}
	public void setSecurityKey(String securityKey) {
		SecurityKey = securityKey;
	}
	
	public Object getData() {
		return Data;
	}
	public void setData(Object data) {
		Data = data;
	}
	
	public int getRawResponse() {
		return RawResponse;
	}
	public void setRawResponse(int rawResponse) {
		RawResponse = rawResponse;
	}
	
	private String Command;
	private String SecurityKey;
	private Object Data;
	/**
	 * Starts at 0 until set; the builder in this package sets it to 1 to ask for the raw response.
	 */
	private int RawResponse = 0;
	
}
