/*
 * On click, sets result code 200 on the owning PayController's activity and then finishes it,
 * which closes the payment screen.
 */
package com.zentero.outsdk;

import android.view.View;

//关闭窗口监听器
final class CloseClickListener implements View.OnClickListener {

    final PayController owner;

    CloseClickListener(PayController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.setResult(200);
        this.owner.activity.finish();
    }
}
