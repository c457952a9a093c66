/*
 * Builds a vertical confirmation-code panel entirely in code: a title, a divider, a message line,
 * a code input with a get-code button to its right, and a cancel/pay row. Clicks go to
 * CancelClickListener, PayClickListener and ResendClickListener, which read this view's
 * package-private fields and call back into it. startCountdown runs a java.util.Timer whose
 * CountdownTask2 decrements countdown once a second and posts each tick to CountdownHandler2. The
 * handler relabels the get-code button on every tick and, at zero, calls stopCountdown and
 * enableGetCode. setListener must be called before cancel or pay is pressed, because those
 * listeners call the callback directly.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public final class ConfirmCodeDialogView extends LinearLayout {
	private Activity activity;
    private DrawableLoader drawableLoader;
    private TextView titleView;
    private TextView messageView;
    private EditText codeInput;
    private TextView cancelButton;
    private TextView payButton;
    /**
     * Package-private because the cancel and pay listeners call it directly; setListener supplies
     * it.
     */
    ConfirmCallback listener;
    /**
     * Package-private so CountdownHandler2 can write the remaining seconds into its text on each
     * tick.
     */
    TextView getCodeButton;
    /**
     * Request template: ResendClickListener starts a clone of it on each click, and stopCountdown
     * cancels this stored instance. stopCountdown skips it when null.
     */
    HttpLoadThread codeRequest;
    
    
    /**
     * Seconds left in the current countdown. It is -1 until startCountdown sets 60, then
     * CountdownTask2 decrements it once per second on the timer thread.
     */
    int countdown = -1;
    
    //定时器是否已被取消
    private boolean timerCancelled = false;
    /**
     * Created with Handler's no-argument constructor, so tick messages are handled on the looper
     * of the thread that built this view, where the button text may be changed.
     */
    CountdownHandler2 handler;
    private Timer timer;
	private TimerTask timerTask;
	/**
	 * Shared with ResendClickListener, which logs its exceptions under this tag.
	 */
	String logTag = "CustomMessageConfirmDialog";
    
    /**
     * Expected code length in GBK bytes. Zero or any negative value, including the initial -1,
     * turns off the check in isCodeLengthValid.
     */
    private int requiredCodeLength = -1;
	
	/**
	 * Every view is created in code and sized through dpToPx, so sizes scale with screen density.
	 * Click listeners are attached only at the end, once all buttons exist.
	 */
	public ConfirmCodeDialogView(Activity activity) {
		super(activity);
		this.activity = activity;
		handler = new CountdownHandler2(this);
		
		drawableLoader = DrawableLoader.getInstance(this.activity);
		// 弹出框之间的间隔
		int span = PayUtils.dpToPx(this.activity, 10F);
		// pop与边缘的间隔
		int margins = PayUtils.dpToPx(this.activity, 18.5F);
		this.setOrientation(VERTICAL);
		drawableLoader.loadBackground(this, "bg_cover.9.png");
		this.setPadding(margins, margins, margins, margins);

		// dialog title area
		RelativeLayout titleLayout = new RelativeLayout(this.activity);
		int padding = PayUtils.dpToPx(this.activity, 18.5F);
		// title
		titleView = new TextView(this.activity);
		titleView.setSingleLine();
		titleView.setTextColor(0xff888888);
		titleView.setTextSize(16F);
		titleView.setText(MessageTable.getMessage(StringKey.enter_confirm_code));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.rightMargin = padding;
		titleLayout.addView(titleView, titleParams);
		this.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// line
		ImageView line = new ImageView(activity);
		line.setScaleType(ScaleType.FIT_XY);
		drawableLoader.loadBackground(line, "img_line_pop.9.png");
		// 图片线与上方有10dp间隔
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lineParams.topMargin = span;
		this.addView(line, lineParams);

		// message区域
		RelativeLayout messageLayout = new RelativeLayout(this.activity);
		int messageMinHeight= PayUtils.dpToPx(this.activity, 75);
		// 显示dialog内容
		this.messageView = new TextView(this.activity);
		this.messageView.setTextColor(0xff333333);
		this.messageView.setTextSize(14);
		messageLayout.addView(this.messageView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// 内容上方与图片线之间可能存在间隔
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The 10dp padding above and below separates the message from the divider and from the
		// input row.
		messageLayout.setPadding(0, PayUtils.dpToPx(activity, 10F), 0, PayUtils.dpToPx(activity, 10F));
		this.addView(messageLayout, contentParams);
		
		// 输入框
		int getCodeButtonWidth = PayUtils.dpToPx(this.activity, 75F);
		RelativeLayout inputLayout = new RelativeLayout(this.activity);
		codeInput = new EditText(activity);
		codeInput.setTextColor(0xff888888);
		codeInput.setTextSize(12);
		codeInput.setHint(MessageTable.getMessage(StringKey.enter_confirm_code_hint));
		// 内容上下居中,内容与输入框的边框接近也无妨
		codeInput.setGravity(Gravity.CENTER_VERTICAL);
		// 输入框为可点
		codeInput.setClickable(true);
		// 输入框背景
		drawableLoader.loadBackground(codeInput, "bg_edt.9.png");
		// 输入框的位置和尺寸
		RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(this.activity, 36.5F));
		codeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// 输入框的右边距 = 获取验证码按钮宽度 + 10dp
		codeParams.rightMargin = getCodeButtonWidth + PayUtils.dpToPx(this.activity, 10F);
		inputLayout.addView(codeInput, codeParams);
		

		// 获取验证码按钮，宽：75dp，高：36.5dp
		getCodeButton = new TextView(this.activity);
		getCodeButton.setTextColor(0xffb8860b);
		getCodeButton.setTextSize(12);
		getCodeButton.setText(MessageTable.getMessage(StringKey.get_confirm_code));
		getCodeButton.setGravity(Gravity.CENTER);
		drawableLoader.loadStateBackground(getCodeButton, "button_change.9.png", "button_change_selected.9.png", "button_change.9.png");
		RelativeLayout.LayoutParams getCodeParams = new RelativeLayout.LayoutParams(getCodeButtonWidth, PayUtils.dpToPx(this.activity, 36.5F));
		getCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		getCodeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		inputLayout.addView(getCodeButton, getCodeParams);
		this.addView(inputLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// 取消按钮
		this.cancelButton = new TextView(this.activity);
		this.cancelButton.setGravity(Gravity.CENTER);
		this.cancelButton.setTextColor(0xff333333);
		this.cancelButton.setTextSize(14);
		this.cancelButton.setText(MessageTable.getMessage(StringKey.cancel));
		drawableLoader.loadStateBackground(this.cancelButton, "pop_button.9.png", "pop_button_selected.9.png", "pop_button.9.png");
		// 确定按钮
		this.payButton = new TextView(this.activity);
		this.payButton.setGravity(Gravity.CENTER);
		this.payButton.setTextColor(0xff333333);
		this.payButton.setTextSize(14);
		this.payButton.setText(MessageTable.getMessage(StringKey.pay));
		drawableLoader.loadStateBackground(this.payButton, "pop_button.9.png", "pop_button_selected.9.png", "pop_button.9.png");

		LinearLayout layout = new LinearLayout(this.activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				PayUtils.dpToPx(this.activity, 41F));
		// Both buttons get weight 1 in a horizontal row, so they split the width equally. Each has
		// span on its inner side, giving 10dp + 10dp = 20dp between them.
		layoutParams.weight = 1F;
		layoutParams.rightMargin = span;
		layout.addView(this.cancelButton, layoutParams);
		// A fresh params object is needed here, because the first one is now held by the cancel
		// button. Changing it would also move the cancel button.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(this.activity, 41F));
		layoutParams.weight = 1F;
		layoutParams.leftMargin = span;
		layout.addView(this.payButton, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = span;
		layoutParams.bottomMargin = span;
		this.addView(layout, layoutParams);
		
		// Each listener holds this view and reads its fields only at click time. That is why
		// setListener and setCodeRequest can be called after construction.
		this.payButton.setOnClickListener(new PayClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.getCodeButton.setOnClickListener(new ResendClickListener(this));
	}
	/**
	 * Sets the byte length that isCodeLengthValid compares against; reset puts it back to -1.
	 */
	public final void setCodeLength(int codeLength) {
	    this.requiredCodeLength = codeLength;
	}
	
	public final void setCodeRequest(HttpLoadThread codeRequest) {
	    this.codeRequest = codeRequest;
	}
	
	
	public final void setListener(ConfirmCallback listener) {
	    this.listener = listener;
	}
	public final void setPayText(String text) {
	    this.payButton.setText(text);
	}
	
	/**
	 * Whitespace at both ends is trimmed, so " 123456 " is returned as "123456". The same trimmed
	 * text is also written to the verbose log.
	 */
	public final String getCode() {
        LogUtil.v(logTag, "getCode, content_message is : " + this.codeInput.getText().toString().trim());
		return this.codeInput.getText().toString().trim();
	}
	
	public final void setCode(String code) {
	    this.codeInput.setText(code);
	}
	
	
	//开始计时
	public final void startCountdown() {
		//开始获取验证码之前不可重复提交
	    this.disableGetCode();
		//销毁定时器
		try {
			// Cancelling an existing timer first stops any further runs of its old task, so a
			// restart does not leave two tasks decrementing countdown.
			if (this.timer != null) {
				this.timer.cancel();
				this.timerCancelled = true;
				LogUtil.v(logTag, "initTimerTask, mTimer != null, cancel and renew one.");
			} else {
				LogUtil.v(logTag, "initTimerTask, mTimer == null, new one.");
			}
			// A new Timer is needed because a java.util.Timer cannot schedule tasks once it has
			// been cancelled.
			this.timer = new Timer();
			// Every start counts from 60 again, even if a previous countdown was partway through.
			this.countdown = 60;
		} catch (Exception pe) {
			pe.printStackTrace();
		}
		this.timerCancelled = false;
		this.timerTask = new CountdownTask2(this);
		// The first run comes after 1s, then one every 1s. Runs 1 to 59 show 59 down to 1, and run
		// 60, at 60s, brings countdown to 0 and ends it.
		this.timer.schedule(this.timerTask, 1000, 1000);
	}

	/**
	 * 设置接收验证码的手机号
	 */
	public final void setPhoneNumber(String phoneNumber) {
	    // The number must have at least 11 characters, or substring throws
	    // StringIndexOutOfBoundsException.
	    String text = null;
        if (phoneNumber != null) {
            String messageString = "\u9a8c\u8bc1\u7801\u5c06\u53d1\u9001\u81f3";
            
            // Keeps characters 0 to 2 and 7 to 10 and masks 3 to 6. For example, "01234567890"
            // becomes the fixed prefix followed by "012****7890"; anything after index 10 is
            // dropped.
            String phonePrefix = phoneNumber.substring(0, 3);
            String phoneSuffix = phoneNumber.substring(7, 11);
            
            StringBuilder builder = new StringBuilder();
            builder.append(messageString);
            builder.append(phonePrefix);
            builder.append("****");
            builder.append(phoneSuffix);
            
            text = builder.toString();
        } else {
            // A null number gets the same prefix followed by a literal placeholder, so the message
            // line is still filled.
            StringBuilder builder = new StringBuilder();
            builder.append("\u9a8c\u8bc1\u7801\u5c06\u53d1\u9001\u81f3");
            builder.append("no phone number");
            text = builder.toString();
        }
        this.messageView.setText(text);
	}
	
	/**
	 * Called when the countdown ends and from the cancel button. It cancels the timer and the
	 * stored request and sets the button to the reset_bt_info text. It leaves the button's
	 * clickable state alone: the handler's zero path follows it with enableGetCode, but the cancel
	 * path does not.
	 */
	public final void stopCountdown() {
		if (this.timer != null) {
		    this.timer.cancel();
		    this.timerCancelled = true;
		}
		if (this.codeRequest != null) {
		    this.codeRequest.cancel();
		}
		this.resetGetCodeText();
	}
	
	/**
	 * Only the clickable state changes, not the look. startCountdown disables the button and
	 * CountdownHandler2 re-enables it at zero.
	 */
	public final void enableGetCode() {
	    this.getCodeButton.setClickable(true);
	}
	
	public final void disableGetCode() {
	    this.getCodeButton.setClickable(false);
	}
	
	public final void enablePay() {
	    this.payButton.setClickable(true);
	}
	
	public final void disablePay() {
	    this.payButton.setClickable(false);
	}
	
	public final void resetGetCodeText() {
	    getCodeButton.setText(MessageTable.getMessage(StringKey.reset_bt_info));
	}
	
	/**
	 * Returns the input and button to their first texts (get_confirm_code, not reset_bt_info) and
	 * drops the length rule until setCodeLength is called again. The timer and request are left
	 * untouched.
	 */
	public final void reset() {
	    this.requiredCodeLength = -1;
	    getCodeButton.setText(MessageTable.getMessage(StringKey.get_confirm_code));
	    codeInput.setText("");
	    codeInput.setHint(MessageTable.getMessage(StringKey.enter_confirm_code_hint));
	}
	
	/**
	 * Returns false only when a positive length is set and the byte count of the trimmed input
	 * differs from it. With no length set, it always returns true.
	 */
	public final boolean isCodeLengthValid() {
        if (requiredCodeLength > 0) {
            try {
                  String code = this.codeInput.getText().toString().trim();
                  // Counts bytes, not characters. With length 6, "123456" gives 6 bytes and
                  // passes, while each Chinese character counts 2 bytes in GBK.
                  if (code.getBytes("GBK").length != requiredCodeLength) {
                      return false;
                  }
            } catch (UnsupportedEncodingException e) {
                // If the platform lacks GBK, the input is accepted rather than rejected.
                return true;
            }
        }
        return true;
	}
	
	public static void doNothing() {
	    //DO NOTHING
	}
}
