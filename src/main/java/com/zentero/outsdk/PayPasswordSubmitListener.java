/*
 * Submits the typed payment password. An empty or whitespace-only entry only shows a toast;
 * otherwise the button is disabled, loading is shown and a QcoinPayRequest is started with the
 * password, the credentials pair and payInfo.qcoin. PayResultCallback3 handles the reply and
 * re-enables the button.
 */
package com.zentero.outsdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class PayPasswordSubmitListener implements android.view.View.OnClickListener {
    final PayPasswordPanel panel;
    final TextView button;

    PayPasswordSubmitListener(PayPasswordPanel panel, TextView button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        // 读取输入的支付密码
        String pwd = this.panel.passwordInput.getText().toString().trim();
        // Because of trim, a password of only spaces counts as empty.
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this.panel.activity,
                    MessageTable.getMessage(StringKey.error_pwd_none), Toast.LENGTH_SHORT).show();
        } else {
            // 请求返回前禁用按钮，防止重复提交
            button.setEnabled(false);
            QcoinPayRequest requestHelper = new QcoinPayRequest(this.panel.activity, new PayResultCallback3(this));
            panel.payHelper.showLoading();
            requestHelper.requestQcoinPay(pwd,
                    panel.payParams.key,
                    panel.payParams.value,
                    panel.payInfo.qcoin).start();
        }
    }
}
