/*
 * Builds a vertical form for changing the bound mobile number: a title, a divider, a tip line with
 * a masked phone number, a code input with a get-code button, a new-number input, and cancel and
 * confirm buttons. Callers attach the three button listeners, then read the trimmed inputs and
 * check them with isMobileValid and isCodeValid. startCountdown runs a Timer whose CountdownTask
 * lowers secondsLeft once a second on the timer thread and posts messages to CountdownHandler.
 * That handler updates the button text and, at zero, calls stopCountdown and enableGetCode.
 * secondsLeft, handler and getCodeButton are package-visible for those two classes.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public final class ChangeMobileDialog extends LinearLayout {
  private Activity activity;

  private TextView cancelButton;
  private TextView confirmButton;
  private EditText mobileInput;
  private EditText codeInput;
  TextView getCodeButton;
  /**
   * Created in the constructor with Handler's current-thread Looper, so the dialog has to be built
   * on the UI thread for countdown updates to reach the views there.
   */
  CountdownHandler handler;
  
  /**
   * Remaining countdown seconds: -1 before any start, set to 60 by startCountdown, and decremented
   * by CountdownTask.
   */
  int secondsLeft = -1;
  
  private DrawableLoader skinManager;
  private TextView titleView;
  private TextView tipView;
  
  private Timer timer;
  private TimerTask timerTask;
  private boolean cancelled = false;
  private String tag = "CustomChangeMobileDialog";
  /**
   * Expected code length in bytes; any value of 0 or less makes isCodeValid accept every code.
   */
  private int maxCodeLength = -1;

  public ChangeMobileDialog(Activity activity) {
    super(activity);
    this.activity = activity;
    handler = new CountdownHandler(this);
    skinManager = DrawableLoader.getInstance(this.activity);
    // p is the 10dp gap between form rows, and l is the 18.5dp padding around the whole dialog.
    int p = PayUtils.dpToPx(this.activity, 10F);
    int l = PayUtils.dpToPx(this.activity, 18.5F);
    setOrientation(LinearLayout.VERTICAL);
    skinManager.loadBackground(this, "bg_cover.9.png");
    setPadding(l, l, l, l);

    // dialog title
    RelativeLayout t1 = new RelativeLayout(this.activity);
    int th1 = PayUtils.dpToPx(this.activity, 18.5F);
    titleView = new TextView(this.activity);
    titleView.setSingleLine();
    titleView.setTextColor(0xff888888);
    titleView.setTextSize(16F);
    titleView.setText(MessageTable.getMessage(StringKey.change_bind_mobile));
    RelativeLayout.LayoutParams s11 = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    s11.rightMargin = th1;
    t1.addView(titleView, s11);
    LinearLayout.LayoutParams s1 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    addView(t1, s1);

    // draw line
    ImageView l1 = new ImageView(this.activity);
    l1.setScaleType(ImageView.ScaleType.FIT_XY);
    skinManager.loadBackground(l1, "img_line_pop.9.png");
    LinearLayout.LayoutParams s2 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    s2.topMargin = p;
    addView(l1, s2);

    // tip phone number view
    RelativeLayout t2 = new RelativeLayout(this.activity);
    tipView = new TextView(this.activity);
    tipView.setTextColor(0xFF333333);
    tipView.setTextSize(14F);
    tipView.setSingleLine();
    tipView.setGravity(Gravity.LEFT);
    t2.addView(tipView, new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT));
    LinearLayout.LayoutParams s3 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    s3.topMargin = p;
    addView(t2, s3);

    // confirm code inputbox and get-code button views
    int getCodeButtonWidth = PayUtils.dpToPx(this.activity, 75F);
    RelativeLayout t3 = new RelativeLayout(this.activity);
    codeInput = new EditText(this.activity);
    codeInput.setTextColor(0xff888888);
    codeInput.setTextSize(14F);
    codeInput.setHint(MessageTable.getMessage(StringKey.enter_confirm_code_hint));
    codeInput.setGravity(Gravity.LEFT);
    // setGravity replaces the previous value instead of combining with it, so the field ends up
    // CENTER_VERTICAL alone.
    codeInput.setGravity(Gravity.CENTER_VERTICAL);
    codeInput.setClickable(true);
    skinManager.loadBackground(codeInput, "bg_edt.9.png");
    RelativeLayout.LayoutParams s31 = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        PayUtils.dpToPx(this.activity, 36.5F));
    s31.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    s31.addRule(RelativeLayout.CENTER_VERTICAL);
    // Leaves the 75dp get-code button plus a 10dp gap free on the right, so the input never
    // overlaps the button.
    s31.rightMargin = (PayUtils.dpToPx(this.activity, 10F) + getCodeButtonWidth);
    t3.addView(codeInput, s31);

    getCodeButton = new TextView(this.activity);
    getCodeButton.setTextColor(0xffb8860b);
    getCodeButton.setTextSize(12F);
    getCodeButton.setText(MessageTable.getMessage(StringKey.get_confirm_code));
    getCodeButton.setGravity(Gravity.CENTER);
    skinManager.loadStateBackground(getCodeButton,
        "button_change.9.png", "button_change_selected.9.png",
        "button_change.9.png");
    RelativeLayout.LayoutParams s32 = new RelativeLayout.LayoutParams(
        getCodeButtonWidth, PayUtils.dpToPx(this.activity, 36.5F));
    s32.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    s32.addRule(RelativeLayout.CENTER_VERTICAL);
    t3.addView(getCodeButton, s32);

    LinearLayout.LayoutParams s33 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    s33.topMargin = p;
    addView(t3, s33);

    // new phone number inputbox
    int getCodeButtonWidth4 = PayUtils.dpToPx(this.activity, 75F);
    RelativeLayout t4 = new RelativeLayout(this.activity);
    mobileInput = new EditText(this.activity);
    mobileInput.setTextColor(0xff888888);
    mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    mobileInput.setTextSize(14F);
    mobileInput.setHint(MessageTable.getMessage(StringKey.enter_bind_mobile_hint));
    mobileInput.setGravity(Gravity.LEFT);
    mobileInput.setGravity(Gravity.CENTER_VERTICAL);
    mobileInput.setClickable(true);
    skinManager.loadBackground(mobileInput, "bg_edt.9.png");
    RelativeLayout.LayoutParams s41 = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        PayUtils.dpToPx(this.activity, 36.5F));
    s41.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    s41.addRule(RelativeLayout.CENTER_VERTICAL);
    // Reserves the same 85dp as the code row, so both inputs have equal width even though this row
    // has no button.
    s41.rightMargin = (getCodeButtonWidth4 + PayUtils
        .dpToPx(this.activity, 10F));
    t4.addView(mobileInput, s41);
    LinearLayout.LayoutParams s5 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    s5.topMargin = p;
    addView(t4, s5);

    // confirm and cancel buttons
    cancelButton = new TextView(this.activity);
    cancelButton.setGravity(Gravity.CENTER);
    cancelButton.setTextColor(0xff333333);
    cancelButton.setTextSize(14F);
    cancelButton.setText(MessageTable.getMessage(StringKey.cancel));
    skinManager.loadStateBackground(cancelButton,
        "pop_button.9.png",
        "pop_button_selected.9.png",
        "pop_button.9.png");
    confirmButton = new TextView(this.activity);
    confirmButton.setGravity(Gravity.CENTER);
    confirmButton.setTextColor(0xff333333);
    confirmButton.setTextSize(14F);
    confirmButton.setText(MessageTable.getMessage(StringKey.confirm));
    skinManager.loadStateBackground(confirmButton,
        "pop_button.9.png",
        "pop_button_selected.9.png",
        "pop_button.9.png");

    LinearLayout h7 = new LinearLayout(this.activity);
    LinearLayout.LayoutParams s7 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        PayUtils.dpToPx(this.activity, 41F));
    // Both buttons have weight 1 over the row, so they share it equally; the 10dp margins on each
    // side leave a 20dp gap between them.
    s7.weight = 1F;
    s7.rightMargin = p;
    h7.addView(cancelButton, s7);
    LinearLayout.LayoutParams s8 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        PayUtils.dpToPx(this.activity, 41F));
    s8.weight = 1F;
    s8.leftMargin = p;
    h7.addView(confirmButton, s8);
    LinearLayout.LayoutParams s4 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    s4.topMargin = s4.bottomMargin = p;
    this.addView(h7, s4);
  }
  
  public final String getCode() {
    return codeInput.getText().toString().trim();
  }

  public final void setMaxCodeLength(int length) {
    maxCodeLength = length;
  }
  
  public final void setCancelListener(View.OnClickListener listener) {
    cancelButton.setOnClickListener(listener);
  }

  public final void setCode(String code) {
    this.codeInput.setText(code);
    this.codeInput.invalidate();
  }

  public final String getMobile() {
    return mobileInput.getText().toString().trim();
  }

  public final void setConfirmListener(View.OnClickListener listener) {
    confirmButton.setOnClickListener(listener);
  }

  /**
   * Shows the first three and last four digits of an 11-digit number, so 13812345678 appears as
   * 138****5678. The phone needs at least 11 characters or substring throws, and characters after
   * index 10 are ignored.
   */
  public final void setTipPhone(String phone) {
    String tip = "";
    if (phone != null) {
      tip = "验证码将发送至"
            + phone.substring(0, 3) + "****" + phone.substring(7, 11);
    } else {
      tip = "验证码将发送至" + "no phone number";
    }
    tipView.setText(tip);
  }

  public final void setGetCodeListener(View.OnClickListener listener) {
    getCodeButton.setOnClickListener(listener);
  }

  public static void doNothing() {
  }

  /**
   * Delegates to PayUtils.isMobileNumber on the trimmed input.
   */
  public final boolean isMobileValid() {
    boolean valid = PayUtils.isMobileNumber(mobileInput.getText().toString()
        .trim());
    return valid;
  }

  public final boolean isCodeValid() {
    if (maxCodeLength <= 0) {
        return true;
    }
    String code = codeInput.getText().toString().trim();
    // Compares byte length in the platform charset rather than character count: a 6-digit ASCII
    // code passes when the length is 6, while non-ASCII characters count as several bytes.
    return (maxCodeLength == code.getBytes().length);
  }

  /**
   * Cancels any running timer before making a new one, so two timers never lower secondsLeft at
   * the same time; a cancelled Timer cannot schedule again, which is why a new one is built.
   */
  public final void startCountdown() {
    try {
      if (timer != null) {
        timer.cancel();
        cancelled = true;
        LogUtil.v(tag, "initTimerTask, mTimer != null, "
            + "cancel and renew one.");
      } else {
        LogUtil.v(tag, "initTimerTask, mTimer == null, new one.");
      }

      timer = new Timer();
      secondsLeft = 60;
    } catch (Exception e) {
      e.printStackTrace();
    }
    cancelled = false;
    timerTask = new CountdownTask(this);
    // The first tick comes after one second and then one follows every second, so the button shows
    // 59 down to 1 before the finish message arrives.
    timer.schedule(timerTask, 1000, 1000);
    // The button stays unclickable until CountdownHandler re-enables it at the end.
    disableGetCode();
  }

  /**
   * Stops ticking and sets the retry text, but leaves the clickable state alone; CountdownHandler
   * calls enableGetCode right after this.
   */
  public final void stopCountdown() {
    if (timer != null) {
      timer.cancel();
      cancelled = true;
    }
    resetGetCodeText();
  }
  
  /**
   * These toggle only the clickable flag, and View.setOnClickListener sets clickable to true
   * again, so disabling has to happen after listeners are attached.
   */
  public final void enableGetCode() {
    getCodeButton.setClickable(true);
  }

  public final void disableGetCode() {
    getCodeButton.setClickable(false);
  }

  public final void enableConfirm() {
    confirmButton.setClickable(true);
  }

  public final void disableConfirm() {
    confirmButton.setClickable(false);
  }

  public final void resetGetCodeText() {
    getCodeButton.setText(MessageTable.getMessage(StringKey.reset_bt_info));
  }

  /**
   * Restores the default texts, clears both inputs and removes the length limit; the timer and the
   * tip line are left as they are.
   */
  public final void reset() {
    maxCodeLength = -1;
    getCodeButton.setText(MessageTable.getMessage(StringKey.get_confirm_code));
    codeInput.setText("");
    codeInput.setHint(MessageTable.getMessage(StringKey.enter_confirm_code_hint));
      
    mobileInput.setText("");
    mobileInput.setHint(MessageTable.getMessage(StringKey.enter_bind_mobile_hint));
  }
}
