/*
 * Builds and runs the page that lists the user's bound bank cards: a title bar, the user name, and
 * one row per card with an unbind button. The constructor builds the whole view tree from the
 * order info's card list and maps each unbind button's view id to its card in cardViewMap, which
 * UnbindCardClickListener reads to call unbindCard. unbindCard stores the chosen bind id on the
 * host's bankSelectPage and posts a signed request. UnbindCardCallback later passes that id to
 * removeBankCardInfo, which drops the card from the list and its row from the layout at the same
 * index. The back button calls notifyChanged, which tells the host whether anything was removed.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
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

public class UserBankCardPage {
    /**
     * Set by any removeBankCardInfo call on a non-null list, even one that finds no match; cleared
     * by notifyChanged.
     */
    private boolean cardsChanged;
    Activity activity;
    /**
     * Maps each unbind button's Integer view id to its BindCardInfo. It stays null when the page
     * opens with no cards, and entries are not removed when a card is unbound.
     */
    HashMap cardViewMap;
    private LinearLayout cardContainer;
    /**
     * The order info's own list, read by index together with cardListLayout's children.
     */
    private List bankCards;
    /**
     * Holds one child per card in bankCards order, which index-based removal relies on; null when
     * the page opens with no cards.
     */
    private LinearLayout cardListLayout;
    PayController pageHost;
    /**
     * Bind id of the card being unbound, written by unbindCard on the host's bankSelectPage
     * instance and read back by UnbindCardCallback.
     */
    private String selectedBindId;
    /**
     * key is sent as the token and value is the signing key for the unbind request.
     */
    private StringPair merchantInfo;
    /**
     * Holds -1 until the constructor converts 10 dp to pixels; addNoBankCardTip reads it, so that
     * conversion must come first.
     */
    private int itemGap;
    private int horizontalPadding;
    private DrawableLoader styleHelper;
    String tag;
    private String userName;
    private LinearLayout rootLayout;
    /**
     * One callback instance shared by every unbind request from this page.
     */
    private HttpLoaderCallback unbindCallback;

    /**
     * Builds the full view tree at once. The title bar sits on top, then a padded container holds
     * the user name and either a no-card tip or a tip plus a scrolling list of card rows.
     */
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
        // Assigns a reference to the order info's list, so removals made here are seen by anything
        // else holding it.
        this.bankCards = payParams.creditCard.cards;
        this.rootLayout = new LinearLayout(this.activity);
        // Vertical: the title bar sits above the card container.
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout backButton = new RelativeLayout(this.activity);
        this.styleHelper.loadStateBackground(backButton, "", "bg_titlebtn_press.9.png", "");
        backButton.setGravity(Gravity.CENTER);
        backButton.setId(PayUtils.nextId());
        // The back button is 55.5 x 32.5 dp, and its 24 x 22.5 dp icon is centred by the gravity
        // set above.
        backButton.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5f), PayUtils.dpToPx(this.activity, 32.5f)));
        ImageView backIcon = new ImageView(this.activity);
        backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.styleHelper.loadImage(backIcon, "img_back.png");
        backButton.addView(backIcon, new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0f), PayUtils.dpToPx(this.activity, 22.5f)));
        TitleBarView titleBar = new TitleBarView(this.activity, backButton, null);
        titleBar.setTitle(MessageTable.getMessage(StringKey.my_bank_card));
        // Back calls notifyChanged, which reports the change flag to the host.
        titleBar.setLeftClickListener(new BankCardBackClickListener(this));
        this.rootLayout.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 48.5f)));
        this.cardContainer = new LinearLayout(this.activity);
        this.cardContainer.setOrientation(LinearLayout.VERTICAL);
        // Both sizes are converted before any child uses them as margin or padding.
        this.itemGap = PayUtils.dpToPx(this.activity, 10.0f);
        this.horizontalPadding = PayUtils.dpToPx(this.activity, 15.0f);
        // The bottom padding is 0; each card row adds its own 20.5 dp bottom margin instead.
        this.cardContainer.setPadding(this.horizontalPadding, this.horizontalPadding, this.horizontalPadding, 0);
        this.rootLayout.addView(this.cardContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView userNameText = new TextView(this.activity);
        userNameText.setSingleLine();
        // -13421773 is the ARGB int 0xFF333333, an opaque dark grey used for most text on this
        // page.
        userNameText.setTextColor(-13421773);
        userNameText.setTextSize(16.0f);
        userNameText.setText(MessageTable.getMessage(StringKey.user_name) + this.userName);
        this.cardContainer.addView(userNameText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With a null or empty list the constructor returns before the list layout and cardViewMap
        // are made, so both stay null.
        if (this.bankCards == null || this.bankCards.size() == 0) {
            addNoBankCardTip(this.cardContainer);
            return;
        }
        LinearLayout container = this.cardContainer;
        if (container == null) {
            LogUtil.e(this.tag, "add_hasbandcardtip, llayout_container == null");
        } else {
            TextView bindCardTip = new TextView(this.activity);
            bindCardTip.setSingleLine();
            bindCardTip.setTextColor(-13421773);
            bindCardTip.setTextSize(12.0f);
            bindCardTip.setText(MessageTable.getMessage(StringKey.bind_card));
            android.widget.LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipParams.topMargin = this.itemGap;
            container.addView(bindCardTip, tipParams);
        }
        this.cardListLayout = new LinearLayout(this.activity);
        this.cardListLayout.setOrientation(LinearLayout.VERTICAL);
        // The card list scrolls inside the container, with the scroll bar hidden.
        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(this.cardListLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.topMargin = this.itemGap;
        this.cardContainer.addView(scrollView, scrollParams);
        // Rows are added in bankCards order, so child index i shows bankCards element i.
        showAllBankCards(this.cardListLayout);
    }

    /**
     * Adds a centred tip, 140 dp tall, saying no card is bound, itemGap below the previous child;
     * it is used both at start-up and after the last card is removed.
     */
    private void addNoBankCardTip(LinearLayout container) {
        if (container == null) {
            LogUtil.e(this.tag, "add_nobandcardtip, llayout_container == null");
            return;
        }
        TextView tipText = new TextView(this.activity);
        tipText.setSingleLine();
        tipText.setTextColor(-13421773);
        tipText.setTextSize(14.0f);
        tipText.setText(MessageTable.getMessage(StringKey.no_bind_card));
        tipText.setGravity(Gravity.CENTER);
        this.styleHelper.loadBackground(tipText, "bg_account.9.png");
        android.widget.LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 140.0f));
        tipParams.topMargin = this.itemGap;
        container.addView(tipText, tipParams);
    }

    /**
     * Removes the card row at index and returns whether the view tree changed. When only one row
     * is left, it rebuilds the container as the empty page instead, and asks the host's card list
     * page to refresh with updateView(3).
     */
    private boolean removeBankCardView(int index) {
        boolean removed = false;
        if (this.cardListLayout == null) {
            LogUtil.e(this.tag, "removeBankCardView, llayout_inner_container is null.");
        } else if (this.cardListLayout.getChildCount() < index + 1) {
            LogUtil.e(this.tag, "removeBankCardView, llayout_inner_container.getChildCount() < (id + 1).");
        } else if (this.cardListLayout.getChildCount() == 1) {
            // last card removed: rebuild the page with the "no bound card" tip
            if (this.cardContainer != null) {
                // Clearing the container also drops the scroll view, leaving cardListLayout
                // pointing at a detached layout.
                this.cardContainer.removeAllViews();
                TextView userNameText = new TextView(this.activity);
                userNameText.setSingleLine();
                userNameText.setTextColor(-13421773);
                userNameText.setTextSize(16.0f);
                userNameText.setText(MessageTable.getMessage(StringKey.user_name) + this.userName);
                this.cardContainer.addView(userNameText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                addNoBankCardTip(this.cardContainer);
                // The card list page is refreshed only in the last-card case; removing any other
                // row skips this call.
                if (this.pageHost.cardListPage != null) {
                    this.pageHost.cardListPage.updateView(3);
                }
                removed = true;
            } else {
                LogUtil.e(this.tag, "removeBankCardView, llayout_inner_container.getChildCount() == 1  llayout_container == null");
            }
        } else {
            this.cardListLayout.removeViewAt(index);
            removed = true;
        }
        return removed;
    }

    /**
     * Builds one row per BindCardInfo into listLayout and fills a fresh cardViewMap. Each row is a
     * RelativeLayout with an optional bank logo on the left, a column of bank name, credit-card
     * label and last card digits, and a 70 x 36.5 dp unbind button on the right.
     */
    private void showAllBankCards(LinearLayout listLayout) {
        RelativeLayout row;
        LinearLayout textColumn;
        android.widget.LinearLayout.LayoutParams itemParams;
        TextView textView;
        android.widget.LinearLayout.LayoutParams cardNoParams;
        android.widget.RelativeLayout.LayoutParams childParams;
        int logoSize = PayUtils.dpToPx(this.activity, 44.5f);
        int cardPadding = PayUtils.dpToPx(this.activity, 10.5f);
        // The map is replaced before the null check, so a null listLayout still leaves an empty
        // map.
        this.cardViewMap = new HashMap();
        if (listLayout == null) {
            LogUtil.e(this.tag, "showall_bankcard, llayout_inner_container == null");
            return;
        }
        for (BindCardInfo bindCardInfo : (List<BindCardInfo>) this.bankCards) {
            ImageView logoView;
            RelativeLayout.LayoutParams logoParams;
            LinearLayout cardLayout = new LinearLayout(this.activity);
            cardLayout.setOrientation(LinearLayout.VERTICAL);
            this.styleHelper.loadBackground(cardLayout, "bg_account.9.png");
            cardLayout.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
            row = new RelativeLayout(this.activity);
            textColumn = new LinearLayout(this.activity);
            // With a logo, the text column sits right of it, centred vertically. Without one, it
            // is pinned to the top left with no right margin.
            if (BankInfo.getBankLogo(bindCardInfo.bankType) != null) {
                logoView = new ImageView(this.activity);
                logoView.setId(PayUtils.nextId());
                this.styleHelper.loadBackground(logoView, BankInfo.getBankLogo(bindCardInfo.bankType));
                logoParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                logoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                logoParams.rightMargin = cardPadding;
                row.addView(logoView, logoParams);
                textColumn.setOrientation(LinearLayout.VERTICAL);
                childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                childParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                childParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
                // 70 dp for the button width plus 20 dp, so the text column stops 90 dp short of
                // the right edge and does not run under the unbind button.
                childParams.rightMargin = PayUtils.dpToPx(this.activity, 70.0f) + PayUtils.dpToPx(this.activity, 20.0f);
                row.addView(textColumn, childParams);
            } else {
                textColumn.setOrientation(LinearLayout.VERTICAL);
                childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                childParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                childParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                row.addView(textColumn, childParams);
            }
            textView = new TextView(this.activity);
            textView.setTextColor(-13421773);
            textView.setTextSize(18.0f);
            textView.setText(BankInfo.getBankName(bindCardInfo.bankType));
            textColumn.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView creditTextView = new TextView(this.activity);
            // -2555904 is the ARGB int 0xFFD90000, an opaque red for the credit-card label.
            creditTextView.setTextColor(-2555904);
            creditTextView.setTextSize(14.0f);
            creditTextView.setText(MessageTable.getMessage(StringKey.credit_card));
            itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = PayUtils.dpToPx(this.activity, 5.0f);
            textColumn.addView(creditTextView, itemParams);
            TextView cardNoText = new TextView(this.activity);
            cardNoText.setTextColor(-13421773);
            cardNoText.setTextSize(14.0f);
            // Shows the hide_card_id prefix followed by the stored last digits.
            cardNoText.setText(MessageTable.getMessage(StringKey.hide_card_id) + bindCardInfo.cardLastNo);
            cardNoText.setGravity(Gravity.CENTER);
            cardNoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardNoParams.topMargin = PayUtils.dpToPx(this.activity, 5.0f);
            textColumn.addView(cardNoText, cardNoParams);
            // Each button gets a new id and its own listener, and the listener finds its card
            // through this id in cardViewMap.
            int buttonId = PayUtils.nextId();
            textView = new TextView(this.activity);
            textView.setId(buttonId);
            this.cardViewMap.put(buttonId, bindCardInfo);
            textView.setSingleLine();
            textView.setTextColor(-13421773);
            textView.setTextSize(20.0f);
            textView.setText(MessageTable.getMessage(StringKey.unbind_card));
            textView.setGravity(Gravity.CENTER);
            this.styleHelper.loadStateBackground(textView, "button_bind.9.png", "button_bind_selected.9.png", "button_bind.9.png");
            textView.setOnClickListener(new UnbindCardClickListener(this));
            childParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 70.0f), PayUtils.dpToPx(this.activity, 36.5f));
            childParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            childParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            row.addView(textView, childParams);
            cardLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 20.5 dp gap below each card separates the rows.
            itemParams.bottomMargin = PayUtils.dpToPx(this.activity, 20.5f);
            listLayout.addView(cardLayout, itemParams);
        }
    }

    public final LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Starts an unbind request for one card. It stores the bind id on the host's bankSelectPage
     * and shows loading, then signs the parameters with merchantInfo.value and posts them to
     * /securePay/unBindCard; UnbindCardCallback handles the reply. When the host has no
     * bankSelectPage, it only logs and sends nothing.
     */
    public final void unbindCard(BindCardInfo bindCardInfo) {
        UserBankCardPage selectPage;
        if (this.pageHost.bankSelectPage != null) {
            selectPage = this.pageHost.bankSelectPage;
        } else {
            selectPage = null;
        }
        if (selectPage != null) {
            this.pageHost.showLoading();
            selectPage.selectedBindId = bindCardInfo.bindId;
            UnbindCardParams request = new UnbindCardParams(this.activity, this.unbindCallback);
            String token = this.merchantInfo.key;
            String signKey = this.merchantInfo.value;
            HashMap params = new HashMap<>();
            if (bindCardInfo != null) {
                // An empty bindid or bank_code is logged and left out of the params, but the
                // request is still sent.
                if (TextUtils.isEmpty(bindCardInfo.bindId)) {
                    LogUtil.e(request.type, "requstSendSMSCode, bindid is empty!");
                } else {
                    params.put("bindid", bindCardInfo.bindId);
                }
                if (TextUtils.isEmpty(bindCardInfo.bankCode)) {
                    LogUtil.e(request.type, "requstSendSMSCode, bank_code is empty!");
                } else {
                    params.put("bank_code", bindCardInfo.bankCode);
                }
            }
            // ts is the millisecond clock as a decimal string, and version joins appKey and
            // sdkVersion with a V between them.
            params.put("token", token);
            params.put("imei", new DeviceInfo(request.activity).getImei());
            params.put("ts", "" + System.currentTimeMillis());
            params.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
            // The signature is computed over the params after all other fields are added, so any
            // field added later would be unsigned.
            params.put("sign", PayUtils.sign(params, signKey));
            // The URL is built from Urls.BASE_URL; the request object supplies only the activity
            // and the callback.
            new HttpCreater()
                    .create(request.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/unBindCard", params, null, request.callback)
                    .start();
            LogUtil.v(this.tag, "unbindcard.requstUnbindCard");
            return;
        }
        LogUtil.e(this.tag, "unbindCard, mUserBankCardPage == null");
    }

    /**
     * Removes the first card whose bind id equals bindId, from the data and the view; returns false
     * when none matches.
     */
    public final boolean removeBankCardInfo(String bindId) {
        boolean removed = false;
        if (this.bankCards != null) {
            // The scan goes by index so the same index can remove the matching row, and it stops
            // at the first match, so a duplicate bind id keeps its later copies.
            for (int i = 0; i < this.bankCards.size(); i++) {
                if (((BindCardInfo) this.bankCards.get(i)).bindId.equals(bindId)) {
                    // The list entry goes first and the row at the same index next, which keeps
                    // the two in step; removed becomes true whatever removeBankCardView returns.
                    this.bankCards.remove(i);
                    removeBankCardView(i);
                    removed = true;
                    break;
                }
            }
            // Set even when no card matched, so the next notifyChanged reports 100.
            this.cardsChanged = true;
        } else {
            LogUtil.e(this.tag, "removeBankCardInfo, mBankCards == null");
        }
        return removed;
    }

    public final String getSelectedBindId() {
        return this.selectedBindId;
    }

    /**
     * Reports to the host under this class's name: 100 if a removal ran since the last report, 200
     * otherwise. It then resets the flag, so a second back press reports 200.
     */
    public final void notifyChanged() {
        this.pageHost.onPageResult(UserBankCardPage.class.getName(), this.cardsChanged ? 100 : 200);
        this.cardsChanged = false;
    }
}
