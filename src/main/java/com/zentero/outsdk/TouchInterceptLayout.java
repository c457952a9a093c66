package com.zentero.outsdk;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zentero.framework.LogUtil;

/**
 * Passes touch interception through to RelativeLayout unchanged. It only adds a log line for each
 * decision.
 */
public final class TouchInterceptLayout extends RelativeLayout {

	final CardPaymentPage payState;

	public TouchInterceptLayout(CardPaymentPage payState, Context context) {
		super(context);
	    this.payState = payState;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean interceptTouch = super.onInterceptTouchEvent(ev);
		LogUtil.d("ModuleMsgPay", "onInterceptTouchEvent = "+interceptTouch);
		return interceptTouch;
	}

}
