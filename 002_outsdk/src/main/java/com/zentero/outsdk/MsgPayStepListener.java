package com.zentero.outsdk;

public interface MsgPayStepListener {

	/**
	 * 短信发送失败
	 */
	public abstract void onError();

	/**
	 * 短信发送成功
	 */
	public abstract void onSent();

	/**
	 * 短信送达
	 */
	public abstract void onDelivered();

	/**
	 * 短信发送超时
	 */
	public abstract void onTimeout();

}
