package com.zentero.outsdk;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;

import java.util.LinkedHashMap;

/**
 * The main pay page: a title bar with back and menu buttons, a dropdown menu, the list of pay
 * modes and the card panel, plus the SMS code flows.
 */
public final class MainPage
{
  StringPair merchantInfo;
  public TitleBarView titleBar;
  public Activity activity;
  LinearLayout menuPanel;
  public LinearLayout menuContainer;
  public ListView menuList;
  public RelativeLayout contentLayout;
  public ChannelPager payModeView;
  public PayPanelManager cardPanel;
  public DrawableLoader resourceHelper;
  private HttpLoaderCallback loaderCallback = new SmsRequestCallback(this);
  public PayController navigator;
  public ConfirmCodeDialogView smsDialog;
  public ListView simChoiceList;
  public LinearLayout msgWapPayLayout;

  public MainPage(Activity paramActivity, StringPair paramStringPair, PayController paramPayVertical)
  {
    this.activity = paramActivity;
    this.navigator = paramPayVertical;
    this.resourceHelper = DrawableLoader.getInstance(paramActivity);
    this.merchantInfo = paramStringPair;
    RelativeLayout localRelativeLayout1 = new RelativeLayout(this.activity);
    this.resourceHelper.loadStateBackground(localRelativeLayout1, "", "bg_titlebtn_press.9.png", "");
    localRelativeLayout1.setGravity(17);
    localRelativeLayout1.setId(PayUtils.nextId());
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5F), PayUtils.dpToPx(this.activity, 32.5F));
    localRelativeLayout1.setLayoutParams(localLayoutParams1);
    ImageView localImageView1 = new ImageView(this.activity);
    localImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
    this.resourceHelper.loadImage(localImageView1, "img_back.png");
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0F), PayUtils.dpToPx(this.activity, 22.5F));
    localRelativeLayout1.addView(localImageView1, localLayoutParams2);
    RelativeLayout localRelativeLayout2 = new RelativeLayout(this.activity);
    this.resourceHelper.loadStateBackground(localRelativeLayout2, "", "bg_titlebtn_press.9.png", "");
    localRelativeLayout2.setGravity(17);
    localRelativeLayout2.setId(PayUtils.nextId());
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5F), PayUtils.dpToPx(this.activity, 32.5F));
    localRelativeLayout2.setLayoutParams(localLayoutParams3);
    ImageView localImageView2 = new ImageView(this.activity);
    localImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
    this.resourceHelper.loadImage(localImageView2, "img_menu.png");
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0F), PayUtils.dpToPx(this.activity, 22.5F));
    localRelativeLayout2.addView(localImageView2, localLayoutParams4);
    this.titleBar = new TitleBarView(this.activity, localRelativeLayout1, localRelativeLayout2);
    this.titleBar.setId(PayUtils.nextId());
    this.titleBar.setLeftClickListener(new MenuToggleListener(this));
    this.titleBar.setRightClickListener(new MenuShowListener(this));
    // The menu button starts hidden; something outside this constructor has to make it visible.
    this.titleBar.setRightVisible(false);
    TitleBarView localTitleBarView = this.titleBar;
    // The menu panel is always null at this point in the constructor, so this block always runs.
    if (this.menuPanel == null)
    {
      this.menuPanel = new LinearLayout(this.activity);
      this.menuPanel.setOrientation(1);
      this.resourceHelper.loadBackground(this.menuPanel, "bg_menutop.9.png");
      int i = PayUtils.dpToPx(this.activity, 8.0F);
      TextView localTextView1 = new TextView(this.activity);
      localTextView1.setPadding(i, i, i, i);
      localTextView1.setTextSize(16.0F);
      DrawableLoader.applyTextStyle(localTextView1);
      localTextView1.setText(MessageTable.getMessage(StringKey.menu_mybank));
      localTextView1.setTextColor(-13421773);
      ImageView localImageView3 = new ImageView(this.activity);
      localImageView3.setScaleType(ImageView.ScaleType.FIT_XY);
      this.resourceHelper.loadBackground(localImageView3, "img_line.png");
      LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -2);
      TextView localTextView2 = new TextView(this.activity);
      localTextView2.setPadding(i, i, i, i);
      localTextView2.setTextSize(16.0F);
      localTextView2.setText(MessageTable.getMessage(StringKey.menu_myacount));
      localTextView2.setTextColor(-13421773);
      DrawableLoader.applyTextStyle(localTextView2);
      // Child order is item, divider, item. Index 0 is "my bank", index 1 is the divider and index
      // 2 is "my account".
      this.menuPanel.addView(localTextView1);
      this.menuPanel.addView(localImageView3, localLayoutParams5);
      this.menuPanel.addView(localTextView2);
      RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(-2, -2);
      // Rule 11 is ALIGN_PARENT_RIGHT and rule 10 is ALIGN_PARENT_TOP. The 48.5dp top margin drops
      // the menu just below the title bar.
      localLayoutParams6.addRule(11, -1);
      localLayoutParams6.addRule(10, -1);
      localLayoutParams6.setMargins(0, PayUtils.dpToPx(this.activity, 48.5F), PayUtils.dpToPx(this.activity, 8.0F), 0);
      this.menuPanel.setLayoutParams(localLayoutParams6);
    }
    this.contentLayout = new RelativeLayout(this.activity);
    this.payModeView = new ChannelPager(this.activity);
    this.payModeView.root.setId(PayUtils.nextId());
    this.cardPanel = new PayPanelManager(this.activity, this.merchantInfo, this.navigator);
    this.cardPanel.root.setId(PayUtils.nextId());
    RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(-1, PayUtils.dpToPx(this.activity, 48.5F));
    localLayoutParams7.addRule(10, -1);
    this.contentLayout.addView(localTitleBarView, localLayoutParams7);
    LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
    localLinearLayout1.setOrientation(1);
    RelativeLayout localRelativeLayout3 = new RelativeLayout(this.activity);
    localLinearLayout1.addView(localRelativeLayout3, new LinearLayout.LayoutParams(-1, -1));
    RelativeLayout localRelativeLayout4 = new RelativeLayout(this.activity);
    RelativeLayout.LayoutParams localLayoutParams8 = new RelativeLayout.LayoutParams(-1, -2);
    localRelativeLayout4.addView(this.payModeView.root, localLayoutParams8);
    ImageView localImageView4 = new ImageView(this.activity);
    localImageView4.setId(PayUtils.nextId());
    localImageView4.setScaleType(ImageView.ScaleType.FIT_XY);
    localImageView4.setImageDrawable(this.resourceHelper.getDrawable("img_titleshade.png"));
    localRelativeLayout4.addView(localImageView4, new LinearLayout.LayoutParams(-1, -2));
    RelativeLayout.LayoutParams localLayoutParams9 = new RelativeLayout.LayoutParams(-1, -1);
    // Rule 3 is BELOW, so the card panel is placed under the pay mode list. This depends on the
    // list having its id set above.
    localLayoutParams9.addRule(3, this.payModeView.root.getId());
    localRelativeLayout4.addView(this.cardPanel.root, localLayoutParams9);
    localRelativeLayout3.addView(localRelativeLayout4, new RelativeLayout.LayoutParams(-1, -1));
    RelativeLayout.LayoutParams localLayoutParams10 = new RelativeLayout.LayoutParams(-1, -1);
    // The title bar needs an id here, which is why the constructor sets one on it earlier.
    localLayoutParams10.addRule(3, localTitleBarView.getId());
    this.contentLayout.addView(localLinearLayout1, localLayoutParams10);
    ImageView localImageView5 = new ImageView(this.activity);
    localImageView5.setId(PayUtils.nextId());
    localImageView5.setScaleType(ImageView.ScaleType.FIT_XY);
    localImageView5.setImageDrawable(this.resourceHelper.getDrawable("img_titleshade.png"));
    RelativeLayout.LayoutParams localLayoutParams11 = new RelativeLayout.LayoutParams(-1, -2);
    // This shade is added after the content, so it draws on top of it just under the title bar.
    localLayoutParams11.addRule(3, localTitleBarView.getId());
    this.contentLayout.addView(localImageView5, localLayoutParams11);
  }

  // Re-enables requesting a new code after a failed SMS request.
  static void resetSmsDialog(MainPage paramMainPage)
  {
    if ((paramMainPage.smsDialog != null) && (paramMainPage.smsDialog.isShown()))
    {
      paramMainPage.smsDialog.enableGetCode();
      paramMainPage.smsDialog.resetGetCodeText();
    }
  }

  /**
   * Opens the SMS code dialog for a pay request and asks for a code to be sent to the phone.
   * Confirming the code continues through SmsCodeCallback.
   */
  public final void startPaymentWithSms(String phone, BindCardInfo bankCode, CreditPayRequest cardType, boolean register, String amount)
  {
    if (this.smsDialog == null)
      this.smsDialog = new ConfirmCodeDialogView(this.activity);
    HttpLoadThread localHttpLoadThread = new SendSmsCodeRequest(this.activity, this.loaderCallback).requestSendSmsCode(phone, SmsSendMode.pay, this.merchantInfo.key, this.merchantInfo.value);
    this.smsDialog.setListener(new SmsCodeCallback(this, amount, bankCode, register, cardType));
    this.smsDialog.setCodeRequest(localHttpLoadThread);
    this.smsDialog.reset();
    this.smsDialog.setPhoneNumber(phone);
    ConfirmCodeDialogView.doNothing();
    this.navigator.showOverlayView(this.smsDialog, true);
    // Both buttons stay disabled until SmsRequestCallback reports a successful send, or re-enables
    // code requests after a failure.
    this.smsDialog.disableGetCode();
    this.smsDialog.disablePay();
    localHttpLoadThread.start();
    Toast.makeText(this.activity, MessageTable.getMessage(StringKey.requesting_sms), 0).show();
  }

  /**
   * Same flow as startPaymentWithSms, but the confirm step goes through UnbindPayTask with the
   * extra strings, and no toast is shown.
   */
  public final void startPayRequest(View paramView, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7)
  {
    paramView.setEnabled(true);
    if (this.smsDialog == null)
      this.smsDialog = new ConfirmCodeDialogView(this.activity);
    ConfirmCodeDialogView.doNothing();
    HttpLoadThread localHttpLoadThread = new SendSmsCodeRequest(this.activity, this.loaderCallback).requestSendSmsCode(paramString1, SmsSendMode.pay, this.merchantInfo.key, this.merchantInfo.value);
    UnbindPayTask payTask = new UnbindPayTask(this, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7);
    payTask.payButton = paramView;
    this.smsDialog.setListener(payTask);
    this.smsDialog.setCodeRequest(localHttpLoadThread);
    this.smsDialog.reset();
    this.smsDialog.setPhoneNumber(paramString1);
    ConfirmCodeDialogView.doNothing();
    this.navigator.showOverlayView(this.smsDialog, true);
    this.smsDialog.disableGetCode();
    this.smsDialog.disablePay();
    localHttpLoadThread.start();
  }

  /**
   * Turns a comma-separated list of mode codes into an ordered map from code to pay mode. The last
   * used mode goes first, if it is in the list.
   */
  public final LinkedHashMap parsePayModes(String paramString)
  {
    int i = 0;
    LinkedHashMap localLinkedHashMap = new LinkedHashMap();
    String[] arrayOfString = paramString.split(",");
    // Falls back to "ZFB" when no last mode has been saved.
    String str1 = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("lastpaymode", "ZFB");
    localLinkedHashMap.put(str1, PayModes.getPayModes().get(str1));
    int j = 0;
    int k = 0;
    // Empty entries, such as from "A,,B", are skipped. A repeated code keeps its first position.
    // Codes unknown to PayModes map to null.
    for (String str2 : arrayOfString)
    {
      if ("LCSMS".equals(str2))
        i = 1;
      if ("OTSMS".equals(str2))
        k = 1;
      if (str2.equals(str1))
        j = 1;
      else if (!TextUtils.isEmpty(str2))
        localLinkedHashMap.put(str2, PayModes.getPayModes().get(str2));
    }
    // The last used mode is dropped if the server list no longer contains it.
    if (j == 0)
      localLinkedHashMap.remove(str1);
    // If both SMS modes are present, "LCSMS" wins and "OTSMS" is removed. Example: "OTSMS,LCSMS"
    // gives only "LCSMS".
    if ((i != 0) && (k != 0))
      localLinkedHashMap.remove("OTSMS");
    return localLinkedHashMap;
  }

  /**
   * Even positions are used as child indexes directly; odd positions skip one child. Position 0
   * maps to child 0, and position 1 maps to child 2, the second item.
   */
  public final void setMenuItemClick(int paramInt, View.OnClickListener paramOnClickListener)
  {
    if (paramInt % 2 == 0)
    {
      this.menuPanel.getChildAt(paramInt).setOnClickListener(paramOnClickListener);
      return;
    }
    LinearLayout localLinearLayout = this.menuPanel;
    int i = paramInt + 1;
    localLinearLayout.getChildAt(i).setOnClickListener(paramOnClickListener);
  }

  public final void setCardMode(boolean paramBoolean)
  {
    this.titleBar.setRightVisible(paramBoolean);
  }
}
