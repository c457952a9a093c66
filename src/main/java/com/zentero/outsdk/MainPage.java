/*
 * Builds the main payment page and runs the SMS confirmation step of card payments. The
 * constructor assembles a RelativeLayout with a title bar, a pay-mode ChannelPager and, below it,
 * the PayPanelManager card panel. The title bar's back button opens the exit dialog and its menu
 * button opens a dropdown panel. Both start methods share one lazily created
 * ConfirmCodeDialogView: each wires a new send-code request and confirm listener into it, shows it
 * as an overlay and starts the request. The request's reply goes to the single SmsRequestCallback.
 * parsePayModes turns a comma list of mode codes into an ordered map with the last used mode
 * first.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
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

public final class MainPage
{
  /**
   * Pair passed to every send-code request; its value is also what the SMS location listeners hand
   * to CreditPayRequest.
   */
  StringPair merchantInfo;
  public TitleBarView titleBar;
  public Activity activity;
  /**
   * Dropdown menu made of two items separated by a divider; built in the constructor and shown as
   * an overlay by MenuShowListener.
   */
  LinearLayout menuPanel;
  public LinearLayout menuContainer;
  public ListView menuList;
  public RelativeLayout contentLayout;
  public ChannelPager payModeView;
  public PayPanelManager cardPanel;
  public DrawableLoader resourceHelper;
  /**
   * One callback instance serves every send-code request this page starts, so each reply acts on
   * whatever smsDialog currently shows.
   */
  private HttpLoaderCallback loaderCallback = new SmsRequestCallback(this);
  public PayController navigator;
  /**
   * Created on first use and reused by both start methods; each call replaces its listener and
   * code request.
   */
  public ConfirmCodeDialogView smsDialog;
  public ListView simChoiceList;
  public LinearLayout msgWapPayLayout;

  public MainPage(Activity activity, StringPair merchantInfo, PayController navigator)
  {
    this.activity = activity;
    this.navigator = navigator;
    this.resourceHelper = DrawableLoader.getInstance(activity);
    this.merchantInfo = merchantInfo;
    RelativeLayout backButton = new RelativeLayout(this.activity);
    this.resourceHelper.loadStateBackground(backButton, "", "bg_titlebtn_press.9.png", "");
    backButton.setGravity(Gravity.CENTER);
    backButton.setId(PayUtils.nextId());
    RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5F), PayUtils.dpToPx(this.activity, 32.5F));
    backButton.setLayoutParams(backButtonParams);
    ImageView backIcon = new ImageView(this.activity);
    backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    this.resourceHelper.loadImage(backIcon, "img_back.png");
    RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0F), PayUtils.dpToPx(this.activity, 22.5F));
    backButton.addView(backIcon, backIconParams);
    RelativeLayout menuButton = new RelativeLayout(this.activity);
    this.resourceHelper.loadStateBackground(menuButton, "", "bg_titlebtn_press.9.png", "");
    menuButton.setGravity(Gravity.CENTER);
    menuButton.setId(PayUtils.nextId());
    RelativeLayout.LayoutParams menuButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5F), PayUtils.dpToPx(this.activity, 32.5F));
    menuButton.setLayoutParams(menuButtonParams);
    ImageView menuIcon = new ImageView(this.activity);
    menuIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    this.resourceHelper.loadImage(menuIcon, "img_menu.png");
    RelativeLayout.LayoutParams menuIconParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0F), PayUtils.dpToPx(this.activity, 22.5F));
    menuButton.addView(menuIcon, menuIconParams);
    // Back button on the left, menu button on the right; the menu button stays hidden until
    // setCardMode(true).
    this.titleBar = new TitleBarView(this.activity, backButton, menuButton);
    // The id is needed because the body and the title shade are placed BELOW the title bar by this
    // id.
    this.titleBar.setId(PayUtils.nextId());
    this.titleBar.setLeftClickListener(new MenuToggleListener(this));
    this.titleBar.setRightClickListener(new MenuShowListener(this));
    this.titleBar.setRightVisible(false);
    TitleBarView titleBarView = this.titleBar;
    // menuPanel has no initializer, so on a newly constructed page this branch runs and builds the
    // menu.
    if (this.menuPanel == null)
    {
      this.menuPanel = new LinearLayout(this.activity);
      this.menuPanel.setOrientation(LinearLayout.VERTICAL);
      this.resourceHelper.loadBackground(this.menuPanel, "bg_menutop.9.png");
      int itemPadding = PayUtils.dpToPx(this.activity, 8.0F);
      TextView myBankItem = new TextView(this.activity);
      myBankItem.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
      myBankItem.setTextSize(16.0F);
      DrawableLoader.applyTextStyle(myBankItem);
      myBankItem.setText(MessageTable.getMessage(StringKey.menu_mybank));
      myBankItem.setTextColor(-13421773);
      ImageView divider = new ImageView(this.activity);
      divider.setScaleType(ImageView.ScaleType.FIT_XY);
      this.resourceHelper.loadBackground(divider, "img_line.png");
      LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      TextView myAccountItem = new TextView(this.activity);
      myAccountItem.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
      myAccountItem.setTextSize(16.0F);
      myAccountItem.setText(MessageTable.getMessage(StringKey.menu_myacount));
      myAccountItem.setTextColor(-13421773);
      DrawableLoader.applyTextStyle(myAccountItem);
      this.menuPanel.addView(myBankItem);
      this.menuPanel.addView(divider, dividerParams);
      this.menuPanel.addView(myAccountItem);
      RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // The 48.5dp top margin drops the menu just below the title bar.
      menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      menuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      menuParams.setMargins(0, PayUtils.dpToPx(this.activity, 48.5F), PayUtils.dpToPx(this.activity, 8.0F), 0);
      this.menuPanel.setLayoutParams(menuParams);
    }
    this.contentLayout = new RelativeLayout(this.activity);
    this.payModeView = new ChannelPager(this.activity);
    this.payModeView.root.setId(PayUtils.nextId());
    // The card panel gets the same merchant pair and navigator as this page.
    this.cardPanel = new PayPanelManager(this.activity, this.merchantInfo, this.navigator);
    this.cardPanel.root.setId(PayUtils.nextId());
    RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 48.5F));
    titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    this.contentLayout.addView(titleBarView, titleBarParams);
    LinearLayout body = new LinearLayout(this.activity);
    body.setOrientation(LinearLayout.VERTICAL);
    RelativeLayout bodyFrame = new RelativeLayout(this.activity);
    body.addView(bodyFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    RelativeLayout payArea = new RelativeLayout(this.activity);
    RelativeLayout.LayoutParams payModeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    payArea.addView(this.payModeView.root, payModeParams);
    ImageView payModeShade = new ImageView(this.activity);
    payModeShade.setId(PayUtils.nextId());
    payModeShade.setScaleType(ImageView.ScaleType.FIT_XY);
    payModeShade.setImageDrawable(this.resourceHelper.getDrawable("img_titleshade.png"));
    // With no placement rule the shade sits at the top of payArea, drawn over the pay-mode view
    // added before it.
    payArea.addView(payModeShade, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    RelativeLayout.LayoutParams cardPanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // The card panel is placed under the pay mode list. This depends on the list having its id
    // set above.
    cardPanelParams.addRule(RelativeLayout.BELOW, this.payModeView.root.getId());
    payArea.addView(this.cardPanel.root, cardPanelParams);
    bodyFrame.addView(payArea, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // The body fills the space under the title bar.
    bodyParams.addRule(RelativeLayout.BELOW, titleBarView.getId());
    this.contentLayout.addView(body, bodyParams);
    ImageView titleShade = new ImageView(this.activity);
    titleShade.setId(PayUtils.nextId());
    titleShade.setScaleType(ImageView.ScaleType.FIT_XY);
    titleShade.setImageDrawable(this.resourceHelper.getDrawable("img_titleshade.png"));
    RelativeLayout.LayoutParams titleShadeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleShadeParams.addRule(RelativeLayout.BELOW, titleBarView.getId());
    // Added after the body, so this shade is drawn over the body's top edge just below the title
    // bar.
    this.contentLayout.addView(titleShade, titleShadeParams);
  }

  // Re-enables requesting a new code after a failed SMS request.
  static void resetSmsDialog(MainPage page)
  {
    // Does nothing when the dialog was never created or is no longer shown, for example after the
    // user cancelled it.
    if ((page.smsDialog != null) && (page.smsDialog.isShown()))
    {
      page.smsDialog.enableGetCode();
      page.smsDialog.resetGetCodeText();
    }
  }

  /**
   * Opens the code dialog for a payment that SmsCodeCallback confirms; bindPay decides which
   * CreditPayRequest call the confirm step makes once the device location is known.
   */
  public final void startPaymentWithSms(String phone, BindCardInfo bindCard, CreditPayRequest payRequest, boolean bindPay, String bankCode)
  {
    if (this.smsDialog == null)
      this.smsDialog = new ConfirmCodeDialogView(this.activity);
    // The request is only built here; it is started last, after the dialog is wired and shown, so
    // the dialog is ready before the reply comes back.
    HttpLoadThread codeRequest = new SendSmsCodeRequest(this.activity, this.loaderCallback).requestSendSmsCode(phone, SmsSendMode.pay, this.merchantInfo.key, this.merchantInfo.value);
    this.smsDialog.setListener(new SmsCodeCallback(this, bankCode, bindCard, bindPay, payRequest));
    this.smsDialog.setCodeRequest(codeRequest);
    this.smsDialog.reset();
    this.smsDialog.setPhoneNumber(phone);
    ConfirmCodeDialogView.doNothing();
    this.navigator.showOverlayView(this.smsDialog, true);
    // Both buttons stay off until SmsRequestCallback handles the reply. Success enables pay and
    // starts the countdown; failure re-enables getting a code.
    this.smsDialog.disableGetCode();
    this.smsDialog.disablePay();
    codeRequest.start();
    Toast.makeText(this.activity, MessageTable.getMessage(StringKey.requesting_sms), Toast.LENGTH_SHORT).show();
  }

  /**
   * Same flow as startPaymentWithSms, but the confirm step goes through UnbindPayTask with the
   * extra strings, and no toast is shown.
   */
  public final void startPayRequest(View payButton, String bindPhone, String bindId, String cardNo, String cardPhone, String cardExpire, String cvv2, String bankCode)
  {
    payButton.setEnabled(true);
    if (this.smsDialog == null)
      this.smsDialog = new ConfirmCodeDialogView(this.activity);
    ConfirmCodeDialogView.doNothing();
    HttpLoadThread codeRequest = new SendSmsCodeRequest(this.activity, this.loaderCallback).requestSendSmsCode(bindPhone, SmsSendMode.pay, this.merchantInfo.key, this.merchantInfo.value);
    // The task is the dialog's confirm listener and carries the card details and the button passed
    // in.
    UnbindPayTask payTask = new UnbindPayTask(this, bindPhone, bindId, cardNo, cardPhone, cardExpire, cvv2, bankCode);
    payTask.payButton = payButton;
    this.smsDialog.setListener(payTask);
    this.smsDialog.setCodeRequest(codeRequest);
    this.smsDialog.reset();
    this.smsDialog.setPhoneNumber(bindPhone);
    ConfirmCodeDialogView.doNothing();
    this.navigator.showOverlayView(this.smsDialog, true);
    this.smsDialog.disableGetCode();
    this.smsDialog.disablePay();
    codeRequest.start();
  }

  /**
   * Returns an insertion-ordered map from mode code to PayModes entry, with the saved last-used
   * mode first when the list offers it. Example with no saved preference (default ZFB) and input
   * "WX,ZFB,,LCSMS,OTSMS": the map starts as {ZFB} and gains WX. It skips ZFB as found, skips the
   * empty item, and adds LCSMS and OTSMS. It then drops OTSMS because LCSMS is present, giving
   * ZFB, WX, LCSMS.
   */
  public final LinkedHashMap parsePayModes(String modeList)
  {
    int lcSmsFound = 0;
    LinkedHashMap payModes = new LinkedHashMap();
    String[] modes = modeList.split(",");
    String lastMode = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("lastpaymode", "ZFB");
    // Inserting the saved mode before the loop fixes it at the front, since a LinkedHashMap keeps
    // first-insertion order.
    payModes.put(lastMode, PayModes.getPayModes().get(lastMode));
    int lastModeFound = 0;
    int otSmsFound = 0;
    for (String mode : modes)
    {
      if ("LCSMS".equals(mode))
        lcSmsFound = 1;
      if ("OTSMS".equals(mode))
        otSmsFound = 1;
      // The saved mode is only marked, not re-inserted; repeated codes collapse into one key.
      if (mode.equals(lastMode))
        lastModeFound = 1;
      else if (!TextUtils.isEmpty(mode))
        payModes.put(mode, PayModes.getPayModes().get(mode));
    }
    // A saved mode that the given list does not contain is removed again.
    if (lastModeFound == 0)
      payModes.remove(lastMode);
    // LCSMS and OTSMS are not offered together; when both appear, OTSMS is removed, even if it was
    // the saved mode.
    if ((lcSmsFound != 0) && (otSmsFound != 0))
      payModes.remove("OTSMS");
    return payModes;
  }

  /**
   * Maps a menu position to a menuPanel child, skipping the divider at index 1. Position 0 goes to
   * child 0 (my bank); positions 1 and 2 both go to child 2 (my account).
   */
  public final void setMenuItemClick(int position, View.OnClickListener listener)
  {
    if (position % 2 == 0)
    {
      this.menuPanel.getChildAt(position).setOnClickListener(listener);
      return;
    }
    this.menuPanel.getChildAt(position + 1).setOnClickListener(listener);
  }

  /**
   * Shows the title bar's right-hand menu button only while card mode is on.
   */
  public final void setCardMode(boolean cardMode)
  {
    this.titleBar.setRightVisible(cardMode);
  }
}
