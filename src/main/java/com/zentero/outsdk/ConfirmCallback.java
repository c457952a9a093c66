/*
 * Callback that ConfirmCodeDialogView's click listeners call: onCancel from the cancel button,
 * onConfirm from the pay button.
 */
package com.zentero.outsdk;

public interface ConfirmCallback {
	void onCancel();
	void onConfirm();
}
