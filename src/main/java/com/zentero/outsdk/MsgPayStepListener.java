package com.zentero.outsdk;

public interface MsgPayStepListener {

	/**
	 * 查询支付结果（短信送达后）
	 */
	public abstract void onRetry();

	/**
	 * 服务器返回失败
	 */
	public abstract void onServerError();

	/**
	 * 短信送达失败
	 */
	public abstract void onNetworkError();

	/**
	 * 短信发送失败或超时
	 */
	public abstract void onSendFailed();

}
