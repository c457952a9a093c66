/*
 * Shows the other SMS pay option as an overlay. The page manager's msgWapPayLayout is built on the
 * first click and reused on every later click. The panel holds a title row, a one-dp divider and
 * the container of the page's MsgPayLayout, which is initialised with this handler's order info.
 * If the page has no MsgPayLayout, only an error is logged and nothing is shown.
 */
package com.zentero.outsdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

public final class MsgWapPayClickListener implements View.OnClickListener {
    final CardPaymentPage page;
    final PayOrderInfo payData;

    public MsgWapPayClickListener(CardPaymentPage cardPaymentPage, PayOrderInfo payOrderInfo) {
        this.page = cardPaymentPage;
        this.payData = payOrderInfo;
    }

    @Override
    public final void onClick(View view) {
        MainPage pageManager = this.page.navigator.pageManager;
        MsgPayLayout msgWapPay = this.page.wapPayController;
        PayOrderInfo info = this.payData;
        LogUtil.d("MainPage", "enter clickMsgWapPay.");
        if (msgWapPay == null) {
            LogUtil.e("MainPage", "clickMsgWapPay, msgWapPay == null");
        } else {
            // Because the layout is cached on the page manager, initLayout runs only on the first
            // click. Later clicks show the panel built from that first order info.
            if (pageManager.msgWapPayLayout == null) {
                pageManager.msgWapPayLayout = new LinearLayout(pageManager.activity);
                pageManager.msgWapPayLayout.setOrientation(LinearLayout.VERTICAL);
                pageManager.resourceHelper.loadBackground(pageManager.msgWapPayLayout, "bg_cover.9.png");
                int verticalPadding = PayUtils.dpToPx(pageManager.activity, 8.0f);
                int horizontalPadding = PayUtils.dpToPx(pageManager.activity, 15.0f);
                // These padding values are raw pixels, unlike the dp-based paddings of the title
                // row.
                pageManager.msgWapPayLayout.setPadding(14, 5, 14, 23);
                RelativeLayout titleLayout = new RelativeLayout(pageManager.activity);
                titleLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                // The same full-width, wrap-height params object is used for both the title row
                // and the pay container.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pageManager.msgWapPayLayout.addView(titleLayout, layoutParams);
                TextView titleView = new TextView(pageManager.activity);
                titleView.setTextSize(16.0f);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setTextColor(Color.GRAY);
                titleView.setText(MessageTable.getMessage(StringKey.msg_pay_other1));
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                titleLayout.addView(titleView, titleParams);
                ImageView lineView = new ImageView(pageManager.activity);
                lineView.setScaleType(ImageView.ScaleType.FIT_XY);
                pageManager.resourceHelper.loadBackground(lineView, "img_line_pop.9.png");
                // The divider is 1 dp tall and stretched to full width with FIT_XY.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(pageManager.activity, 1.0f));
                pageManager.msgWapPayLayout.addView(lineView, lineParams);
                msgWapPay.initLayout(info, true);
                pageManager.msgWapPayLayout.addView(msgWapPay.container, layoutParams);
            }
            pageManager.navigator.showOverlayView(pageManager.msgWapPayLayout, false);
        }
    }
}
