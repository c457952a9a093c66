/*
 * Checks the pay-password form in a fixed order and shows a toast for the first failure; the
 * request is sent only when every check passes.
 */
package com.zentero.outsdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class SubmitClickListener implements View.OnClickListener {
	SubmitClickListener(PassWordPage page) {
		this.page = page;
	}

	public final void onClick(View v) {
		// All four values are trimmed, so surrounding spaces neither count toward the length nor
		// break a match.
		String logPwd = page.loginPwdInput.getText().toString().trim();
		String payPwd = page.payPwdInput.getText().toString().trim();
		String pwdConfirm = page.confirmPwdInput.getText().toString().trim();
		String answer = page.answerInput.getText().toString().trim();
		String question = String.valueOf(page.selectedMode);

		if (TextUtils.isEmpty(logPwd) || TextUtils.isEmpty(payPwd)
				|| TextUtils.isEmpty(pwdConfirm) || TextUtils.isEmpty(answer)) {
			String error = MessageTable.getMessage(StringKey.error_set_pwd_none);
			Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
		} else {
			// Length is checked before the match, so "12345" with a different confirmation reports
			// the length rule; lengths from 6 to 18 pass.
			if (payPwd.length() < 6 || payPwd.length() > 18) {
				String error = MessageTable.getMessage(StringKey.error_set_pwd_rule);
				Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
			} else if (!payPwd.equals(pwdConfirm)) {
				String error = MessageTable
						.getMessage(StringKey.error_set_pwd_pwddif);
				Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
			} else if (payPwd.equals(logPwd)) {
				String error = MessageTable
						.getMessage(StringKey.error_set_pwd_samepwd);
				Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
			} else {
				// SetPwdCallback dismisses the controller's overlay when any reply arrives.
				page.controller.showLoading();
				new SetPwdPayRequest(page.activity,
						new SetPwdCallback(page))
						.initPayPwd(logPwd, payPwd, question, answer,
								page.payInfo.key, page.payInfo.value)
						.start();
			}

		}
	}

	final PassWordPage page;
}
