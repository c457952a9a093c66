/*
 * Builds the pay-password setup form in code and holds the widgets and state that its listeners
 * read and change. The constructor puts a title bar, login, pay and confirm password fields, a
 * security-question picker and an answer field inside a scroll view under rootLayout, which
 * callers get through getRootLayout. On the first touch, SpinnerTouchListener builds the question
 * overlay into coverLayout. Picking a row stores a 1-based index in selectedMode.
 * SubmitClickListener checks the fields and sends the request, and SetPwdCallback then reports
 * back through this page's fields. The back button and the success path both use toggleModeList:
 * it closes an open overlay, and otherwise hands control to the controller.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 设置支付密码
 */
public class PassWordPage {
	/**
	 * Host activity: it creates every view here, and the listeners and callback use it for their
	 * toasts.
	 */
	Activity activity;
	/**
	 * Obtained from DrawableLoader.getInstance and used for every background, icon and nine-patch
	 * on the page.
	 */
	DrawableLoader resources;

	// 布局
	RelativeLayout rootLayout;
	/**
	 * Vertical panel inside coverLayout that holds the question list; SpinnerTouchListener creates
	 * it, so it is null until the picker is first released.
	 */
	LinearLayout coverPanel;

	// 密码
	EditText loginPwdInput;
	/**
	 * New pay password; to be submitted it must be 6 to 18 characters after trimming, equal to
	 * confirmPwdInput and different from the login password.
	 */
	EditText payPwdInput;
	EditText confirmPwdInput;
	// 问题与答案
	MultiTextView modeSpinner;
	/**
	 * Answer to the chosen question; it must be non-empty after trimming.
	 */
	EditText answerInput;

	/**
	 * SubmitClickListener uses it to show loading, SetPwdCallback to dismiss the overlay and reach
	 * the card panel, and toggleModeList to post the page result.
	 */
	PayController controller;

	/**
	 * On submit, its key and value are passed as the last two arguments of initPayPwd.
	 */
	StringPair payInfo;
	/**
	 * Provides the login name shown at the top; on success, SetPwdCallback sets its
	 * qcoin.hasPayPwd to Y.
	 */
	PayOrderInfo userInfo;

	/**
	 * Dimmed full-page overlay for the question list; it stays null until the picker is first
	 * released, which is why hideCover checks it.
	 */
	RelativeLayout coverLayout;
	/**
	 * toggleModeList treats a list that is currently shown as an open overlay.
	 */
	ListView listView;

	/**
	 * Builds the whole view tree at once but attaches nothing to the activity; the caller must
	 * place getRootLayout() itself.
	 */
	public PassWordPage(final Activity act, StringPair payInfo,
			PayOrderInfo userInfo, final PayController controller) {
		activity = act;
		this.controller = controller;
		this.payInfo = payInfo;
		this.userInfo = userInfo;

		resources = DrawableLoader.getInstance(activity);
		// 账号登录
		final String logName = this.userInfo.logName;
		// 10dp in pixels, used as inner padding of every text field and as the margin around the
		// picker arrow.
		int padding = PayUtils.dpToPx(activity, 10f);
		// 计算结果未被使用
		int screenWidth = ScreenUtil.getScreenWidth(activity);
		int screenHeight = ScreenUtil.getScreenHeight(activity);
		if (screenWidth > screenHeight) {
			screenHeight = ScreenUtil.getScreenHeight(activity);
		} else {
			screenHeight = ScreenUtil.getScreenWidth(activity);
		}

		rootLayout = new RelativeLayout(activity);
		// root layout
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);

		// Left button of the title bar: 55.5 by 32.5 dp, holding a 24 by 22.5 dp icon.
		RelativeLayout backBtn = new RelativeLayout(activity);
		resources.loadStateBackground(backBtn, "", "bg_titlebtn_press.9.png", "");
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setId(PayUtils.nextId());
		RelativeLayout.LayoutParams backParms = new RelativeLayout.LayoutParams(
	        PayUtils.dpToPx(activity, 55.5f), PayUtils.dpToPx(activity, 32.5f)
	    );
		backBtn.setLayoutParams(backParms);
		
        ImageView backIcon = new ImageView(activity);
		backIcon.setScaleType(ScaleType.FIT_XY);
		resources.loadImage(backIcon, "img_back.png");
		backBtn.addView(backIcon, new RelativeLayout.LayoutParams(PayUtils.dpToPx(activity, 24f), PayUtils.dpToPx(activity, 22.5f)));
		
