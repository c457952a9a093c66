package com.zentero.outsdk;

/**
 * Reacts to SmsSender events for the SMS payment flow.
 */
final class MsgPayStepHandler implements MsgPayStepListener {
	final CardPaymentPage payState;

	final PayOrderInfo order;

	MsgPayStepHandler(CardPaymentPage payState, PayOrderInfo order) {
		this.payState = payState;
		this.order = order;
	}

	@Override
	public void onRetry() {
		// Queries with the trade codes stored by the first step, then uses up one of the allowed
		// queries.
		payState.cardDialog.requestMmPayReturn(payState.cvv, payState.expiry,
				payState.payInfo.key, payState.payInfo.value, order.lcSms).start();
		payState.lastIndex--;
	}

	@Override
	public void onServerError() {
		String tips = MessageTable.getMessage(StringKey.pay_fail);
		payState.navigator.dismissOverlay();
		payState.navigator.showErrorMessage(tips);
	}

	@Override
	public void onNetworkError() {
		String tips = MessageTable.getMessage(StringKey.pay_fail);
		payState.navigator.dismissOverlay();
		payState.navigator.showErrorMessage(tips);
	}

	@Override
	public void onSendFailed() {
		String tips=MessageTable.getMessage(StringKey.pay_fail);		
		payState.navigator.dismissOverlay();		
		// If the SMS went out but a later step failed, the payment may still complete. The result
		// is queried and shown instead of a failure.
		if(payState.smsSent){			
			payState.verifyDialog.onDeliverOk();
			payState.navigator.showPayResult(payState.smsCode,true);
		}else{
			payState.navigator.showErrorMessage(tips);
		}
	}

}
