package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;
import com.zentero.framework.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Page listing the user's bound bank cards, each with an unbind button; cardViewMap maps each
 * button's view id to its card.
 */
public class UserBankCardPage {
    private boolean cardsChanged;
    Activity activity;
    HashMap cardViewMap;
    private LinearLayout cardContainer;
    private List bankCards;
    private LinearLayout cardListLayout;
    PayController pageHost;
    private String selectedBindId;
    private StringPair merchantInfo;
    private int itemGap;
    private int horizontalPadding;
    private DrawableLoader styleHelper;
    String tag;
    private String userName;
    private LinearLayout rootLayout;
    private HttpLoaderCallback unbindCallback;

    public UserBankCardPage(Activity activity, StringPair merchantInfo, PayOrderInfo payParams, PayController pageHost) {
        this.tag = "UserBankCardPage";
        this.bankCards = null;
        this.cardViewMap = null;
        this.itemGap = -1;
        this.horizontalPadding = -1;
        this.unbindCallback = new UnbindCardCallback(this);
        this.activity = activity;
        this.pageHost = pageHost;
        this.merchantInfo = merchantInfo;
        this.styleHelper = DrawableLoader.getInstance(this.activity);
        this.userName = payParams.logName;
        this.bankCards = payParams.creditCard.cards;
        this.rootLayout = new LinearLayout(this.activity);
        // Orientation 1 is vertical: the title bar sits above the card container.
        this.rootLayout.setOrientation(1);
        RelativeLayout relativeLayout = new RelativeLayout(this.activity);
        this.styleHelper.loadStateBackground(relativeLayout, "", "bg_titlebtn_press.9.png", "");
        relativeLayout.setGravity(17);
        relativeLayout.setId(PayUtils.nextId());
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5f), PayUtils.dpToPx(this.activity, 32.5f)));
        ImageView imageView = new ImageView(this.activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.styleHelper.loadImage(imageView, "img_back.png");
        relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0f), PayUtils.dpToPx(this.activity, 22.5f)));
        TitleBarView TitleBar = new TitleBarView(this.activity, relativeLayout, null);
        TitleBar.setTitle(MessageTable.getMessage(StringKey.my_bank_card));
        TitleBar.setLeftClickListener(new BankCardBackClickListener(this));
        this.rootLayout.addView(TitleBar, new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(this.activity, 48.5f)));
        this.cardContainer = new LinearLayout(this.activity);
        this.cardContainer.setOrientation(1);
        this.itemGap = PayUtils.dpToPx(this.activity, 10.0f);
        this.horizontalPadding = PayUtils.dpToPx(this.activity, 15.0f);
        this.cardContainer.setPadding(this.horizontalPadding, this.horizontalPadding, this.horizontalPadding, 0);
        this.rootLayout.addView(this.cardContainer, new LinearLayout.LayoutParams(-1, -1));
        TextView textView = new TextView(this.activity);
        textView.setSingleLine();
        // -13421773 is the ARGB int for the dark grey text used throughout this page.
        textView.setTextColor(-13421773);
        textView.setTextSize(16.0f);
        textView.setText(MessageTable.getMessage(StringKey.user_name) + this.userName);
        this.cardContainer.addView(textView, new LinearLayout.LayoutParams(-1, -2));
        // With no cards only the tip is shown, and cardListLayout and cardViewMap stay null.
        if (this.bankCards == null || this.bankCards.size() == 0) {
            addNoBankCardTip(this.cardContainer);
            return;
        }
        LinearLayout linearLayout = this.cardContainer;
        if (linearLayout == null) {
            LogUtil.e(this.tag, "add_hasbandcardtip, llayout_container == null");
        } else {
            TextView textView2 = new TextView(this.activity);
            textView2.setSingleLine();
            textView2.setTextColor(-13421773);
            textView2.setTextSize(12.0f);
            textView2.setText(MessageTable.getMessage(StringKey.bind_card));
            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = this.itemGap;
            linearLayout.addView(textView2, layoutParams);
        }
        this.cardListLayout = new LinearLayout(this.activity);
        this.cardListLayout.setOrientation(1);
        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(this.cardListLayout, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = this.itemGap;
        this.cardContainer.addView(scrollView, layoutParams2);
        showAllBankCards(this.cardListLayout);
    }

    private void addNoBankCardTip(LinearLayout linearLayout) {
        if (linearLayout == null) {
            LogUtil.e(this.tag, "add_nobandcardtip, llayout_container == null");
            return;
        }
        TextView textView = new TextView(this.activity);
        textView.setSingleLine();
        textView.setTextColor(-13421773);
        textView.setTextSize(14.0f);
        textView.setText(MessageTable.getMessage(StringKey.no_bind_card));
        textView.setGravity(17);
        this.styleHelper.loadBackground(textView, "bg_account.9.png");
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(this.activity, 140.0f));
        layoutParams.topMargin = this.itemGap;
        linearLayout.addView(textView, layoutParams);
    }

    /**
     * The index is the card's position in bankCards, which matches its child index in
     * cardListLayout because both are filled in the same order.
     */
    private boolean removeBankCardView(int id) {
        boolean z = false;
        if (this.cardListLayout == null) {
            LogUtil.e(this.tag, "removeBankCardView, llayout_inner_container is null.");
        } else if (this.cardListLayout.getChildCount() < id + 1) {
            LogUtil.e(this.tag, "removeBankCardView, llayout_inner_container.getChildCount() < (id + 1).");
        } else if (this.cardListLayout.getChildCount() == 1) {
            // last card removed: rebuild the page with the "no bound card" tip
            if (this.cardContainer != null) {
                this.cardContainer.removeAllViews();
                TextView textView = new TextView(this.activity);
                textView.setSingleLine();
                textView.setTextColor(-13421773);
                textView.setTextSize(16.0f);
                textView.setText(MessageTable.getMessage(StringKey.user_name) + this.userName);
                android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                this.cardContainer.addView(textView, layoutParams);
                addNoBankCardTip(this.cardContainer);
                // Update code 3 is passed to the card list page when the last card is gone.
                if (this.pageHost.cardListPage != null) {
                    this.pageHost.cardListPage.updateView(3);
                }
                z = true;
            } else {
                LogUtil.e(this.tag, "removeBankCardView, llayout_inner_container.getChildCount() == 1  llayout_container == null");
            }
        } else {
            // Only reached when more than one card remains, so the list is never left empty here.
            this.cardListLayout.removeViewAt(id);
            z = true;
        }
        return z;
    }

    /**
     * Builds one bordered row per card, in list order, and records each unbind button id in
     * cardViewMap.
     */
    private void showAllBankCards(LinearLayout linearLayout) {
        RelativeLayout relativeLayout;
        LinearLayout linearLayout2;
        android.widget.LinearLayout.LayoutParams layoutParams;
        TextView textView;
        android.widget.LinearLayout.LayoutParams layoutParams2;
        android.widget.RelativeLayout.LayoutParams layoutParams3;
        int dpToPx = PayUtils.dpToPx(this.activity, 44.5f);
        int dpToPx2 = PayUtils.dpToPx(this.activity, 10.5f);
        this.cardViewMap = new HashMap();
        if (linearLayout == null) {
            LogUtil.e(this.tag, "showall_bankcard, llayout_inner_container == null");
            return;
        }
        for (BindCardInfo bindCardInfo : (List<BindCardInfo>) this.bankCards) {
            ImageView imageView;
            RelativeLayout.LayoutParams layoutParams4;
            LinearLayout linearLayout3 = new LinearLayout(this.activity);
            linearLayout3.setOrientation(1);
            this.styleHelper.loadBackground(linearLayout3, "bg_account.9.png");
            linearLayout3.setPadding(dpToPx2, dpToPx2, dpToPx2, dpToPx2);
            relativeLayout = new RelativeLayout(this.activity);
            linearLayout2 = new LinearLayout(this.activity);
            // With a logo, the text column sits right of it and keeps room for the 70dp button
            // plus a 20dp gap; without one, it is pinned to the top left.
            if (BankInfo.getBankLogo(bindCardInfo.bankType) != null) {
                imageView = new ImageView(this.activity);
                imageView.setId(PayUtils.nextId());
                this.styleHelper.loadBackground(imageView, BankInfo.getBankLogo(bindCardInfo.bankType));
                layoutParams4 = new RelativeLayout.LayoutParams(dpToPx, dpToPx);
                layoutParams4.addRule(9, -1);
                layoutParams4.addRule(15, -1);
                layoutParams4.rightMargin = dpToPx2;
                relativeLayout.addView(imageView, layoutParams4);
                linearLayout2.setOrientation(1);
                layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams3.addRule(15, -1);
                layoutParams3.addRule(1, imageView.getId());
                layoutParams3.rightMargin = PayUtils.dpToPx(this.activity, 70.0f) + PayUtils.dpToPx(this.activity, 20.0f);
                relativeLayout.addView(linearLayout2, layoutParams3);
            } else {
                linearLayout2.setOrientation(1);
                layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams3.addRule(10, -1);
                layoutParams3.addRule(9, -1);
                relativeLayout.addView(linearLayout2, layoutParams3);
            }
            textView = new TextView(this.activity);
            textView.setTextColor(-13421773);
            textView.setTextSize(18.0f);
            textView.setText(BankInfo.getBankName(bindCardInfo.bankType));
            linearLayout2.addView(textView, new LinearLayout.LayoutParams(-2, -2));
            TextView creditTextView = new TextView(this.activity);
            creditTextView.setTextColor(-2555904);
            creditTextView.setTextSize(14.0f);
            creditTextView.setText(MessageTable.getMessage(StringKey.credit_card));
            layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = PayUtils.dpToPx(this.activity, 5.0f);
            linearLayout2.addView(creditTextView, layoutParams);
            TextView textView2 = new TextView(this.activity);
            textView2.setTextColor(-13421773);
            textView2.setTextSize(14.0f);
            textView2.setText(MessageTable.getMessage(StringKey.hide_card_id) + bindCardInfo.cardLastNo);
            textView2.setGravity(17);
            layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams2.topMargin = PayUtils.dpToPx(this.activity, 5.0f);
            linearLayout2.addView(textView2, layoutParams2);
            int nextId = PayUtils.nextId();
            textView = new TextView(this.activity);
            textView.setId(nextId);
            // The id is boxed as an Integer key, matching the Integer.valueOf lookup in the click
            // listener.
            this.cardViewMap.put(nextId, bindCardInfo);
            textView.setSingleLine();
            textView.setTextColor(-13421773);
            textView.setTextSize(20.0f);
            textView.setText(MessageTable.getMessage(StringKey.unbind_card));
            textView.setGravity(17);
            this.styleHelper.loadStateBackground(textView, "button_bind.9.png", "button_bind_selected.9.png", "button_bind.9.png");
            textView.setOnClickListener(new UnbindCardClickListener(this));
            layoutParams3 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 70.0f), PayUtils.dpToPx(this.activity, 36.5f));
            layoutParams3.addRule(11, -1);
            layoutParams3.addRule(15, -1);
            relativeLayout.addView(textView, layoutParams3);
            linearLayout3.addView(relativeLayout, new LinearLayout.LayoutParams(-1, -2));
            layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = PayUtils.dpToPx(this.activity, 20.5f);
            linearLayout.addView(linearLayout3, layoutParams);
        }
    }

    public final LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Sends a signed unbind request; the bind id is stored first so the callback can tell which
     * card to remove.
     */
    public final void unbindCard(BindCardInfo bindCardInfo) {
        UserBankCardPage userBankCardPage;
        if (this.pageHost.bankSelectPage != null) {
            userBankCardPage = this.pageHost.bankSelectPage;
        } else {
            userBankCardPage = null;
        }
        if (userBankCardPage != null) {
            this.pageHost.showLoading();
            // The bind id is stored on the host's bankSelectPage, which the callback reads back
            // through getSelectedBindId.
            userBankCardPage.selectedBindId = bindCardInfo.bindId;
            UnbindCardParams unbindCardParams = new UnbindCardParams(this.activity, this.unbindCallback);
            String token = this.merchantInfo.key;
            String signKey = this.merchantInfo.value;
            HashMap map = new HashMap<>();
            if (bindCardInfo != null) {
                // An empty bind id or bank code is logged and left out of the request, which is
                // still sent.
                if (TextUtils.isEmpty(bindCardInfo.bindId)) {
                    LogUtil.e(unbindCardParams.type, "requstSendSMSCode, bindid is empty!");
                } else {
                    map.put("bindid", bindCardInfo.bindId);
                }
                if (TextUtils.isEmpty(bindCardInfo.bankCode)) {
                    LogUtil.e(unbindCardParams.type, "requstSendSMSCode, bank_code is empty!");
                } else {
                    map.put("bank_code", bindCardInfo.bankCode);
                }
            }
            map.put("token", token);
            map.put("imei", new DeviceInfo(unbindCardParams.activity).getImei());
            map.put("ts", "" + System.currentTimeMillis());
            map.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
            // The signature is computed over the map after all other fields are added, so any
            // field added later would be unsigned.
            map.put("sign", PayUtils.sign(map, signKey));
            new HttpCreater()
                    .create(unbindCardParams.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/unBindCard", map, null, unbindCardParams.callback)
                    .start();
            LogUtil.v(this.tag, "unbindcard.requstUnbindCard");
            return;
        }
        LogUtil.e(this.tag, "unbindCard, mUserBankCardPage == null");
    }

    /**
     * Removes the first card whose bind id equals id, from the data and the view; returns false
     * when none matches.
     */
    public final boolean removeBankCardInfo(String id) {
        boolean z = false;
        if (this.bankCards != null) {
            for (int i = 0; i < this.bankCards.size(); i++) {
                // A card with a null bindId would throw here.
                if (((BindCardInfo) this.bankCards.get(i)).bindId.equals(id)) {
                    this.bankCards.remove(i);
                    removeBankCardView(i);
                    z = true;
                    break;
                }
            }
            // Marked changed even when no card matched.
            this.cardsChanged = true;
        } else {
            LogUtil.e(this.tag, "removeBankCardInfo, mBankCards == null");
        }
        return z;
    }

    public final String getSelectedBindId() {
        return this.selectedBindId;
    }

    public final void notifyChanged() {
        // Result 100 tells the host the card list changed, 200 that it did not; the flag is then
        // reset for the next visit.
        this.pageHost.onPageResult(UserBankCardPage.class.getName(), this.cardsChanged ? 100 : 200);
        this.cardsChanged = false;
    }
}
