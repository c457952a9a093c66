package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

/**
 * Handles the reply to a result query. A missing or non-"0000" result, or any non-1 status, asks
 * the sender to query again while lastIndex is above 0.
 */
final class MsgPayThirdStepCallback implements HttpLoaderCallback {
	final CardPaymentPage payState;

	MsgPayThirdStepCallback(CardPaymentPage payState) {
		this.payState = payState;
	}

	public void callback(final int status, final JSONObject params) {
		if (status == 1) {
			String resultCode=null;
			String resultMsg=null;
			if(params!=null){
				try {
					resultCode = params.getString("result_code");
					resultMsg = params.getString("result_msg");
				} catch (Exception e) {
					LogUtil.e("ModuleMsgPay",
							"Exception", e);
				}
			}
			String tips=MessageTable.getMessage(StringKey.pay_fail);
			if(resultMsg==null||resultMsg.equals("")){
				resultMsg=tips;
			}else if(resultMsg!=null&&!resultMsg.equals("")){
				LogUtil.d("ModuleMsgPay",
						"MsgPay third step, result_msg is : "+resultMsg);
			}
			if(resultCode!=null){
				// Success only logs. The result page is shown elsewhere.
				if(resultCode.equals("0000")){
					LogUtil.d("ModuleMsgPay",
							"MsgPay third step success.");
				}else{
					if (payState.lastIndex > 0) {
						LogUtil.e("ModuleMsgPay",
								"MsgPay third step reload, mLastCount is :"+payState.lastIndex);
						// This repeats in three branches. Each retry lowers lastIndex through
						// onRetry, which bounds the loop.
						payState.verifyDialog.onDeliverOk();		
					}
				}
			}else{
				if (payState.lastIndex > 0) {
					LogUtil.e("ModuleMsgPay",
							"MsgPay third step reload, mLastCount is :"+payState.lastIndex);
					payState.verifyDialog.onDeliverOk();
				}
			}
		}else{
			if (payState.lastIndex > 0) {
				LogUtil.e("ModuleMsgPay",
						"MsgPay third step reload, mLastCount is :"+payState.lastIndex);
				payState.verifyDialog.onDeliverOk();
			}
		}
	}
}
