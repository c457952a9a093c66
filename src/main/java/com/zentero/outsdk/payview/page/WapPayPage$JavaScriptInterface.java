/*
 * Object exposed to page JavaScript as "Android"; when the page calls Android.paySuccess(), it
 * marks the WapPayPage as paid and reports the result through the page's handler.
 */
package com.zentero.outsdk.payview.page;

import android.webkit.JavascriptInterface;

import com.zentero.framework.LogUtil;

/**
 * WAP支付页面的javascript交互类
 */
public class WapPayPage$JavaScriptInterface {
	
	final WapPayPage page;
    
    public WapPayPage$JavaScriptInterface(WapPayPage wappaypage) {
		page = wappaypage;
	}

	/**
	 * 页面通知支付成功时调用.
	 */
    @JavascriptInterface
    public void paySuccess() {
    	LogUtil.d("WapPayPage", "get method paySuccess()");
    	page.paid = true;
    	page.notifyResult();
    }   
}
