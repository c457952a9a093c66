/*
 * Builds an account screen from views made in code, where a user sees the bound phone number, can
 * change it, and can switch the no-SMS-code payment threshold on or off. The constructor reads the
 * user data from PayOrderInfo, picks one of three layouts and keeps the views it must edit later.
 * Each change opens a dialog overlay and requests an SMS code, whose reply goes to
 * SmsRequestCallback2. On success, MobileChangeCallback or AmtChangeCallback calls updateView to
 * commit the pending value held in tmpBindPhone or tmpAvoidSmsAmt. onBack closes an open dialog
 * first and only leaves the page when none is showing.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import java.util.List;

public class AccountPageView {
	
	Activity activity;

	/**
	 * Log tag used by this class and by the callback and listener classes that hold this page.
	 */
	String pageTag = "UserAccountPage";
	
	/**
	 * Currently bound phone. When it is empty, getPhone falls back to the phone of the first card.
	 */
	private String bindPhone = null;
	
	/**
	 * Phone typed in the change dialog. It is held here until MobileChangeCallback reports
	 * success, then updateView(0) copies it into bindPhone and userInfo.
	 */
	private String tmpBindPhone = null;
	
	/**
	 * Current threshold as a string. A positive integer means the feature is on; "0" or a value
	 * that does not parse means it is off (see isAvoidSmsAmtEnabled).
	 */
	private String avoidSmsAmt = null;
	
	/**
	 * Threshold offered when switching the feature on, read from the card data's initSmscodeAmt.
	 * getNewAvoidSmsAmt returns it when the current value is "0".
	 */
	private String newAvoidSmsAmt = null;
	
	/**
	 * Threshold waiting for server confirmation. updateView(1) commits and clears it, and onBack
	 * drops it.
	 */
	private String tmpAvoidSmsAmt = null;
	
	private String userName = null;
	
	/**
	 * Raw list whose elements are read as BindCardInfo. getPhone needs it non-null whenever
	 * bindPhone is empty.
	 */
	private List cardList = null;
	
	private PayOrderInfo userInfo = null;
	
	PayController host;
	
	StringPair requestParams;
	
	private DrawableLoader styler;
	
	
	/**
	 * Both stay -1 until the constructor converts 10 dp and 15 dp. The tip helpers read
	 * itemTopMargin, so it must be set before they are called.
	 */
	private int itemTopMargin = -1;
	
	private int sidePadding = -1;
	
	private LinearLayout container = null;
	
	private LinearLayout bodyContainer = null;
	
	/**
	 * Kept so updateView can rewrite the text in place. Only addBindPhoneView sets it, so
	 * updateView(0) needs the phone row to have been built.
	 */
	private TextView bindPhoneText = null;
	
	/**
	 * Set only when the threshold row is built; updateView(1) edits this and avoidAmtText in
	 * place.
	 */
	private TextView avoidAmtButton = null;
	
	private TextView avoidAmtText = null;
	
	/**
	 * Each dialog is created on first use and reused. SmsRequestCallback2 and onBack use isShown()
	 * on these to tell which dialog is active.
	 */
	public ChangeMobileDialog mobileDialog;
	
	public ConfirmCodeDialogView amtDialog;
	
	/**
	 * Each callback holds this page. smsCallback serves the SMS-code requests from both dialogs.
	 */
	HttpLoaderCallback smsCallback = new SmsRequestCallback2(this);
    
    HttpLoaderCallback amtCallback = new AmtChangeCallback(this);
    
    HttpLoaderCallback mobileCallback = new MobileChangeCallback(this);
    
    
    public AccountPageView(Activity activity, StringPair requestParams,
    		PayOrderInfo user, PayController host) {
    	
    	this.activity = activity;
    	this.userInfo = user;
    	this.host = host;
    	this.requestParams = requestParams;
    	
        // Reads userInfo.creditCard, so that object must be non-null here.
        bindPhone = this.userInfo.bindPhone;
        avoidSmsAmt = this.userInfo.avoidSmscodeAmt;
        newAvoidSmsAmt = this.userInfo.creditCard.initSmscodeAmt;
        userName = this.userInfo.logName;
        cardList = this.userInfo.creditCard.cards;
        
        LogUtil.v(pageTag, "user.bindphone is :" + this.bindPhone);
        if (null != bindPhone) {
			LogUtil.v(pageTag, "user.bindphone.length is :" + this.bindPhone.length());
		}
        LogUtil.v(pageTag, "user.avoid_smscode_amt is : " + this.avoidSmsAmt);
        if (null != avoidSmsAmt) {
			LogUtil.v(pageTag, "user.avoid_smscode_amt.length is : " + this.avoidSmsAmt.length());
		}
        LogUtil.v(pageTag, "user.init_avoid_smscode_amt is : " + this.newAvoidSmsAmt);
        if (null != newAvoidSmsAmt) {
			LogUtil.v(pageTag, "user.init_avoid_smscode_amt.length is : " + this.newAvoidSmsAmt.length());
		}
        if (null == cardList) {
			LogUtil.v(pageTag, "user.cardList is null!");
		} else {
			LogUtil.v(pageTag, "user.cardList.size is : " + cardList.size());
		}
        
        styler = DrawableLoader.getInstance(this.activity);
        container = new LinearLayout(this.activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Top bar
        int sideSpace = PayUtils.dpToPx(this.activity, 30.0f);
        RelativeLayout backbtnLayout = new RelativeLayout(this.activity);
        styler.loadStateBackground(backbtnLayout, "", "bg_titlebtn_press.9.png", "");
        backbtnLayout.setGravity(Gravity.CENTER);
        backbtnLayout.setId(PayUtils.nextId());
        // Back-button area of 55.5 by 32.5 dp, holding a 24 by 22.5 dp arrow image.
        backbtnLayout.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5f), PayUtils.dpToPx(this.activity, 32.5f)));
        ImageView backButton = new ImageView(this.activity);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        styler.loadImage(backButton, "img_back.png");
        backbtnLayout.addView(backButton, new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0f), PayUtils.dpToPx(this.activity, 22.5f)));
        TitleBarView titleBarView = new TitleBarView(this.activity, backbtnLayout, null);
        titleBarView.setTitle(MessageTable.getMessage(StringKey.my_account));
        // The back arrow goes through onBack, so an open dialog is closed before the page is left.
        titleBarView.setLeftClickListener(new BackClickListener3(this));
        container.addView(titleBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 48.5f)));

        // Body
        bodyContainer = new LinearLayout(this.activity);
        bodyContainer.setOrientation(LinearLayout.VERTICAL);
        // Set here, before any tip helper runs, because those helpers read itemTopMargin.
        itemTopMargin = PayUtils.dpToPx(this.activity, 10.0f);
        sidePadding = PayUtils.dpToPx(this.activity, 15.0f);
        bodyContainer.setPadding(sidePadding, sidePadding, sidePadding, 0);
        container.addView(bodyContainer, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        //username
        TextView textView = new TextView(this.activity);
        textView.setSingleLine();
        textView.setTextColor(0xFF333333);
        textView.setTextSize(16.0f);
        textView.setText(MessageTable.getMessage(StringKey.user_name) + this.userName);
        bodyContainer.addView(textView, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // First layout, nothing set. It is chosen when no phone is bound and either there is no
        // threshold or no card phone exists. Short-circuit evaluation means getPhone runs only
        // when bindPhone is empty and avoidSmsAmt is not. Example: bindPhone "", avoidSmsAmt "500"
        // and an empty card list make getPhone return null, so only the no-param tip is shown.
        if (TextUtils.isEmpty(this.bindPhone) && (TextUtils.isEmpty(this.avoidSmsAmt) || this.getPhone() == null)) {
			this.addNoParamTip(bodyContainer);
            return;
		}
        
        // From here on, at least one setting exists, so the "you have" heading is added above the
        // rows.
        addHasParamSetTip(bodyContainer);
        
        int arrowImgWidth = PayUtils.dpToPx(this.activity, 25.0f);
        LinearLayout itemsContainer = new LinearLayout(this.activity);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams itemsParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemsParam.topMargin = this.itemTopMargin;
        bodyContainer.addView(itemsContainer, itemsParam);
        
        final int buttonWidth = PayUtils.dpToPx(this.activity, 70.0f);
        final int buttonHeight = PayUtils.dpToPx(this.activity, 36.5f);
        final int buttonRightMargin = PayUtils.dpToPx(this.activity, 30.0f);
        final int arrowImgRightMargin = PayUtils.dpToPx(this.activity, 20.0f);
        
        //else show avoid_smscode_amt layout 
        if (TextUtils.isEmpty(this.avoidSmsAmt) || (this.getPhone() == null)) {
        	if (TextUtils.isEmpty(this.bindPhone)) {
				LogUtil.e(pageTag, "showall_setparam, no param set!");
				return;
			} else {
				this.addBindPhoneView(itemsContainer, buttonWidth, buttonHeight, buttonRightMargin);
				return;
			}
        }
        
        LogUtil.v(pageTag, "enter show_avoid_smscode_amt_view");
        
        int itemPadding = PayUtils.dpToPx(this.activity, 10.5f);
        RelativeLayout amtLayout = new RelativeLayout(this.activity);
        styler.loadBackground(amtLayout, "bg_account.9.png");
        amtLayout.setPadding(0, itemPadding, 0, itemPadding);
        itemsContainer.addView(amtLayout, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        LinearLayout textItems = new LinearLayout(this.activity);
        textItems.setId(PayUtils.nextId());
        textItems.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        textParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Keeps the text clear of the button: a 30 dp gap plus the 70 dp button width.
        textParam.rightMargin = buttonRightMargin + buttonWidth;
        textParam.leftMargin = itemPadding;
        textParam.topMargin = itemPadding;
        textParam.bottomMargin = itemPadding;
        amtLayout.addView(textItems, textParam);
        
        avoidAmtText = new TextView(this.activity);
        avoidAmtText.setTextColor(0xFF333333);
        avoidAmtText.setTextSize(16.0f);
        String buttonText;
        // When on, the row shows the current threshold and the close label. When off, it shows the
        // value that would be set (newAvoidSmsAmt) and the open label. Example: "0" counts as off,
        // so the row shows initSmscodeAmt.
        if (this.isAvoidSmsAmtEnabled()) {
            avoidAmtText.setText(this.avoidSmsAmt + MessageTable.getMessage(StringKey.message_confirm_tip1));
            buttonText = MessageTable.getMessage(StringKey.close_message_confirm);
		} else {
			avoidAmtText.setText(this.newAvoidSmsAmt + MessageTable.getMessage(StringKey.message_confirm_tip1));
			buttonText = MessageTable.getMessage(StringKey.open_message_confirm);
		}
        textItems.addView(avoidAmtText, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        TextView explainText = new TextView(this.activity);
        explainText.setTextColor(0xFF888888);
        explainText.setTextSize(12.0f);
        explainText.setText(MessageTable.getMessage(StringKey.message_confirm_tip2));
        textItems.addView(explainText, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        avoidAmtButton = new TextView(this.activity);
        avoidAmtButton.setId(PayUtils.nextId());
        avoidAmtButton.setTextColor(0xFF333333);
        avoidAmtButton.setTextSize(20.0f);
        avoidAmtButton.setGravity(Gravity.CENTER);
        avoidAmtButton.setText(buttonText);
        avoidAmtButton.setOnClickListener(new ChangeAmtClickListener(this));
        styler.loadStateBackground(avoidAmtButton, "button_bind.9.png", "button_bind_selected.9.png", "button_bind.9.png");
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        buttonParam.rightMargin = itemPadding;
        buttonParam.topMargin = itemPadding;
        buttonParam.bottomMargin = itemPadding;
        buttonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        amtLayout.addView(avoidAmtButton, buttonParam);
        
        // Third layout: the threshold row, plus the phone row below it when a phone is bound.
        if (!TextUtils.isEmpty(this.bindPhone)) {
        	this.addBindPhoneView(itemsContainer, buttonWidth, buttonHeight, buttonRightMargin);
		}
    }
    
    /**
     * Adds a boxed, centred message 140 dp tall saying that nothing is set. A null container is
     * only logged.
     */
    private void addNoParamTip(LinearLayout llayout_container){
    	if (null == llayout_container) {
            LogUtil.e(pageTag, "add_noparamsettip, llayout_container == null");
        } else {
        	//用户没有设置快捷支付
            TextView textView = new TextView(this.activity);
            textView.setSingleLine();
            textView.setTextColor(0xFF333333);
            textView.setTextSize(14.0f);
            textView.setText(MessageTable.getMessage(StringKey.no_param_set));
            textView.setGravity(Gravity.CENTER);
            styler.loadBackground(textView, "bg_account.9.png");
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 140.0f));
            lParam.topMargin = this.itemTopMargin;
            llayout_container.addView(textView, lParam);
		}
    }
	
	/**
	 * Adds the small heading above the settings rows. A null container is only logged.
	 */
	private void addHasParamSetTip(LinearLayout llayout_container) {
		if (null == llayout_container) {
            LogUtil.e(pageTag, "add_hasparamsettip, llayout_container == null");
        } else {
        	TextView textView = new TextView(this.activity);
            textView.setSingleLine();
            textView.setTextColor(0xFF333333);
            textView.setTextSize(12.0f);
            textView.setText(MessageTable.getMessage(StringKey.you_have));
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParam.topMargin = itemTopMargin;
            llayout_container.addView(textView, lParam);
		}
	}
    
    /**
     * Builds the phone row: the masked number, a hint line and a modify button that calls
     * changeMobile. The width, height and margin arguments match those used for the threshold row.
     */
    private void addBindPhoneView(LinearLayout itemsContainer, 
    		int buttonWidth, int buttonHeight, int buttonRightMargin) {
    	LogUtil.v(pageTag, "enter show_bind_phone_view");
        int itemPadding = PayUtils.dpToPx(this.activity, 10.5f);
        RelativeLayout bindLayout = new RelativeLayout(this.activity);
        styler.loadBackground(bindLayout, "bg_account.9.png");
        bindLayout.setPadding(0, itemPadding, 0, itemPadding);
        LinearLayout.LayoutParams iParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iParam.topMargin = itemTopMargin;
        itemsContainer.addView(bindLayout, iParam);
        
        LinearLayout textItems = new LinearLayout(this.activity);
        textItems.setId(PayUtils.nextId());
        textItems.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        textParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textParam.rightMargin = buttonRightMargin + buttonWidth;
        textParam.leftMargin = itemPadding;
        textParam.topMargin = itemPadding;
        textParam.bottomMargin = itemPadding;
        bindLayout.addView(textItems, textParam);
        
        bindPhoneText = new TextView(this.activity);
        bindPhoneText.setTextColor(0xFF333333);
        bindPhoneText.setTextSize(16.0f);
        // Shows the first three characters and the characters at indexes 7 to 10, with the mask
        // text between them. bindPhone must have at least 11 characters, or substring throws
        // StringIndexOutOfBoundsException. Example: "abcdefghijk" gives "abc", the mask, then
        // "hijk".
        bindPhoneText.setText(MessageTable.getMessage(StringKey.bind_mobile_tip1) + this.bindPhone.substring(0, 3) + 
        		MessageTable.getMessage(StringKey.hide_mobile) + this.bindPhone.substring(7, 11));
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textItems.addView(bindPhoneText, lParam);
        
        TextView bindPhoneText2 = new TextView(this.activity);
        bindPhoneText2.setTextColor(0xFF888888);
        bindPhoneText2.setTextSize(12.0f);
        bindPhoneText2.setText(MessageTable.getMessage(StringKey.bind_mobile_tip2));
        textItems.addView(bindPhoneText2, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        TextView button = new TextView(this.activity);
        button.setId(PayUtils.nextId());
        button.setTextColor(0xFF333333);
        button.setTextSize(20.0f);
        button.setGravity(Gravity.CENTER);
        button.setText(MessageTable.getMessage(StringKey.bind_mobile_modify));
        styler.loadStateBackground(button, "button_bind.9.png", "button_bind_selected.9.png", "button_bind.9.png");
        button.setOnClickListener(new ChangeMobileClickListener(this));
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        buttonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParam.rightMargin = itemPadding;
        buttonParam.topMargin = itemPadding;
        buttonParam.bottomMargin = itemPadding;
        bindLayout.addView(button, buttonParam);
    }
    
    /**
     * Returns true only for a threshold that parses as a positive int. If avoidSmsAmt is null or
     * not numeric, the exception is caught, amt stays -1 and the result is false. "0" gives false
     * and "500" gives true.
     */
    private boolean isAvoidSmsAmtEnabled() {
    	int amt = -1;
    	try {
			amt = Integer.parseInt(this.avoidSmsAmt);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return amt > 0;
    }
    
    
    /**
     * Starts the phone-change flow. It sends an SMS code to the phone from host.cardListPage, then
     * shows the change dialog as an overlay.
     */
    public final void changeMobile() {
    	LogUtil.v(pageTag, "changeMobile, mobile is : " + this.host.cardListPage.getPhone());
    	HttpLoadThread thread = new SendSmsCodeRequest(activity, smsCallback)
        .requestSendSmsCode(this.host.cardListPage.getPhone(), 
        		SmsSendMode.bindphone, this.requestParams.key, this.requestParams.value);
    	thread.start();
        Toast.makeText(activity,
        		MessageTable.getMessage(StringKey.requesting_sms), Toast.LENGTH_SHORT).show();
        LogUtil.v(pageTag, "changmobile.reqestSendSMSCode");
        
        if (null == this.mobileDialog) {
			this.mobileDialog = new ChangeMobileDialog(activity);
		}
        // The listeners are set again on each call because the cancel listener must hold this
        // call's thread in order to cancel it.
        this.mobileDialog.setCancelListener(new MobileDialogCancelListener(this, thread));
        this.mobileDialog.setConfirmListener(new MobileConfirmListener(this));
        this.mobileDialog.setGetCodeListener(new BindPhoneCodeClickListener(this));
        this.mobileDialog.setTipPhone(this.host.cardListPage.getPhone());
        // Both buttons stay disabled until SmsRequestCallback2 enables confirm on success or
        // get-code on failure.
        this.mobileDialog.disableGetCode();
        this.mobileDialog.disableConfirm();
        this.mobileDialog.reset();
        this.host.showOverlayView(this.mobileDialog, true);
    }
    
    /**
     * Applies a server result to the page. Code 0 commits a new phone, code 1 commits a new
     * threshold, and code 3 falls back to the nothing-set layout when no phone is bound. Any other
     * code is only logged.
     */
    public final void updateView(int updateCode) {
    	if (updateCode == 0) {
			// If no phone is pending, the row is redrawn with the old bindPhone.
			if (null == this.tmpBindPhone) {
				LogUtil.e(pageTag, "set_new_phone, tmp_bind_phone == null");
			} else {
				this.bindPhone = this.tmpBindPhone;
				this.userInfo.bindPhone = this.tmpBindPhone;
				this.tmpBindPhone = null;
			}
			 bindPhoneText.setText(MessageTable.getMessage(StringKey.bind_mobile_tip1) + 
						this.bindPhone.substring(0, 3) + 
		        		MessageTable.getMessage(StringKey.hide_mobile) + 
		        		this.bindPhone.substring(7, 11));
		} else if (1 == updateCode) {
			this.avoidSmsAmt = this.tmpAvoidSmsAmt;
			this.userInfo.avoidSmscodeAmt = this.tmpAvoidSmsAmt;
			this.tmpAvoidSmsAmt = null;
	    	// Checks the value just committed, so the toast reports the new state: a positive
	    	// threshold means the feature was switched on.
	    	if (this.isAvoidSmsAmtEnabled()) {
				Toast.makeText(this.activity, 
						MessageTable.getMessage(StringKey.open_avoid_smscode_amt_success), 
						Toast.LENGTH_SHORT).show();
				this.avoidAmtText.setText(this.newAvoidSmsAmt + MessageTable.getMessage(StringKey.message_confirm_tip1));
	            this.avoidAmtButton.setText(MessageTable.getMessage(StringKey.close_message_confirm));
			} else {
				Toast.makeText(this.activity, 
						MessageTable.getMessage(StringKey.close_avoid_smscode_amt_success), 
						Toast.LENGTH_SHORT).show();
				this.avoidAmtText.setText(this.newAvoidSmsAmt + MessageTable.getMessage(StringKey.message_confirm_tip1));
	            this.avoidAmtButton.setText(MessageTable.getMessage(StringKey.open_message_confirm));
			}
		} else if (3 == updateCode) {
			LogUtil.d(pageTag, "enter 3 == which");
			LogUtil.d(pageTag, "bind_phone is : " + this.bindPhone);
			// Rebuilds the body as in the constructor's first layout, with only the username line
			// and the nothing-set tip.
			if (TextUtils.isEmpty(this.bindPhone)) {
				this.bodyContainer.removeAllViews();
				TextView textView = new TextView(this.activity);
				textView.setSingleLine();
				textView.setTextColor(0xFF333333);
				textView.setTextSize(16.0f);
				textView.setText(MessageTable.getMessage(StringKey.user_name) + this.userName);
				LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.bodyContainer.addView(textView, lParam);
				this.addNoParamTip(this.bodyContainer);
	    		return;
			}
		} else {
			LogUtil.e(pageTag, "updateView, not defined!");
		}
    }
    
    public final void setTmpBindPhone(String phone) {
    	this.tmpBindPhone = phone;
    }
    
    /**
     * Starts the threshold-toggle flow. It asks for an SMS code to the phone from
     * host.cardListPage and shows the confirm-code dialog with a confirm label.
     */
    public final void changeAmt() {
    	LogUtil.v(pageTag, "changeAMT, mobile is : " + this.host.cardListPage.getPhone());
    	HttpLoadThread thread = new SendSmsCodeRequest(activity, smsCallback)
        .requestSendSmsCode(this.host.cardListPage.getPhone(), 
        		SmsSendMode.avoid_smscode_amt, this.requestParams.key, this.requestParams.value);
        LogUtil.v(pageTag, "changeamt.reqestSendSMSCode");
        
        if (null == this.amtDialog) {
			this.amtDialog = new ConfirmCodeDialogView(activity);
		}
        this.amtDialog.setListener(new ConfirmDialogListener(this));
        // The dialog keeps this request thread.
        this.amtDialog.setCodeRequest(thread);
        this.amtDialog.reset();
        this.amtDialog.doNothing();
        this.amtDialog.setPhoneNumber(this.host.cardListPage.getPhone());
        this.amtDialog.setPayText(MessageTable.getMessage(StringKey.confirm));
        // The overlay is shown before the thread starts at the end of this method, so the dialog
        // is already showing when SmsRequestCallback2 tests isShown().
        this.host.showOverlayView(this.amtDialog, true);
        this.amtDialog.disableGetCode();
        this.amtDialog.disablePay();
        thread.start();
        Toast.makeText(activity,
				MessageTable.getMessage(StringKey.requesting_sms), Toast.LENGTH_SHORT).show();
    }
    
    public final void setTmpAvoidSmsAmt(String amt) {
    	this.tmpAvoidSmsAmt = amt;
    }
    
    /**
     * Returns the bound phone if there is one, otherwise the phone of the first card, or null when
     * the list is empty.
     */
    public final String getPhone() {
    	String phone = null;
    	if (!TextUtils.isEmpty(this.bindPhone)) {
			LogUtil.v(pageTag, "get_phone, bind_phone");
			phone = this.bindPhone;
		} else {
			if (cardList.size() > 0) {
				LogUtil.v(pageTag, "get_phone, cardphone");
				phone = ((BindCardInfo)this.cardList.get(0)).cardPhone;
			}
		}
    	return phone;
    }
    
    /**
     * Computes the value that toggles the feature. "0" gives newAvoidSmsAmt, and a positive value
     * such as "500" gives "0". A negative value gives null and is logged. A null or non-numeric
     * avoidSmsAmt throws, from equals or from parseInt.
     */
    public final String getNewAvoidSmsAmt() {
    	String newAmt = null;
    	if (this.avoidSmsAmt.equals("0")) {
			LogUtil.v(pageTag, "old avoid_smscode_amt is : 0");
			LogUtil.v(pageTag, "new avoid_smscode_amt is : " + this.newAvoidSmsAmt);
			newAmt = this.newAvoidSmsAmt;
		} else {
			if (Integer.parseInt(this.avoidSmsAmt) > 0) {
				LogUtil.v(pageTag, "old avoid_smscode_amt is : " + this.avoidSmsAmt);
				LogUtil.v(pageTag, "new avoid_smscode_amt is : 0");
				newAmt = "0";
			} else {
				LogUtil.e(pageTag, "get_new_avoid_smscode_amt, avoid_smscode_amt not defined!");
			}
		}
    	return newAmt;
    }
    
    public final LinearLayout getContainer() {
    	return this.container;
    }

	/**
	 * Back handling. An open dialog is dismissed first. Only when no dialog is showing are the
	 * pending values dropped and result 100 reported to the host under this class name.
	 */
	public final void onBack() {
		 if (null != mobileDialog && mobileDialog.isShown()) {
			 this.host.dismissOverlay();
	        } else if (null != amtDialog && amtDialog.isShown()) {
	        	this.host.dismissOverlay();
	        } else {
	        	tmpAvoidSmsAmt = null;
	        	tmpBindPhone = null;
	        	host.onPageResult(AccountPageView.class.getName(), 100);
	        }
	}
    
}