		TitleBarView titleView = new TitleBarView(activity, backBtn, null);
		titleView.setTitle(MessageTable.getMessage(StringKey.pay_center));
		// Back taps go through toggleModeList, so an open question overlay is closed first and the
		// controller is not told.
		titleView.setLeftClickListener(new BackClickListener2(this));
		root.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, PayUtils.dpToPx(activity, 48.5f)));

		ImageView titleshade = new ImageView(activity);
		titleshade.setScaleType(ScaleType.FIT_XY);
		titleshade.setImageDrawable(resources.getDrawable("img_titleshade.png"));
		root.addView(
				titleshade,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// Shared spacing: 20dp between sections, 36.5dp height for the inputs and the picker row,
		// and 15dp side padding.
		int gap20 = PayUtils.dpToPx(activity, 20f);
		int h27_5 = PayUtils.dpToPx(activity, 36.5f);
		int padding15 = PayUtils.dpToPx(activity, 15f);

		// 内容部分
		LinearLayout infoLayout = new LinearLayout(activity);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setPadding(padding15, gap20, padding15, gap20);
		
		String logNameHint = MessageTable.getMessage(StringKey.tip_logname);
		TextView logNameInfo = new TextView(activity);
		logNameInfo.setSingleLine();
		logNameInfo.setTextColor(0xFF333333);
		logNameInfo.setTextSize(16.5f);
		logNameInfo.setText(logNameHint + logName);
		infoLayout.addView(logNameInfo);

		// Masked login password; it is only checked for being empty and for differing from the new
		// pay password.
		loginPwdInput = new EditText(activity);
		loginPwdInput.setSingleLine();
		loginPwdInput.setTextColor(0xFF333333);
		loginPwdInput.setTextSize(14);
		loginPwdInput.setHintTextColor(Color.GRAY);
		loginPwdInput.setPadding(padding, padding, padding, padding);
		loginPwdInput.setBackgroundDrawable(resources
				.getDrawable("bg_edt.9.png"));
		String inputHint = MessageTable.getMessage(StringKey.tip_logpwd);
		loginPwdInput.setHint(inputHint);
		loginPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// One params object is reused for all three password fields, so they get the same height
		// and the same 20dp top margin.
		LinearLayout.LayoutParams pwdView_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, h27_5);
		pwdView_lp.topMargin = gap20;
		infoLayout.addView(loginPwdInput, pwdView_lp);

		String inputHint2 = MessageTable.getMessage(StringKey.tip_setpay_pwd);
		payPwdInput = new EditText(activity);
		payPwdInput.setSingleLine();
		payPwdInput.setTextColor(0xFF333333);
		payPwdInput.setTextSize(14);
		payPwdInput.setHintTextColor(Color.GRAY);
		payPwdInput.setPadding(padding, padding, padding, padding);
		payPwdInput.setBackgroundDrawable(resources
				.getDrawable("bg_edt.9.png"));
		payPwdInput.setHint(inputHint2);
		payPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		infoLayout.addView(payPwdInput, pwdView_lp);

		String inputHint3 = MessageTable.getMessage(StringKey.tip_surepay_pwd);
		confirmPwdInput = new EditText(activity);
		confirmPwdInput.setSingleLine();
        
		confirmPwdInput.setTextColor(0xFF333333);
		confirmPwdInput.setTextSize(14);
		confirmPwdInput.setHintTextColor(Color.GRAY);
		confirmPwdInput.setPadding(padding, padding, padding, padding);
		confirmPwdInput.setBackgroundDrawable(resources
				.getDrawable("bg_edt.9.png"));
		confirmPwdInput.setHint(inputHint3);
		confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		infoLayout.addView(confirmPwdInput, pwdView_lp);

		String pwdDesHint = MessageTable.getMessage(StringKey.tip_pwd_des);
		TextView pwdDes = new TextView(activity);
		pwdDes.setTextColor(Color.GRAY);
		pwdDes.setTextSize(14);
		pwdDes.setText(pwdDesHint);
		LinearLayout.LayoutParams tip3_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		tip3_lp.topMargin = PayUtils.dpToPx(activity, 7f);
		infoLayout.addView(pwdDes, tip3_lp);

		String qSettingHint = MessageTable.getMessage(StringKey.tip_setsafe_question);
		TextView questionInfo = new TextView(activity);
		questionInfo.setTextColor(0xFF333333);
		questionInfo.setTextSize(16.5f);
		questionInfo.setText(qSettingHint);
		LinearLayout.LayoutParams tip1_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tip1_lp.topMargin = gap20;
		infoLayout.addView(questionInfo, tip1_lp);
		
		// Both drawables are made once here; SpinnerTouchListener swaps them on the picker row to
		// show press feedback.
		final Drawable drawableBtnPressed = resources.getDrawable("bg_spriner_press.9.png");
		final Drawable drawableBtnNor = resources.getDrawable("bg_spriner_nor.9.png");
		
		// This row acts as a spinner: the overlay is opened by its touch listener, not by a click
		// listener.
		RelativeLayout clLayout = new RelativeLayout(activity);
		clLayout.setBackgroundDrawable(drawableBtnNor);
		clLayout.setFocusable(true);
		clLayout.setFocusableInTouchMode(true);
		clLayout.setOnTouchListener(new SpinnerTouchListener(this, drawableBtnPressed, drawableBtnNor));

		ImageView arrow = new ImageView(activity);
		// The arrow needs its generated id before the picker text can be placed LEFT_OF it.
		arrow.setId(PayUtils.nextId());
		resources.loadImage(arrow, "img_arrow.png");
		RelativeLayout.LayoutParams arrow_lp = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(activity, 12.5f),
				PayUtils.dpToPx(activity, 7.5f));
		arrow_lp.setMargins(padding, padding, padding, padding);
		arrow_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		arrow_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		clLayout.addView(arrow, arrow_lp);

		// 多个text,切换显示
		modeSpinner = new MultiTextView(activity);
		modeSpinner.setTextSize(14f);
		modeSpinner.setGravity(Gravity.CENTER_VERTICAL);
		modeSpinner.setTextColor(0xFF333333);
		modeSpinner.setTexts(SetPwdPayRequest.securityQuestions);
		modeSpinner.setText(SetPwdPayRequest.securityQuestions[0]);
		RelativeLayout.LayoutParams mTextList_lp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTextList_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mTextList_lp.addRule(RelativeLayout.LEFT_OF, arrow.getId());
		clLayout.addView(modeSpinner, mTextList_lp);
		
		LinearLayout.LayoutParams select_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, h27_5);
		select_lp.topMargin = PayUtils.dpToPx(activity, 10f);
		infoLayout.addView(clLayout, select_lp);
		
		TextView answerTip = new TextView(activity);
		answerTip.setTextSize(16.5f);
		answerTip.setTextColor(0xFF333333);
		String setsafe_answer = MessageTable.getMessage(StringKey.tip_setsafe_answer);
		answerTip.setText(setsafe_answer);
		LinearLayout.LayoutParams ansTip_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ansTip_lp.topMargin = gap20;
		infoLayout.addView(answerTip, ansTip_lp);

		// Unlike the password fields, it gets no password input type, so the answer stays
		// readable.
		answerInput = new EditText(activity);
		answerInput.setSingleLine();
		answerInput.setTextColor(0xFF333333);
		answerInput.setPadding(padding, padding, padding, padding);
		answerInput.setBackgroundDrawable(resources
				.getDrawable("bg_edt.9.png"));
		LinearLayout.LayoutParams answerView_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, h27_5);
		answerView_lp.topMargin = PayUtils.dpToPx(activity, 10f);
		infoLayout.addView(answerInput, answerView_lp);

		String ansDesHint = MessageTable.getMessage(StringKey.tip_answer_des);
		TextView ansDes = new TextView(activity);
		ansDes.setTextColor(Color.GRAY);
		ansDes.setTextSize(14);
		ansDes.setText(ansDesHint);
		LinearLayout.LayoutParams ansDes_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ansDes_lp.topMargin = PayUtils.dpToPx(activity, 7f);
		infoLayout.addView(ansDes, ansDes_lp);

		// 提交按钮
		TextView submitBtn = new TextView(activity);
		submitBtn.setGravity(Gravity.CENTER);
		submitBtn.setTextSize(16.5f);
		submitBtn.setTextColor(Color.WHITE);
		resources.loadStateBackground(submitBtn, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
		String btnHint = MessageTable.getMessage(StringKey.tip_sure_commit);
		submitBtn.setText(btnHint);
		// A tap runs the checks in SubmitClickListener; nothing is sent until they all pass.
		submitBtn.setOnClickListener(new SubmitClickListener(this));
		
		LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, PayUtils.dpToPx(activity, 39.5f));
		button_lp.topMargin = gap20;
		infoLayout.addView(submitBtn, button_lp);

		// 滚动视图用于适应屏幕
		ScrollView scrollView = new ScrollView(activity);
		ViewGroup.LayoutParams scroll_lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		scrollView.addView(infoLayout, scroll_lp);
		LinearLayout.LayoutParams root_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		root.addView(scrollView, root_lp);

		// rootPanel控件
		RelativeLayout.LayoutParams panel_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// root is the first child of rootLayout, so the overlay added later is drawn above the
		// whole form.
		rootLayout.addView(root, panel_lp);
	}

	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}

	/**
	 * Only hides the overlay and keeps its views for the next picker release; before the overlay
	 * exists it does nothing.
	 */
	final void hideCover() {
		if (coverLayout != null) {
			coverLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * If the list is open, this only hides the cover; isShown turns false once coverLayout is
	 * GONE. If no overlay was ever built, listView is null, so onPageResult(PassWordPage's class
	 * name, 200) runs.
	 */
	public final void toggleModeList() {
		if (listView != null && listView.isShown()) {
			hideCover();
		} else {
			controller.onPageResult(PassWordPage.class.getName(), 200);
		}
	}

	/**
	 * 1-based index of the chosen question, sent as its decimal string, so row 0 is sent as "1".
	 */
	int selectedMode = 1;
}
