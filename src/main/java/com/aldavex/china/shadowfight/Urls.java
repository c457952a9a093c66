/*
 * Builds the order-creation and order-query endpoints from one base URL. The pay.base.url system
 * property replaces that base only if it is set before this class is first loaded, because the
 * constants are computed once at class initialization.
 */
package com.aldavex.china.shadowfight;

public class Urls {

	public static final String BASE_URL = System.getProperty("pay.base.url", "https://api.360pay.cn");
	/**
	 * 交易接口
	 */
	public static final String CREATE_ORDER = BASE_URL + "/securePay/createOrder";
	
	/**
	 * 交易状态查询接口
	 */
	public static final String QUERY_ORDER = BASE_URL + "/trans/get";
}
