/*
 * Builds the debit card page. The constructor records the activity, navigator and order pair, sets
 * dp-based top and side padding, and stores the shorter screen side. buildCardPage then assembles,
 * once, a root layout holding a bank list for the debit bank list, with a bottom bar and pay
 * button pinned below it. The bar is shown only when pageConfig names a debit bank, and its button
 * is wired to PayButtonClickListener. pageConfig must be set before buildCardPage runs, and
 * contentLayout and parentLayout must be set before the switch handler uses them.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class DebitCardPage {
    public Activity activity;
    public LinearLayout contentLayout;
    private RelativeLayout bottomBar;
    public StringPair payInfo;
    public PayController navigator;
    public PayOrderInfo pageConfig;
    private DrawableLoader skinManager;
    public RelativeLayout rootLayout;
    public RelativeLayout parentLayout;
    public int screenSide;
    public int sidePadding;
    public RelativeLayout topLayout;

    public DebitCardPage(Activity activity, PayController navigator, StringPair payInfo) {
        this.activity = activity;
        this.navigator = navigator;
        this.payInfo = payInfo;
        this.skinManager = DrawableLoader.getInstance(activity);
        this.topLayout = new RelativeLayout(this.activity);
        this.topLayout.setPadding(0, PayUtils.dpToPx(this.activity, 18.0f), 0, 0);
        this.sidePadding = PayUtils.dpToPx(this.activity, 15.0f);
        // Example: on a 1080 by 1920 portrait screen the width is smaller, so screenSide is 1080.
        // In landscape the height is taken instead.
        if (ScreenUtil.getScreenWidth(this.activity) > ScreenUtil.getScreenHeight(this.activity)) {
            this.screenSide = ScreenUtil.getScreenHeight(this.activity);
        } else {
            this.screenSide = ScreenUtil.getScreenWidth(this.activity);
        }
    }

    /**
     * Does nothing before the bar exists. Even with visible true, the bar stays hidden if no debit
     * bank info is set.
     */
    final void setBottomBarVisible(boolean visible) {
        if (this.bottomBar != null) {
            if (!visible || this.pageConfig.debitCard.bankInfo == null) {
                this.bottomBar.setVisibility(View.GONE);
            } else {
                this.bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void buildCardPage(View view) {
        // Only the first call builds anything. Later calls keep the existing root and ignore the
        // header view passed in.
        if (this.rootLayout == null) {
            this.rootLayout = new RelativeLayout(this.activity);
            BankListPage bankListPage = new BankListPage(this.activity, this.pageConfig.debitCard.bankList, this.navigator, this.payInfo, "DEBITCARD");
            // The optional header view is placed on top of the bank list at full width and its own
            // wrapped height.
            if (view != null) {
                bankListPage.addHeader(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            bankListPage.show();
            int height;
            RelativeLayout.LayoutParams barParams;
            // The bar and its button are built only once and reused if the bar already exists.
            if (this.bottomBar == null) {
                this.bottomBar = new RelativeLayout(this.activity);
                // A generated id is needed because the list is later placed ABOVE the bar by that
                // id.
                this.bottomBar.setId(PayUtils.nextId());
                this.skinManager.loadBackground(this.bottomBar, "bg_bottom.9.png");
                TextView payButton = new TextView(this.activity);
                this.skinManager.loadStateBackground(payButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
                payButton.setGravity(Gravity.CENTER);
                payButton.setTextColor(Color.WHITE);
                payButton.setTextSize(16.5f);
                payButton.setText(MessageTable.getMessage(StringKey.enter_debit_card_pay));
                height = PayUtils.dpToPx(this.activity, 39.5f);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Button margins are the 15 dp side padding minus 5 dp, which leaves 10 dp on each
                // side.
                buttonParams.leftMargin = buttonParams.rightMargin = this.sidePadding - PayUtils.dpToPx(this.activity, 5.0f);
                this.bottomBar.addView(payButton, buttonParams);
                payButton.setOnClickListener(new PayButtonClickListener(this));
            }
            height = PayUtils.dpToPx(this.activity, 66.5f);
            barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            this.rootLayout.addView(this.bottomBar, barParams);
            if (this.pageConfig.debitCard.bankInfo == null) {
                setBottomBarVisible(false);
            }
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The list fills the space above the 66.5 dp bar, so its last rows are not covered by
            // the bar.
            listParams.addRule(RelativeLayout.ABOVE, this.bottomBar.getId());
            this.rootLayout.addView(bankListPage.root, listParams);
        }
    }
}
