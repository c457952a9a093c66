/*
 * Builds and owns the credit card pay screen and drives the payment from it. The constructor only
 * creates an empty root and computes sizes. initView must run first, since it creates every input
 * field that resetInputs, CreditSubmitListener and the callbacks use. A submit tap goes through
 * CreditSubmitListener to bindPay, which either hands off to the SMS flow or fetches the location
 * and sends the request. The reply callback then calls queryCreditStatus, and CreditQueryCallback2
 * polls until the status is final. Listeners and callbacks read and write this page's
 * package-visible fields directly, so those fields are shared state.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

public class CreditPayPage
{
    
    /**
     * Outer container returned by getRootView; it has no children until initView adds the credit
     * panel.
     */
    private LinearLayout rootLayout;
    
    private int horizontalPadding;
    
    private int largeSpacing;
    
    private int smallSpacing;
    
    /**
     * Shorter side of the screen in pixels, so widths derived from it fit in both portrait and
     * landscape.
     */
    private int contentWidth;
    
    /**
     * Set by the first initView call; once non-null, the whole view tree already exists and later
     * calls skip building it.
     */
    private LinearLayout creditPanel;
    
    EditText expiryEdit;
    
    EditText cvv2Edit;
    
    EditText creditNumEdit;
    
    EditText creditPhoneEdit;
    
    EditText bindPhoneEdit;
    
    /**
     * Holds the card inputs, the card image and the agreement row; CreditSubmitListener checks
     * whether it is shown before it validates card fields in the saved-card case.
     */
    LinearLayout creditInputLayout;
    
    private LinearLayout agreementRow;
    
    /**
     * Its checked state decides which SMS-free amount CreditSubmitListener sends when the order
     * has none of its own.
     */
    CheckBox agreementCheckBox;
    
    /**
     * Merchant trade code from the last successful pay reply, passed to showPayResult when the
     * status query reports success.
     */
    String tradeCode;
    
    /**
     * Number of status re-queries made so far; CreditQueryCallback2 raises it and sets it back to
     * zero when it gives up.
     */
    int retryCount;
    
    Activity activity;
    
    /**
     * Receives loading, error and result display calls, and its pageManager starts the SMS and
     * bound-phone payment flows.
     */
    PayController resultHandler;
    
    /**
     * Saved card details; when set, the bound-phone path pays with its bind id and last card
     * digits instead of a typed card number.
     */
    BindCardInfo bankCardInfo;
    
    /**
     * key goes into the pay parameters and the status query; value is the order value of the pay
     * request and the query's second argument.
     */
    StringPair orderInfo;
    
    /**
     * Set by initView; the product name, amount, SMS thresholds, bound phone and saved cards are
     * all read from here.
     */
    PayOrderInfo payInfo;
    
    private DrawableLoader resourceHelper;
    
    /**
     * Token passed to every pay request and SMS handoff started from this page.
     */
    String payToken;
    
    private boolean inputsDirty;
    
    /**
     * Only stores collaborators and computes sizes; the input fields stay null until initView, so
     * resetInputs and submit must not run before it.
     */
    public CreditPayPage(Activity activity, StringPair orderInfo,
            PayController resultHandler)
    {
        this.activity = activity;
        this.resultHandler = resultHandler;
        this.orderInfo = orderInfo;
        this.resourceHelper = DrawableLoader.getInstance(this.activity);
        this.rootLayout = new LinearLayout(this.activity);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setBackgroundColor(-396052);
        
        // Side padding, row gaps and the inner padding of the fields are computed once here for
        // initView to reuse.
        horizontalPadding = PayUtils.dpToPx(this.activity, 15.0f);
        // Uses the smaller dimension: a 1920 by 1080 screen gives 1080 in either orientation.
        if (ScreenUtil.getScreenWidth(this.activity) > ScreenUtil
                .getScreenHeight(this.activity))
        {
            contentWidth = ScreenUtil.getScreenHeight(this.activity);
        } else
        {
            contentWidth = ScreenUtil.getScreenWidth(this.activity);
        }
        largeSpacing = PayUtils.dpToPx(this.activity, 20.0f);
        smallSpacing = PayUtils.dpToPx(this.activity, 3.0f);
    }
    
    /**
     * Starts a credit payment from inputs that have already been validated. A non-null avoidSmsAmt
     * selects BindPayResultCallback and sends after a location lookup. A null one selects
     * NoBindPayResultCallback, and sendCode then picks between the SMS handoff and a direct send.
     * view is the pay button; CreditSubmitListener disabled it before calling, and it comes back
     * on via a result callback or the SMS branch.
     */
    void bindPay(View view, String bindPhone, String cardNo,
            String cardPhone, String expiryDate, String cvv2,
            String avoidSmsAmt, boolean sendCode, String payToken)
    {
        LogUtil.d("ModuleCredit", "bindphone = " + bindPhone
                + "  bindCard = " + null + "  avoid_smscode_amt = "
                + avoidSmsAmt + "  cardphone = " + cardPhone
                + "  sendCode = " + sendCode);
        // Without a bound phone the card phone receives the SMS code
        if (TextUtils.isEmpty(bindPhone))
        {
            bindPhone = cardPhone;
        }
        // CreditSubmitListener passes a non-null value only when the order has no SMS-free amount:
        // either the initial amount or "0", depending on the checkbox.
        if (avoidSmsAmt != null)
        {
            CreditPayRequest payRequest = new CreditPayRequest(this.activity,
                    new BindPayResultCallback(this, view));
            payRequest.setUnbindPayParams(avoidSmsAmt, cardPhone, cardNo,
                    expiryDate, cvv2, orderInfo.key, payToken);
            // Loading is shown first because the request goes out only from
            // BindLocationPayCallback, once the location arrives.
            resultHandler.showLoading();
            // avoidSmsAmt becomes the callback's token argument, which it passes first to
            // requestCreditPayAvoidSms.
            new DeviceInfo(this.activity)
                    .getLocation(new BindLocationPayCallback(this,
                            payRequest, avoidSmsAmt));
        } else
        {
            CreditPayRequest payRequest = new CreditPayRequest(this.activity,
                    new NoBindPayResultCallback(this, view));
            payRequest.setUnbindPayParams(null, cardPhone, cardNo, expiryDate,
                    cvv2, orderInfo.key, payToken);
            // sendCode comes from CreditSubmitListener's comparison of the order amount with the
            // SMS-free threshold.
            if (sendCode)
            {
                // Enabled again at once because this branch sends no request itself, so no result
                // callback is set up here to do it.
                view.setEnabled(true);
                resultHandler.pageManager.startPaymentWithSms(bindPhone, null,
                        payRequest, false, payToken);
            } else
            {
                resultHandler.showLoading();
                // Direct send: NoBindLocationPayCallback sends the request after the location
                // lookup.
                new DeviceInfo(this.activity)
                        .getLocation(new NoBindLocationPayCallback(this,
                                payRequest));
            }
        }
    }
    
    /**
     * Sends one status query for this order; CreditQueryCallback2 handles the reply and calls this
     * method again to poll.
     */
    void queryCreditStatus()
    {
        new TranQueryRequest(this.activity,
                new CreditQueryCallback2(this))
                .requestTranQuery(orderInfo.key, orderInfo.value)
                .start();
    }
    
    /**
     * Clears and enables every card field and returns to the typed-card layout, with the
     * bound-phone field hidden and the card block visible. The fields come from initView and are
     * null before it runs.
     */
    public final void resetInputs()
    {
        expiryEdit.setText("");
        expiryEdit.setEnabled(true);
        cvv2Edit.setText("");
        cvv2Edit.setEnabled(true);
        creditNumEdit.setText("");
        creditNumEdit.setEnabled(true);
        creditPhoneEdit.setText("");
        creditPhoneEdit.setEnabled(true);
        bindPhoneEdit.setText("");
        bindPhoneEdit.setEnabled(true);
        bindPhoneEdit.setVisibility(View.GONE);
        creditInputLayout.setVisibility(View.VISIBLE);
        inputsDirty = false;
    }
    
    /**
     * Stores the order info and token on every call but builds the views only on the first, so
     * later calls keep the product name and amount shown earlier. The agreement text reads
     * payInfo.creditCard, so that must be non-null on the first call.
     */
    public final void initView(PayOrderInfo orderInfo, String payToken)
    {
        payInfo = orderInfo;
        this.payToken = payToken;
        if (creditPanel == null)
        {
            creditPanel = new LinearLayout(this.activity);
            creditPanel.setOrientation(LinearLayout.VERTICAL);
            
            ScrollView scrollView = new ScrollView(this.activity);
            LinearLayout contentLayout = new LinearLayout(this.activity);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            
            horizontalPadding = PayUtils.dpToPx(this.activity, 15.0f);
            
            // This padding is subtracted twice in the width sums below, so it must match the
            // padding set on the content layout.
            contentLayout.setPadding(horizontalPadding,
                    PayUtils.dpToPx(this.activity, 18.0f),
                    horizontalPadding, PayUtils.dpToPx(this.activity, 18.0f));
            
            RelativeLayout titleBtnLayout = new RelativeLayout(this.activity);
            resourceHelper.loadStateBackground(titleBtnLayout, "",
                    "bg_titlebtn_press.9.png", "");
            titleBtnLayout.setGravity(Gravity.CENTER);
            titleBtnLayout.setId(PayUtils.nextId());
            
            titleBtnLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    PayUtils.dpToPx(this.activity, 55.5f), PayUtils
                            .dpToPx(this.activity, 32.5f)));
            
            ImageView backImage = new ImageView(this.activity);
            backImage.setScaleType(ImageView.ScaleType.FIT_XY);
            resourceHelper.loadBackground(backImage, "img_back.png");
            
            titleBtnLayout.addView(backImage, new RelativeLayout.LayoutParams(
                    PayUtils.dpToPx(this.activity, 24.0f), PayUtils
                            .dpToPx(this.activity, 22.5f)));
            
            TitleBarView titleBar = new TitleBarView(this.activity,
                    titleBtnLayout, null);
            titleBar.setTitle(MessageTable.getMessage(StringKey.pay_center));
            
            titleBar.setLeftClickListener(new BackClickListener(this));
            
            creditPanel.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    PayUtils.dpToPx(this.activity, 48.5f)));
            
            LinearLayout productRow = new LinearLayout(this.activity);
            TextView productLabel = new TextView(this.activity);
            productLabel.setTextColor(-13421773);
            productLabel.setTextSize(16.5f);
            productLabel.setText(MessageTable.getMessage(StringKey.tip_product));
            productRow.addView(productLabel);
            
            TextView productValue = new TextView(this.activity);
            productValue.setTextColor(-13421773);
            productValue.setTextSize(16.5f);
            productValue.setText(payInfo.productName);
            productRow.addView(productValue);
            
            contentLayout.addView(productRow);
            
            LinearLayout amountRow = new LinearLayout(this.activity);
            TextView amountLabel = new TextView(this.activity);
            amountLabel.setTextColor(-13421773);
            amountLabel.setTextSize(16.5f);
            amountLabel.setText(MessageTable
                    .getMessage(StringKey.pay_amount));
            amountRow.addView(amountLabel);
            
            TextView amountValue = new TextView(this.activity);
            amountValue.setTextColor(-2555904);
            amountValue.setTextSize(16.5f);
            amountValue.setText(payInfo.recAmount);
            amountRow.addView(amountValue);
            
            TextView amountUnit = new TextView(this.activity);
            amountUnit.setTextColor(-13421773);
            amountUnit.setTextSize(16.5f);
            amountUnit.setText(MessageTable.getMessage(StringKey.tip_yuan));
            amountRow.addView(amountUnit);
            
            LinearLayout.LayoutParams amountRowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            amountRowParams.topMargin = PayUtils
                    .dpToPx(this.activity, 12.0f);
            contentLayout.addView(amountRow, amountRowParams);
            // Every input field is created only inside this block, so the fields are null until it
            // has run.
            if (creditInputLayout == null)
            {
                creditInputLayout = new LinearLayout(this.activity);
                creditInputLayout.setOrientation(LinearLayout.VERTICAL);
                int inputHeight = PayUtils.dpToPx(this.activity, 36.5f);
                creditNumEdit = new EditText(this.activity);
                creditNumEdit
                        .setInputType(InputType.TYPE_CLASS_NUMBER);
                creditNumEdit.setSingleLine();
                creditNumEdit.setPadding(smallSpacing, smallSpacing,
                        smallSpacing, smallSpacing);
                creditNumEdit.setBackgroundDrawable(resourceHelper
                        .getDrawable("bg_edt.9.png"));
                creditNumEdit.setHint(MessageTable
                        .getMessage(StringKey.tip_credit_num));
                creditNumEdit.setTextSize(14.0f);
                creditNumEdit.setTextColor(-13421773);
                // One params object is shared by the card number, card phone and bound-phone
                // fields, so all three get the same height and top margin.
                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, inputHeight);
                inputParams.topMargin = largeSpacing;
                creditInputLayout.addView(creditNumEdit, inputParams);
                
                creditPhoneEdit = new EditText(this.activity);
                creditPhoneEdit
                        .setInputType(InputType.TYPE_CLASS_NUMBER);
                creditPhoneEdit.setSingleLine();
                creditPhoneEdit.setPadding(smallSpacing, smallSpacing,
                        smallSpacing, smallSpacing);
                creditPhoneEdit.setBackgroundDrawable(resourceHelper
                        .getDrawable("bg_edt.9.png"));
                creditPhoneEdit.setHint(MessageTable
                        .getMessage(StringKey.tip_credit_phone));
                creditPhoneEdit.setTextSize(14.0f);
                creditPhoneEdit.setTextColor(-13421773);
                creditInputLayout.addView(creditPhoneEdit, inputParams);
                
                bindPhoneEdit = new EditText(this.activity);
                bindPhoneEdit
                        .setInputType(InputType.TYPE_CLASS_NUMBER);
                bindPhoneEdit.setSingleLine();
                bindPhoneEdit.setPadding(smallSpacing, smallSpacing,
                        smallSpacing, smallSpacing);
                bindPhoneEdit.setBackgroundDrawable(resourceHelper
                        .getDrawable("bg_edt.9.png"));
                bindPhoneEdit.setHint(MessageTable
                        .getMessage(StringKey.tip_credit_bindphone));
                bindPhoneEdit.setTextSize(14.0f);
                bindPhoneEdit.setTextColor(-13421773);
                creditInputLayout.addView(bindPhoneEdit, inputParams);
                // Starts hidden; CreditSubmitListener takes its bound-phone branch only while this
                // field is shown.
                bindPhoneEdit.setVisibility(View.GONE);
                
                LinearLayout expiryRow = new LinearLayout(this.activity);
                int gap = PayUtils.dpToPx(this.activity, 15.0f);
                expiryEdit = new EditText(this.activity);
                expiryEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                expiryEdit.setSingleLine();
                expiryEdit.setPadding(smallSpacing, smallSpacing,
                        smallSpacing, smallSpacing);
                expiryEdit.setBackgroundDrawable(resourceHelper
                        .getDrawable("bg_edt.9.png"));
                expiryEdit.setHint(MessageTable
                        .getMessage(StringKey.tip_credit_date));
                expiryEdit.setTextSize(14.0f);
                expiryEdit.setTextColor(-13421773);
                // Expiry and CVV split the content width minus both paddings and the gap. With
                // contentWidth 1080 and 45 px for padding and gap: (1080 - 90 - 45) / 2 = 472 px
                // each, and integer division drops the half pixel.
                int fieldWidth = (contentWidth - 2 * horizontalPadding - gap) / 2;
                LinearLayout.LayoutParams expiryParams = new LinearLayout.LayoutParams(
                        fieldWidth, inputHeight);
                expiryRow.addView(expiryEdit, expiryParams);
                
                cvv2Edit = new EditText(this.activity);
                cvv2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                cvv2Edit.setSingleLine();
                cvv2Edit.setPadding(smallSpacing, smallSpacing,
                        smallSpacing, smallSpacing);
                cvv2Edit.setBackgroundDrawable(resourceHelper
                        .getDrawable("bg_edt.9.png"));
                cvv2Edit.setHint(MessageTable
                        .getMessage(StringKey.tip_credit_last_num));
                cvv2Edit.setTextSize(14.0f);
                cvv2Edit.setTextColor(-13421773);
                LinearLayout.LayoutParams cvvParams = new LinearLayout.LayoutParams(
                        fieldWidth, inputHeight);
                cvvParams.leftMargin = gap;
                expiryRow.addView(cvv2Edit, cvvParams);
                
                LinearLayout.LayoutParams expiryRowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, inputHeight);
                expiryRowParams.setMargins(0, largeSpacing, 0, 0);
                creditInputLayout.addView(expiryRow, expiryRowParams);
                
                ImageView demoImage = new ImageView(this.activity);
                demoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                resourceHelper
                        .loadBackground(demoImage, "img_carddemo.png");
                int demoWidth = contentWidth - 2 * horizontalPadding;
                LinearLayout.LayoutParams demoParams = new LinearLayout.LayoutParams(
                        demoWidth, demoWidth * 208 / 620);
                demoParams.topMargin = PayUtils
                        .dpToPx(this.activity, 12.0f);
                creditInputLayout.addView(demoImage, demoParams);
                
                agreementRow = new LinearLayout(this.activity);
                agreementRow.setOrientation(LinearLayout.HORIZONTAL);
                agreementCheckBox = new CheckBox(this.activity);
                // Taps therefore go to the row, whose AgreementToggleListener flips the box, so
                // the box and the text behave the same.
                agreementCheckBox.setClickable(false);
                agreementCheckBox.setTextColor(-13421773);
                agreementCheckBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                resourceHelper.loadCheckBoxBackground(agreementCheckBox,
                        "bg_small_cbox_normal.png",
                        "bg_small_cbox_press.png",
                        "bg_small_cbox_normal.png");
                // Checked by default, so CreditSubmitListener sends the initial SMS-free amount
                // unless the user unchecks it.
                agreementCheckBox.setChecked(true);
                LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                        PayUtils.dpToPx(this.activity, 19.5f),
                        PayUtils.dpToPx(this.activity, 19.5f));
                checkBoxParams.gravity = Gravity.CENTER_VERTICAL;
                agreementRow.addView(agreementCheckBox, checkBoxParams);
                
                TextView agreementText = new TextView(this.activity);
                agreementText.setTextColor(-13421773);
                agreementText.setTextSize(14.0f);
                // The limit text puts the initial SMS-free amount between two message parts.
                agreementText.setText(MessageTable
                        .getMessage(StringKey.tip_limitocunt)
                        + payInfo.creditCard.initSmscodeAmt
                        + MessageTable
                                .getMessage(StringKey.tip_limitocunt2));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(
                        PayUtils.dpToPx(this.activity, 5.0f), 0, 0, 0);
                textParams.gravity = Gravity.CENTER_VERTICAL;
                agreementRow.addView(agreementText, textParams);
                agreementRow
                        .setOnClickListener(new AgreementToggleListener(this));
                LinearLayout.LayoutParams agreementRowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                agreementRowParams.setMargins(0,
                        PayUtils.dpToPx(this.activity, 12.0f), 0, 0);
                creditInputLayout.addView(agreementRow, agreementRowParams);
                
                // When the order already has an SMS-free amount, the row is hidden and the submit
                // path ignores the checkbox.
                if (!TextUtils.isEmpty(payInfo.avoidSmscodeAmt))
                {
                    agreementRow.setVisibility(View.GONE);
                }
            }
            // Added after the amount row and before the button, which gives the order product,
            // amount, card inputs, submit.
            contentLayout.addView(creditInputLayout);
            
            TextView paySubmitBtn = new TextView(this.activity);
            // The listener keeps the button itself so it can disable it while a payment is in
            // progress.
            paySubmitBtn.setOnClickListener(new CreditSubmitListener(this,
                    paySubmitBtn));
            resourceHelper.loadStateBackground(paySubmitBtn, "btn_nor.9.png",
                    "btn_press.9.png", "btn_nor.9.png");
            paySubmitBtn.setGravity(Gravity.CENTER);
            paySubmitBtn.setTextSize(16.5f);
            paySubmitBtn.setTextColor(Color.WHITE);
            paySubmitBtn.setText(MessageTable
                    .getMessage(StringKey.paymode_btn_credit));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 39.5f));
            buttonParams.setMargins(0, largeSpacing, 0, 0);
            contentLayout.addView(paySubmitBtn, buttonParams);
            
            scrollView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            creditPanel.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            
            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            panelParams.setMargins(0, 0, 0, 0);
            // The panel is added to the root only in this first-call block, so the root never gets
            // a second copy.
            rootLayout.addView(creditPanel, panelParams);
        }
    }
    
    /**
     * Reports to the result handler under this class's name with the code 100.
     */
    public final void navigateBack()
    {
        resultHandler.onPageResult(CreditPayPage.class.getName(),
                100);
    }
    
    /**
     * Returns the same root layout on every call; it is empty until initView runs.
     */
    public final LinearLayout getRootView()
    {
        return rootLayout;
    }
}
