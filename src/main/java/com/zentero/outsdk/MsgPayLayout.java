package com.zentero.outsdk;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

/**
 * Builds the SMS payment form: product, amount, standard amount, a mobile input and submit or
 * cancel buttons.
 */
public final class MsgPayLayout {

	Activity activity;

	private DrawableLoader resources;
	
	PayController controller;

	StringPair merchant;

	public MsgPayContainerLayout container;

	private int padding;

	private boolean popStyle = false;

	EditText mobileInput;
	
	WapPayRequest mobileRequest;

	public MsgPayLayout(Activity activity, StringPair merchant,
			PayController controller) {
		this.activity = activity;
		this.controller = controller;
		this.merchant = merchant;
		this.resources = DrawableLoader.getInstance(activity);
		this.container = new MsgPayContainerLayout(this, this.activity);
		// 15 dp side padding, shared by the content block and the notice text.
		this.padding = PayUtils.dpToPx(activity, 15);
	}

	public void initLayout(PayOrderInfo orderInfo, boolean pop) {
		// mobileInput doubles as the built-once flag. Later calls ignore new orderInfo and pop
		// values, so the first order stays on screen.
		if (mobileInput == null) {
			LogUtil.d("ModuleMsgWapPay", "enter initlayout once.");
			this.popStyle = pop;
			LinearLayout outerLayout = new LinearLayout(this.activity);
			outerLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams contentLayoutParams;
			LinearLayout.LayoutParams layoutParams;
			TextView productName;
			LinearLayout.LayoutParams lineViewlayoutParams;
			LinearLayout formLayout;
			LinearLayout buttonRowLayout;
			TextView buttonView;
			LinearLayout.LayoutParams buttonlayoutParams;
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The scroll view keeps the buttons reachable when the content is taller than the
			// screen.
			ScrollView scrollView = new ScrollView(this.activity);
			scrollView.addView(outerLayout, layoutParams);
			contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			container.addView(scrollView,
					contentLayoutParams);

			int linePadding = PayUtils.dpToPx(activity, 15);
			int iconMargin = PayUtils.dpToPx(activity, 20);
			formLayout = new LinearLayout(this.activity);
			formLayout.setOrientation(LinearLayout.VERTICAL);
			formLayout.setPadding(padding, PayUtils.dpToPx(activity, 18), padding, 0);
			outerLayout.addView(formLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout productLayout = new LinearLayout(
					this.activity);
			productName = new TextView(this.activity);
			productName.setTextColor(0xff333333);
			productName.setTextSize(16.5f);
			productName
					.setText(MessageTable.getMessage(StringKey.tip_product));
			productLayout.addView(productName);
			TextView orderView = new TextView(this.activity);
			orderView.setTextColor(0xff333333);
			orderView.setTextSize(16.5f);
			orderView.setText(orderInfo.productName);
			productLayout.addView(orderView);
			formLayout.addView(productLayout);
			
			LinearLayout amountLayout = new LinearLayout(
					this.activity);
			TextView realAmountHintView = new TextView(this.activity);
			realAmountHintView.setTextColor(0xff333333);
			realAmountHintView.setTextSize(16.5f);
			realAmountHintView
					.setText(MessageTable.getMessage(StringKey.pay_amount));
			amountLayout.addView(realAmountHintView);
			TextView realAmountView = new TextView(this.activity);
			realAmountView.setTextColor(0xffd90000);
			realAmountView.setTextSize(16.5f);
			realAmountView.setText(orderInfo.recAmount);
			amountLayout.addView(realAmountView);
			TextView realAmountUnitView = new TextView(this.activity);
			realAmountUnitView.setTextColor(0xff333333);
			realAmountUnitView.setTextSize(16.5f);
			realAmountUnitView.setText(MessageTable.getMessage(StringKey.tip_yuan));
			amountLayout.addView(realAmountUnitView);
			// This params object is shared by the amount and standard amount rows, so both get the
			// same top margin.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = linePadding;
			formLayout.addView(amountLayout, layoutParams);
			
			LinearLayout standardAmountLayout = new LinearLayout(
					this.activity);
			TextView normalAmountHintView = new TextView(this.activity);
			normalAmountHintView.setTextColor(0xff333333);
			normalAmountHintView.setTextSize(16.5f);
			normalAmountHintView
					.setText(MessageTable.getMessage(StringKey.standard_amount));
			standardAmountLayout.addView(normalAmountHintView);
			TextView normalAmountView = new TextView(this.activity);
			normalAmountView.setTextColor(0xffd90000);
			normalAmountView.setTextSize(16.5f);
			// otSms must be non-null here. The notice check further down relies on the same rule.
			normalAmountView.setText(orderInfo.otSms.busAmount);
			standardAmountLayout.addView(normalAmountView);
			TextView normalAmountUnitView = new TextView(this.activity);
			normalAmountUnitView.setTextColor(0xff333333);
			normalAmountUnitView.setTextSize(16.5f);
			normalAmountUnitView.setText(MessageTable.getMessage(StringKey.tip_yuan));
			standardAmountLayout.addView(normalAmountUnitView);
			formLayout.addView(standardAmountLayout, layoutParams);
			
			TextView userTipView = new TextView(this.activity);
			userTipView.setTextColor(0xff333333);
			// The second call wins, so the tip text is gray 0xff888888.
			userTipView.setTextColor(0xff888888);
			userTipView.setTextSize(14.0f);
			userTipView.setText(MessageTable.getMessage(StringKey.msg_pay_tip1));
			formLayout.addView(userTipView);
			mobileInput = new EditText(this.activity);
			// TYPE_CLASS_NUMBER limits the keyboard to digits. The submit listener still validates
			// the number format.
			mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			mobileInput.setSingleLine();
			int inputPadding = PayUtils.dpToPx(activity, 10);		
			mobileInput.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
			mobileInput.setBackgroundDrawable(resources
					.getDrawable("bg_edt.9.png"));
			mobileInput.setHint(MessageTable.getMessage(StringKey.input_user_mobile));
			mobileInput.setTextSize(14.0f);
			mobileInput.setTextColor(0xff333333);
			// The fixed 36.5 dp height assumes single-line input at 14 sp.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(activity, 36.5f));
			layoutParams.setMargins(0, linePadding, 0, 0);
			formLayout.addView(mobileInput, layoutParams);
			buttonRowLayout = new LinearLayout(this.activity);
			buttonRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(activity, 39.5f));
			layoutParams.setMargins(0, iconMargin, 0, 0);
			formLayout.addView(buttonRowLayout, layoutParams);
			
			buttonView = new TextView(this.activity);
			buttonView.setGravity(Gravity.CENTER);
			buttonView.setTextSize(16.5f);
			buttonView
			.setGravity(Gravity.CENTER);
			buttonView.setText(MessageTable.getMessage(StringKey.paymode_btn_msg));
			
			// This full-width params object is used only in the non-pop style. The pop branch
			// replaces it with a weighted one.
			buttonlayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(activity, 39.5f));
			buttonView.setOnClickListener(new MsgPaySubmitClickListener(this, buttonView, orderInfo));
			
			// Pop style shows Cancel and Submit side by side with equal weight 1, with an 8 dp gap
			// after Cancel. The plain style shows only a full-width submit button.
			if (this.popStyle) {
				buttonView.setTextColor(0xff333333);
				resources.loadStateBackground(buttonView,
						"pop_button.9.png", "pop_button_selected.9.png",
						"pop_button.9.png");
				TextView cancelTipView = new TextView(
						this.activity);
				resources.loadStateBackground(
						cancelTipView, "pop_button.9.png",
						"pop_button_selected.9.png", "pop_button.9.png");
				cancelTipView.setTextColor(0xff333333);
				cancelTipView.setTextSize(16.5f);
				cancelTipView
						.setText(MessageTable.getMessage(StringKey.cancel));
				cancelTipView.setGravity(Gravity.CENTER);
				cancelTipView.setOnClickListener(new CancelClickListener2(this));
				// Zero width with weight 1.0 lets the LinearLayout split the row evenly between
				// the two buttons.
				lineViewlayoutParams = new LinearLayout.LayoutParams(0, PayUtils.dpToPx(activity, 39.5f));
				lineViewlayoutParams.weight = 1.0f;
				lineViewlayoutParams.rightMargin = PayUtils.dpToPx(activity, 8f);
				buttonRowLayout.addView(cancelTipView, lineViewlayoutParams);
				buttonlayoutParams = new LinearLayout.LayoutParams(
						0, PayUtils.dpToPx(activity, 39.5f));
				buttonlayoutParams.weight = 1.0f;
				buttonRowLayout.addView(buttonView, buttonlayoutParams);
			} else {
				buttonView.setTextColor(0xffffffff);
				resources.loadStateBackground(buttonView,
						"btn_nor.9.png", "btn_press.9.png",
						"btn_nor.9.png");
				buttonRowLayout.addView(buttonView, buttonlayoutParams);
			}

			// The separator line and notice are added only when the order carries notice text.
			// Both go on the outer layout, so they span the full width without side padding.
			if (!TextUtils.isEmpty(orderInfo.otSms.desc)) {
				ImageView lineView = new ImageView(this.activity);
				lineView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (pop) {
					resources.loadBackground(lineView,
							"img_line_pop.9.png");
				} else {
					resources.loadBackground(lineView,
							"img_line.png");
				}
				lineViewlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(activity, 1.0f));
				lineViewlayoutParams.setMargins(0,
						PayUtils.dpToPx(activity, 15.0f),0,
						0);
				outerLayout.addView(lineView, lineViewlayoutParams);
				TextView smsTipView = new TextView(this.activity);
				smsTipView.setTextColor(0xff888888);
				smsTipView.setTextSize(14.0f);
				smsTipView
						.setText(orderInfo.otSms.desc);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(padding, linePadding, padding, linePadding);
				outerLayout.addView(smsTipView, layoutParams);
			}
		}
	}
}
