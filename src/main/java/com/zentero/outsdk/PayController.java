/*
 * Drives a full-screen payment flow inside a host activity. On creation it builds the main page
 * and its view host, posts a signed order request and registers an SMS receiver. Choosing a
 * channel posts a signed payOrder request. handlePayResponse and handleWapPayResponse take such a
 * reply, verify its signature and start an external pay activity, an SDK payment or a web page.
 * Outcomes come back through onActivityResultControl, onResumeControl or a PayHandler and end in
 * showPayResult or an error dialog, while all dialogs share one overlay on the host's root layout.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.paypalm.pppayment.InitialAct;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.zentero.common.ActivityControlInterface;
import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;
import com.zentero.framework.LogUtil;
import com.zentero.outsdk.payview.page.WapPayPage;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the host activity's lifecycle and key callbacks through the wrapper overrides. It keeps
 * one instance of each page, built on first use and reused afterwards, except the password page,
 * which openPage rebuilds on every call.
 */
public final class PayController
  extends ActivityControlWrapper
  implements Action
{
  /**
   * Holds the intent's token as key and seckey as value; the key is sent as "token" in every
   * request and the value signs requests and verifies replies.
   */
  StringPair session;
  Activity activity;
  /**
   * Receives the reply to the getOrder request posted in onCreateControl.
   */
  private HttpLoaderCallback orderCallback = new PayResultCallback(this);
  public MainPage pageManager;
  /**
   * Owns the root layout and the single overlay that dialogs and the loading view are swapped
   * into; it is null until onCreateControl, which the overlay methods check for.
   */
  ViewController pageHost;
  PayOrderInfo pageCallback;
  private LoadingView loadingDialog;
  private PassWordPage mainPayPage;
  public PaymentMethodPage confirmPage;
  public AccountPageView cardListPage;
  /**
   * Every HttpLoadThread started here is added so onDestroyControl can cancel those still running;
   * it is created in onCreateControl, so no request may start before that.
   */
  private ArrayList threads;
  public CreditCardPage creditCardPage;
  public JCardContentView debitCardPage;
  private SmsReceiver smsReceiver;
  /**
   * Compared with "CREDITCARD", "DEBITCARD" and "LCSMS" to choose request codes, result texts and
   * which recent-bank list showPayResult updates.
   */
  String payMode;
  private Intent intent;
  /**
   * Trade code from the last verified pay reply, shown on the result page when an external payment
   * reports success.
   */
  String merTradeCode;
  public CreditPayPage cardInputPage;
  public UserBankCardPage bankSelectPage;
  private MessageDialogView errorDialog;
  private MessageDialogView exitDialog;
  private ResultPage resultView;
  private WapPayPage wapPayPage;
  
  /**
   * Set just before the UPOMP activity starts so that the next onResumeControl reads its result
   * exactly once.
   */
  private boolean pendingUpompResult;
  /**
   * Passed to MobileSecurePayer for the ALIPAY_CHANNEL payment.
   */
  private String payScheme;
  private DrawableLoader imageLoader;
  
  /**
   * The control must be the Activity itself, since it is cast; token and seckey come from the
   * launching intent's extras, and a missing extra leaves that half of the session null.
   */
  public PayController(ActivityControlInterface control, Intent intent)
  {
    super(control);
    this.activity = ((Activity)control);
    this.intent = intent;
    String token = this.intent.getStringExtra("token");
    String seckey = this.intent.getStringExtra("seckey");
    this.session = new StringPair(token, seckey);
    this.imageLoader = DrawableLoader.getInstance(this.activity);
  }
  
  // Splits the group's supported banks into the recently used ones, in saved order, and the rest.
  static void sortBanks(PayController controller, PayChannels group)
  {
    List allBanks = group.banks;
    List bankList = new ArrayList();
    List usedList = new ArrayList();
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller.activity);
    String usedCards;
    // Credit and debit groups each read their own list, written by showPayResult; any other group
    // gets an empty string, so none of its banks count as used.
    if (group instanceof CreditCardInfo) {
      usedCards = sp.getString("lastcreditpay", "");
    } else if (group instanceof DebitCardInfo) {
      usedCards = sp.getString("lastdebitpay", "");
    } else {
      usedCards = "";
    }
    LogUtil.d("PayVertical", "usedCard = " + usedCards);
    HashMap usedMap = new HashMap();
    boolean empty = TextUtils.isEmpty(usedCards);
    for (BankInfo2 bank : (List<BankInfo2>) allBanks)
    {
      // A bank is offered only if its page type is one of the defaults and its channel type is
      // empty or supported; anything else is logged and dropped.
      if ((bank.pageType != null) && (PayDefaults.getDefaults().contains(bank.pageType)) && ((TextUtils.isEmpty(bank.channelType)) || (PayChannels2.getSupportedChannels().contains(bank.channelType))))
      {
        // Padding both sides with commas makes this an exact token match: with usedCards "A,B" the
        // type "A" matches inside ",A,B," but a type "AB" does not.
        if ((!empty) && (("," + usedCards + ",").contains("," + bank.bankType + ",")))
        {
          // Used banks are set aside by type; a later bank with the same type replaces the earlier
          // one in the map.
          usedMap.put(bank.bankType, bank);
          continue;
        }
        // An unused bank is listed only when BankInfo knows a name for its type; an "OTHER" bank
        // is also stored as the group's bankInfo whether or not it was listed.
        if (BankInfo.getBankName(bank.bankType) != null) {
          bankList.add(bank);
        }
        if (bank.bankType.equals("OTHER")) {
          group.bankInfo = bank;
        }
        continue;
      }
      LogUtil.e("PayVertical", "bank.page_type = " + bank.pageType + "   bank.channel_type" + bank.channelType);
    }
    group.bankList = bankList;
    // Walking the saved string instead of the map gives usedBanks the saved order: saved "B,A"
    // with banks A, B and C yields [B, A], and saved ids with no matching bank are skipped. With
    // no saved string, usedBanks keeps whatever it held before.
    if (!empty)
    {
      for (String key : usedCards.split(","))
      {
        if (usedMap.containsKey(key)) {
          usedList.add(usedMap.get(key));
        }
      }
      group.usedBanks = usedList;
    }
  }
  
  @Override
  public final void execute()
  {
    LogUtil.d("PayVertical", "---" + this.activity.getResources().getConfiguration());
    try
    {
      // getDeclaredMethod finds only a setActivityControl(ActivityControlInterface) declared on
      // the activity's own class, not an inherited one; any failure is just logged and the
      // controller stays unattached.
      this.activity.getClass().getDeclaredMethod("setActivityControl", new Class[] { ActivityControlInterface.class }).invoke(this.activity, new Object[] { this });
    }
    catch (SecurityException e)
    {
      LogUtil.e("PayVertical", e.getMessage(), e);
    }
    catch (NoSuchMethodException e)
    {
      LogUtil.e("PayVertical", e.getMessage(), e);
    }
    catch (IllegalArgumentException e)
    {
      LogUtil.e("PayVertical", e.getMessage(), e);
    }
    catch (IllegalAccessException e)
    {
      LogUtil.e("PayVertical", e.getMessage(), e);
    }
    catch (InvocationTargetException e)
    {
      LogUtil.e("PayVertical", e.getMessage(), e);
    }
  }
  
  public final void addOverlayView(View view, RelativeLayout.LayoutParams params)
  {
    if (this.pageHost != null)
    {
      ViewController host = this.pageHost;
      if (host.overlay == null) {
        host.overlay = new RelativeLayout(host.activity);
      }
      // The overlay gets a transparent background and ActionUpDismissTouchListener, replacing
      // whatever background and listener an earlier showOverlayView call set.
      host.overlay.setBackgroundColor(Color.TRANSPARENT);
      host.overlay.setOnTouchListener(new ActionUpDismissTouchListener(host));
      // The overlay is detached before being re-added so that it ends up as the top child; adding
      // a view that still has a parent would throw. Clearing it first means the overlay holds only
      // one view at a time.
      host.rootLayout.removeView(host.overlay);
      host.overlay.removeAllViews();
      host.overlay.addView(view, params);
      host.rootLayout.addView(host.overlay);
    }
  }
  
  public final void showOverlayView(View view, boolean modal)
  {
    if (this.pageHost != null)
    {
      ViewController host = this.pageHost;
      if (host.overlay == null) {
        host.overlay = new RelativeLayout(host.activity);
      }
      // Both modes use the same background colour; only the touch listener differs,
      // CatchTouchListener when modal and ActionUpTouchListener otherwise.
      if (modal)
      {
        host.overlay.setBackgroundColor(-2013265920);
        host.overlay.setOnTouchListener(new CatchTouchListener(host));
      }
      else
      {
        host.overlay.setBackgroundColor(-2013265920);
        host.overlay.setOnTouchListener(new ActionUpTouchListener(host));
      }
      // The cast requires any existing params to be RelativeLayout ones. A view that was shown
      // before keeps the params addView gave it, so a reused dialog keeps its first size.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
      if (params == null)
      {
        int width = ScreenUtil.getScreenWidth(host.activity);
        int height = ScreenUtil.getScreenHeight(host.activity);
        // five sixths of the shorter screen side
        int size = width > height ? height * 5 / 6 : width * 5 / 6;
        // Example: on a 1080 by 1920 screen the width is 1080 * 5 / 6 = 900 pixels, centred in the
        // parent, with the height following the content.
        params = new RelativeLayout.LayoutParams(size, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      }
      // Focus is switched off during the swap and then handed back to the root layout, both
      // normally and in touch mode.
      host.rootLayout.setFocusable(false);
      host.rootLayout.removeView(host.overlay);
      host.overlay.removeAllViews();
      host.overlay.addView(view, params);
      host.rootLayout.addView(host.overlay);
      host.rootLayout.setFocusable(true);
      host.rootLayout.requestFocus();
      host.rootLayout.requestFocusFromTouch();
    }
  }
  
  public final void startPayByChannel(BankInfo2 channel)
  {
    // Only three channel types start anything; any other type returns without a request. Each
    // branch posts the same signed payOrder fields and differs only in the callback object that
    // receives the reply.
    String channelType = channel.channelType;
    if (PayChannels2.PAYPAL_CHANNEL.equals(channelType))
    {
      ActivityCallbackBundle request = new ActivityCallbackBundle(this.activity, new PayResultCallback2(this));
      // Shown before the request starts; it lives in the shared overlay, so a later error dialog
      // replaces it.
      showLoading();
      String token = this.session.key;
      String seckey = this.session.value;
      HashMap data = new HashMap();
      String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
      data.put("os_version", "" + Build.VERSION.SDK_INT);
      data.put("token", token);
      data.put("ts", "" + System.currentTimeMillis());
      if (!TextUtils.isEmpty(version)) {
        data.put("version", version);
      }
      if (channel != null)
      {
        if (!TextUtils.isEmpty(channel.channelType)) {
          data.put("channel_type", channel.channelType);
        }
        if (!TextUtils.isEmpty(channel.bankCode)) {
          data.put("bank_code", channel.bankCode);
        }
      }
      // The signature covers every field added so far, so "sign" must be the last entry put into
      // the map.
      data.put("sign", PayUtils.signParams(data, seckey));
      HttpLoadThread task = new HttpCreater().create(request.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", data, null, request.callback);
      // Tracked so that onDestroyControl can cancel it if the screen closes first.
      this.threads.add(task);
      task.start();
    }
    else if (PayChannels2.UNIONPAY_CHANNEL.equals(channelType))
    {
      ActivityCallbackHolder request = new ActivityCallbackHolder(this.activity, new ChannelResultCallback(this));
      showLoading();
      String token = this.session.key;
      String seckey = this.session.value;
      HashMap data = new HashMap();
      String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
      data.put("os_version", "" + Build.VERSION.SDK_INT);
      data.put("token", token);
      data.put("ts", "" + System.currentTimeMillis());
      if (!TextUtils.isEmpty(version)) {
        data.put("version", version);
      }
      if (channel != null)
      {
        if (!TextUtils.isEmpty(channel.channelType)) {
          data.put("channel_type", channel.channelType);
        }
        if (!TextUtils.isEmpty(channel.bankCode)) {
          data.put("bank_code", channel.bankCode);
        }
      }
      data.put("sign", PayUtils.signParams(data, seckey));
      HttpLoadThread task = new HttpCreater().create(request.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", data, null, request.callback);
      this.threads.add(task);
      task.start();
    }
    else if (PayChannels2.ALIPAY_CHANNEL.equals(channelType))
    {
      PayResources res = new PayResources(this.activity);
      // This channel goes ahead only when the plug-in check returns a non-empty string, which is
      // passed on to the callback; an empty result starts no request and shows no loading view.
      String resultStr = res.checkInstalledPlugin(new Handler());
      if (!TextUtils.isEmpty(resultStr))
      {
        CallbackHolder request = new CallbackHolder(new PayTypeResultCallback(this, resultStr));
        showLoading();
        String token = this.session.key;
        String seckey = this.session.value;
        HashMap data = new HashMap();
        String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
        data.put("os_version", "" + Build.VERSION.SDK_INT);
        data.put("token", token);
        data.put("ts", "" + System.currentTimeMillis());
        if (!TextUtils.isEmpty(version)) {
          data.put("version", version);
        }
        if (channel != null)
        {
          if (!TextUtils.isEmpty(channel.channelType)) {
            data.put("channel_type", channel.channelType);
          }
          if (!TextUtils.isEmpty(channel.bankCode)) {
            data.put("bank_code", channel.bankCode);
          }
        }
        data.put("sign", PayUtils.signParams(data, seckey));
        HttpLoadThread task = new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", data, null, request.callback);
        this.threads.add(task);
        task.start();
      }
    }
  }
  
  public final void setPayScheme(String scheme)
  {
    this.payScheme = scheme;
  }
  
  public final void onPageResult(String pageName, int resultCode)
  {
    // Names are compared with full class names, so callers must pass getName() of the page's
    // class; an unknown name does nothing.
    if (pageName.equals(PassWordPage.class.getName()))
    {
      // The password page is hidden only for result code 200; any other code leaves it on screen.
      if (resultCode == 200) {
        this.pageHost.hideView();
      }
    }
    else if (pageName.equals(CreditPayPage.class.getName()))
    {
      this.pageHost.hideView();
    }
    else if (pageName.equals(SingleSelectList.class.getName()))
    {
      this.pageHost.hideView();
    }
    else if (pageName.equals(AccountPageView.class.getName()))
    {
      this.pageHost.hideView();
    }
    else if (pageName.equals(UserBankCardPage.class.getName()))
    {
      this.pageHost.hideView();
      // Code 100 rebuilds the credit card list from the currently bound cards after hiding the
      // page.
      if (resultCode == 100)
      {
        CreditCardModule module = this.pageManager.cardPanel.creditCard;
        if (module.cardList != null)
        {
          module.cardList.clearSelection();
          module.cardList.removeAllItems();
          int cardCount = module.payData.creditCard.cards.size();
          // With no bound cards, the module switches to the "used" page if any recent bank exists
          // and to "bank" otherwise.
          if (cardCount <= 0)
          {
            if (module.payData.creditCard.usedBanks.size() > 0)
            {
              module.switchPage("used");
            }
            else
            {
              module.switchPage("bank");
            }
          }
          else
          {
            for (int i = 0; i < cardCount; i++)
            {
              BindCardInfo card = (BindCardInfo)module.payData.creditCard.cards.get(i);
              BankCardItemView cardView = new BankCardItemView(module.activity, card);
              module.cardList.addItem(cardView);
            }
            // With at least one card, the first is selected and the click listener is set again on
            // the refilled list.
            module.cardList.selectIndex(0);
            module.cardList.setOnItemClickListener(new BankItemClickListener(module));
          }
        }
      }
    }
    else if (pageName.equals(CreditCardPage.class.getName()))
    {
      this.pageHost.hideView();
    }
    else if (pageName.equals(JCardContentView.class.getName()))
    {
      this.pageHost.hideView();
    }
  }
  
  public final void showSelectPage(String pageName, PayChannels bankGroup)
  {
    if (PaymentMethodPage.class.getName().equals(pageName))
    {
      // Built once from the first bankGroup passed in; later calls reuse the page and ignore their
      // bankGroup.
      if (this.confirmPage == null)
      {
        this.confirmPage = new PaymentMethodPage(this.activity, this, this.session, this.payMode);
        this.confirmPage.buildPage(bankGroup);
      }
      this.pageHost.showView(this.confirmPage.getRootLayout());
    }
  }
  
  public final void showPageByName(String pageName, String bankCode)
  {
    if (CreditPayPage.class.getName().equals(pageName))
    {
      // Unlike the confirm page, this page is reused but re-initialised with the bank code and
      // cleared inputs on every call.
      if (this.cardInputPage == null) {
        this.cardInputPage = new CreditPayPage(this.activity, this.session, this);
      }
      this.cardInputPage.initView(this.pageCallback, bankCode);
      this.cardInputPage.resetInputs();
      this.pageHost.showView(this.cardInputPage.getRootView());
    }
  }
  
  public final void showPayResult(String tradeCode, boolean pending)
  {
    LogUtil.d("PayVertical", "paymode = " + this.payMode);
    LogUtil.d("PayVertical", "BankNameRes.curCreditName = " + BankInfo.selectedBankCode);
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
    SharedPreferences.Editor editor = sp.edit();
    String lastSaderId;
    // Credit payments record BankInfo.selectedBankCode and debit payments record selectedBankLogo;
    // with no selection, nothing is written for that mode and sortBanks keeps the old list.
    if ((this.payMode.equals("CREDITCARD")) && (!TextUtils.isEmpty(BankInfo.selectedBankCode)))
    {
      String savedCredit = sp.getString("lastcreditpay", "");
      if (TextUtils.isEmpty(savedCredit))
      {
        lastSaderId = BankInfo.selectedBankCode;
      }
      else
      {
        // The new list is the selected id followed by the first saved id that differs from it, so
        // at most two ids are kept: saved "A,B,C" with selection "B" becomes "B,A", and with
        // selection "A" it becomes "A,B".
        String[] lastIds = savedCredit.split(",");
        StringBuilder sb = new StringBuilder();
        sb.append(BankInfo.selectedBankCode);
        int count = lastIds.length;
        for (int j = 0; j < count; j++)
        {
          String id = lastIds[j];
          if (!id.equals(BankInfo.selectedBankCode))
          {
            sb.append("," + id);
            break;
          }
        }
        lastSaderId = sb.toString();
      }
      editor.putString("lastcreditpay", lastSaderId);
    }
    else if ((this.payMode.equals("DEBITCARD")) && (!TextUtils.isEmpty(BankInfo.selectedBankLogo)))
    {
      String savedDebit = sp.getString("lastdebitpay", "");
      if (TextUtils.isEmpty(savedDebit))
      {
        lastSaderId = BankInfo.selectedBankLogo;
      }
      else
      {
        String[] lastIds = savedDebit.split(",");
        StringBuilder sb = new StringBuilder();
        sb.append(BankInfo.selectedBankLogo);
        int count = lastIds.length;
        for (int j = 0; j < count; j++)
        {
          String id = lastIds[j];
          if (!id.equals(BankInfo.selectedBankLogo))
          {
            sb.append("," + id);
            break;
          }
        }
        lastSaderId = sb.toString();
      }
      editor.putString("lastdebitpay", lastSaderId);
    }
    // lastpaymode is written for every mode, and commit writes synchronously before the result
    // page appears.
    editor.putString("lastpaymode", this.payMode);
    editor.commit();
    this.resultView = this.pageHost.getPayView();
    // LCSMS payments get their own message; other modes show the card-title texts when pending is
    // true, or a plain success title with the message hidden.
    if ("LCSMS".equals(this.payMode))
    {
      this.resultView.titleView.setText(MessageTable.getMessage(StringKey.result_msg_card_title));
      this.resultView.messageView.setText(MessageTable.getMessage(StringKey.result_mmpay_msg_content));
      this.resultView.messageView.setVisibility(View.VISIBLE);
      this.resultView.subtitleView.setText(MessageTable.getMessage(StringKey.result_msg_order) + tradeCode);
    }
    else
    {
      if (pending)
      {
        this.resultView.titleView.setText(MessageTable.getMessage(StringKey.result_msg_card_title));
        this.resultView.messageView.setText(MessageTable.getMessage(StringKey.result_msg_content));
        this.resultView.messageView.setVisibility(View.VISIBLE);
      }
      else
      {
        this.resultView.titleView.setText(MessageTable.getMessage(StringKey.result_msg_title));
        this.resultView.messageView.setVisibility(View.GONE);
      }
      this.resultView.subtitleView.setText(MessageTable.getMessage(StringKey.result_msg_order) + tradeCode);
    }
    // The result page replaces all root content, including any open overlay.
    ViewController host = this.pageHost;
    host.payView = host.getPayView();
    host.rootLayout.removeAllViews();
    host.rootLayout.addView(host.payView.root);
  }
  
  public final void handleWapPayResponse(JSONObject paramJSONObject)
  {
    String bodyStr = null;
    String tradeCode = "";
    HashMap data = new HashMap();
    String return_msg;
    // A null reply or a parse failure leaves bodyStr null, which ends in the error dialog below.
    if (paramJSONObject != null)
    {
      String return_code = null;
      try
      {
        // If result_code is read but result_msg is missing, the code stays set and only the
        // message is lost.
        return_code = paramJSONObject.getString("result_code");
        return_msg = paramJSONObject.getString("result_msg");
      }
      catch (JSONException e)
      {
        LogUtil.e("PayVertical", "JSONException", e);
        return_msg = null;
      }
      // Only "0000" counts as success; any other code shows result_msg, or the generic failure
      // text if that is empty.
      if ((return_code != null) && (return_code.equals("0000"))) {
        try
        {
          JSONObject record = paramJSONObject.getJSONObject("record");
          Iterator<String> iter = record.keys();
          tradeCode = "";
          String payData = null;
          // Every record field is copied into data because the signature check covers the whole
          // record; paydata becomes the page URL and mer_trade_code the trade code.
          while (iter.hasNext())
          {
            String key = iter.next();
            String value = record.getString(key);
            data.put(key, value);
            if ("paydata".equals(key))
            {
              payData = value;
            }
            else if ("mer_trade_code".equals(key))
            {
              tradeCode = value;
            }
          }
          bodyStr = payData;
        }
        catch (JSONException e)
        {
          LogUtil.e("PayVertical", "JSONException", e);
          return_msg = null;
        }
      }
    }
    else
    {
      return_msg = null;
    }
    // A successful reply with no paydata field is treated as a failure as well.
    if (bodyStr == null)
    {
      String errr = MessageTable.getMessage(StringKey.pay_fail);
      if ((return_msg == null) || (return_msg.equals(""))) {
        return_msg = errr;
      }
      showErrorDialog(return_msg, true);
    }
    else if (!PayUtils.verifySign(data, this.session.value))
    {
      showErrorDialog(MessageTable.getMessage(StringKey.dialog_vertify_failed), true);
    }
    else
    {
      this.merTradeCode = tradeCode;
      String pm = this.payMode;
      this.wapPayPage = new WapPayPage(this.activity);
      this.wapPayPage.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      this.pageHost.showView(this.wapPayPage.rootLayout);
      WapPayPage wp = this.wapPayPage;
      PayHandler h = new PayHandler(this);
      // payMode and the PayHandler are set on the page before the URL is loaded, so both are in
      // place when loading starts.
      wp.payMode = pm;
      wp.handler = h;
      wp.webView.loadUrl(bodyStr);
      wp.webView.setFocusable(true);
      wp.webView.setFocusableInTouchMode(true);
      wp.webView.requestFocus();
      wp.webView.requestFocusFromTouch();
    }
  }
  
  public final void handlePayResponse(JSONObject paramJSONObject, String channelType)
  {
    // Parsing and verification are the same as in handleWapPayResponse; only the success step
    // differs, branching on channelType.
    String bodyStr = null;
    String tradeCode = "";
    HashMap data = new HashMap();
    String return_msg;
    if (paramJSONObject != null)
    {
      String return_code = null;
      try
      {
        return_code = paramJSONObject.getString("result_code");
        return_msg = paramJSONObject.getString("result_msg");
      }
      catch (JSONException e)
      {
        LogUtil.e("PayVertical", "JSONException", e);
        return_msg = null;
      }
      if ((return_code != null) && (return_code.equals("0000"))) {
        try
        {
          JSONObject record = paramJSONObject.getJSONObject("record");
          Iterator<String> iter = record.keys();
          tradeCode = "";
          String payData = null;
          while (iter.hasNext())
          {
            String key = iter.next();
            String value = record.getString(key);
            data.put(key, value);
            if ("paydata".equals(key))
            {
              payData = value;
            }
            else if ("mer_trade_code".equals(key))
            {
              tradeCode = value;
            }
          }
          bodyStr = payData;
        }
        catch (JSONException e)
        {
          LogUtil.e("PayVertical", "JSONException", e);
          return_msg = null;
        }
      }
    }
    else
    {
      return_msg = null;
    }
    if (bodyStr == null)
    {
      String errr = MessageTable.getMessage(StringKey.pay_fail);
      if ((return_msg == null) || (return_msg.equals(""))) {
        return_msg = errr;
      }
      showErrorDialog(return_msg, true);
    }
    else if (!PayUtils.verifySign(data, this.session.value))
    {
      showErrorDialog(MessageTable.getMessage(StringKey.dialog_vertify_failed), true);
    }
    else
    {
      this.merTradeCode = tradeCode;
      // The external activity's result comes back through onActivityResultControl, where the debit
      // and non-debit request codes only change what is logged.
      if (channelType.equals(PayChannels2.PAYPAL_CHANNEL))
      {
        Intent payIntent = new Intent();
        Bundle bundle = new Bundle();
        payIntent.setClass(this.activity, InitialAct.class);
        bundle.putString("zsht_bundle_orders", bodyStr);
        bundle.putString("zsht_bundle_phone", "");
        payIntent.putExtras(bundle);
        if ("DEBITCARD".equals(this.payMode)) {
          this.activity.startActivityForResult(payIntent, 1048579);
        } else {
          this.activity.startActivityForResult(payIntent, 1048577);
        }
        LogUtil.i("PayVertical", "startActivity to 掌上汇通");
      }
      else if (channelType.equals(PayChannels2.UNIONPAY_CHANNEL))
      {
        // UPOMP is given the package name and reset, then started through an action made of the
        // package name plus "zentero", with the order in the "xml" extra.
        String packageName = this.activity.getPackageName();
        Utils.setPackageName(packageName);
        UPOMP.init();
        Intent intent = new Intent(packageName + "zentero");
        Bundle extras = new Bundle();
        extras.putString("xml", bodyStr);
        intent.putExtras(extras);
        // Set before starting because startActivity gives no result callback; onResumeControl
        // checks UPOMP's result when the user returns.
        this.pendingUpompResult = true;
        this.activity.startActivity(intent);
      }
      else if (channelType.equals(PayChannels2.ALIPAY_CHANNEL))
      {
        try
        {
          LogUtil.v("orderInfo:", bodyStr);
          // A false return or a thrown exception is only logged here.
          boolean success = new MobileSecurePayer().pay(bodyStr, new PayHandler(this), this.activity, this.payScheme);
          if (success) {
            LogUtil.i("PayVertical", "startActivity to 支付宝");
          }
        }
        catch (Exception e)
        {
          LogUtil.e("PayVertical", "Exception", e);
        }
      }
    }
  }
  
  public final void dismissOverlay()
  {
    if (this.pageHost != null) {
      this.pageHost.removeOverlay();
    }
  }
  
  public final void showErrorMessage(String message)
  {
    showErrorDialog(message, true);
  }
  
  public final void showErrorDialog(String message, boolean finishAfterClick)
  {
    // One dialog is created lazily and reused; message, title and button listener are reset on
    // each call, so the latest caller's finishAfterClick applies.
    if (this.errorDialog == null) {
      this.errorDialog = new MessageDialogView(this.activity, "img_error.png", MessageTable.getMessage(StringKey.confirm), "");
    }
    this.errorDialog.setMessage(message);
    this.errorDialog.setTitle(MessageTable.getMessage(StringKey.app_title));
    this.errorDialog.setLeftClickListener(new CloseOrBackListener(this, finishAfterClick));
    // Shown as modal in the shared overlay, replacing the loading view or any other dialog already
    // there.
    showOverlayView(this.errorDialog, true);
  }
  
  public final void showLoading()
  {
    if (this.loadingDialog == null) {
      this.loadingDialog = new LoadingView(this.activity);
    }
    showOverlayView(this.loadingDialog, true);
  }
  
  public final void openPage(String pageName)
  {
    if (PassWordPage.class.getName().equals(pageName))
    {
      // Rebuilt on every call, so onKeyDownControl always checks the newest instance; the two card
      // pages below are built once and then reused.
      this.mainPayPage = new PassWordPage(this.activity, this.session, this.pageCallback, this);
      this.mainPayPage.getRootLayout().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      this.pageHost.showView(this.mainPayPage.getRootLayout());
    }
    else if (CreditCardPage.class.getName().equals(pageName))
    {
      if (this.creditCardPage == null)
      {
        this.creditCardPage = new CreditCardPage(this.activity, this.session, this);
        this.creditCardPage.build(this.pageCallback);
      }
      this.pageHost.showView(this.creditCardPage.getRootLayout());
    }
    else if (JCardContentView.class.getName().equals(pageName))
    {
      if (this.debitCardPage == null)
      {
        this.debitCardPage = new JCardContentView(this.activity, this.session, this);
        this.debitCardPage.buildPage(this.pageCallback);
      }
      this.pageHost.showView(this.debitCardPage.getContainer());
    }
  }
  
  public final void showExitDialog()
  {
    // Built only once: the left button gets DismissClickListener and the right gets
    // CloseClickListener.
    if (this.exitDialog == null)
    {
      this.exitDialog = new MessageDialogView(this.activity, "img_error.png", MessageTable.getMessage(StringKey.cancel), MessageTable.getMessage(StringKey.confirm));
      this.exitDialog.setMessage(MessageTable.getMessage(StringKey.dialog_exit));
      this.exitDialog.setLeftClickListener(new DismissClickListener(this));
      this.exitDialog.setRightClickListener(new CloseClickListener(this));
    }
    this.showOverlayView(this.exitDialog, true);
  }
  
  @Override
  public final void onActivityResultControl(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResultControl(paramInt1, paramInt2, paramIntent);
    // The request code only picks a log line; both codes used by handlePayResponse, and any other
    // code, fall through to the same result handling.
    switch (paramInt1)
    {
    default: 
      LogUtil.e("PayVertical", "REQUEST_PPAPPCODE...");
      break;
    case 1048579: 
      LogUtil.e("PayVertical", "REQUEST_PALM_DEPOSIT_APPCODE...");
      break;
    case 1048577: 
      LogUtil.e("PayVertical", "REQUEST_PPAPPCODE...");
    }
    // Only result code 1 counts as success and shows the result page with the stored trade code.
    // -2 and every other code, including a cancelled activity's, show the plug-in failure dialog.
    switch (paramInt2)
    {
    default: 
      LogUtil.e("PayVertical", "default...");
      showErrorDialog(MessageTable.getMessage(StringKey.pay_plug_fail), true);
      break;
    case 1: 
      LogUtil.e("PayVertical", "RESULT_PPAPPCODE_OK...");
      showPayResult(this.merTradeCode, false);
      break;
    case -2: 
      LogUtil.e("PayVertical", "RESULT_PPAPPCODE_FAILED...");
      showErrorDialog(MessageTable.getMessage(StringKey.pay_plug_fail), true);
    }
  }
  
  @Override
  public final void onCreateControl(Bundle savedInstanceState)
  {
    Runtime.getRuntime().gc();
    try
    {
      OperatorInterface.init(this.activity);
    }
    catch (Exception e)
    {
      LogUtil.e("PayVertical", "Exception", e);
    }
    this.activity.getWindow().setBackgroundDrawable(new ColorDrawable(-396052));
    // Created before any page or request exists, since this method and startPayByChannel add
    // threads to it.
    this.threads = new ArrayList();
    this.pageManager = new MainPage(this.activity, this.session, this);
    // pageHost must exist before showLoading below, because the overlay methods do nothing while
    // it is null.
    this.pageHost = new ViewController(this.activity, this.pageManager);
    this.activity.setContentView(this.pageHost.rootLayout);
    try
    {
      this.activity.getWindow().clearFlags(134217728);
    }
    catch (Exception e)
    {
      LogUtil.e("PayVertical", "Exception", e);
    }
    this.pageManager.payModeView.listener = new PayModeChangeListener(this);
    this.pageManager.setMenuItemClick(0, new ShowPayDetailListener(this));
    this.pageManager.setMenuItemClick(1, new ShowAltPayListener(this));
    this.showLoading();
    
    Activity requestActivity = this.activity;
    StringPair requestSession = this.session;
    HttpLoaderCallback requestCallback = this.orderCallback;
    // LinkedHashMap keeps the fields in insertion order when the helpers iterate over them.
    LinkedHashMap data = new LinkedHashMap();
    String ts = "" + System.currentTimeMillis();
    LogUtil.d("PayVertical", "this is request order info.");
    data.put("token", requestSession.key);
    data.put("ts", ts);
    data.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
    DeviceInfo deviceInfo = new DeviceInfo(this.activity);
    data.put("imei", deviceInfo.getImei());
    PayUtil.getInstance(this.activity);
    boolean dualSim = PayUtil.isDualSim();
    // On dual-SIM devices the two slots' IMSIs are joined: "X|Y" when both are present, the single
    // value when only one is, and "" when neither is.
    if (dualSim)
    {
      String joinedImsi = "";
      PayUtil.getInstance(this.activity);
      String imsi0 = PayUtil.getImsi(0);
      PayUtil.getInstance(this.activity);
      String imsi1 = PayUtil.getImsi(1);
      if (!TextUtils.isEmpty(imsi0))
      {
        joinedImsi = joinedImsi + imsi0;
        if (!TextUtils.isEmpty(imsi1)) {
          joinedImsi = joinedImsi + "|" + imsi1;
        }
      }
      else if (!TextUtils.isEmpty(imsi1))
      {
        joinedImsi = joinedImsi + imsi1;
      }
      data.put("imsi", joinedImsi);
    }
    else
    {
      data.put("imsi", deviceInfo.getImsi());
    }
    try
    {
      // Computed from the fields above; if it throws, the request goes out without
      // secure_url_paras.
      data.put("secure_url_paras", PayUtils.encryptParams(data, requestSession.value));
    }
    catch (Exception e)
    {
      LogUtil.e("PayVertical", "Exception", e);
    }
    // The signature is computed after secure_url_paras is added, so it covers that field too.
    data.put("sign", PayUtils.signParams(data, requestSession.value));
    HttpLoadThread task = new HttpCreater().create(requestActivity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/getOrder/v/2", data, null, requestCallback);
    this.threads.add(task);
    task.start();
    
    LogUtil.v("PayVertical", "enter myRegitsterBroadcast()");
    try
    {
      this.smsReceiver = new SmsReceiver(this);
    }
    catch (Exception e1)
    {
      LogUtil.e("PayVertical", "new MessageReceivedManager failed.");
    }
    // The receiver is registered only if it was constructed; onDestroyControl unregisters it.
    if ((this.activity != null) && (this.smsReceiver != null))
    {
      this.activity.registerReceiver(smsReceiver, new IntentFilter(
          "android.provider.Telephony.SMS_RECEIVED"));
      LogUtil.e("PayVertical", "registerReceiver success.");
    }
    else
    {
      LogUtil.e("PayVertical", "registerReceiver failed.");
    }
  }
  
  @Override
  public final void onDestroyControl()
  {
    try
    {
      OperatorInterface.reset();
    }
    catch (Exception e)
    {
      LogUtil.e("PayVertical", "Exception", e);
    }
    LogUtil.v("PayVertical", "enter myUnRegisterBroadcast()");
    // Pairs with the registration made in onCreateControl.
    this.activity.unregisterReceiver(this.smsReceiver);
    LogUtil.d("PayVertical", "onDestroyControl");
    // Only threads still alive are cancelled, and then the list is emptied.
    for (HttpLoadThread task : (ArrayList<HttpLoadThread>) this.threads)
    {
      LogUtil.d("PayVertical", "task" + task.getId() + "   alive = " + task.isAlive());
      if (task.isAlive()) {
        task.cancel();
      }
    }
    this.threads.clear();
    ImageCache cache = DrawableLoader.imageLoader;
    // The cache is read through DrawableLoader.imageLoader, so it must be emptied before that
    // static field is set to null below.
    if (cache.cache != null)
    {
      cache.cache.evictAll();
      LogUtil.d("ImageCache", "Memory cache cleared");
    }
    DrawableLoader.lock = null;
    DrawableLoader.instance = null;
    DrawableLoader.imageLoader = null;
    Runtime.getRuntime().gc();
    LogUtil.e("PayVertical", "attemp to gc");
    super.onDestroyControl();
  }
  
  @Override
  public final boolean onKeyDownControl(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Back is resolved in a fixed order because several views can be shown at once. The loading
    // view and error dialog swallow the key, then each visible page takes its own back step, and
    // only when none applies does the key go to the wrapper.
    if (KeyEvent.KEYCODE_BACK == keyCode)
    {
      if ((this.loadingDialog != null) && (this.loadingDialog.isShown())) {
        return true;
      }
      if ((this.errorDialog != null) && (this.errorDialog.isShown())) {
        return true;
      }
      if ((this.mainPayPage != null) && (this.mainPayPage.getRootLayout() != null) && (this.mainPayPage.getRootLayout().isShown()))
      {
        this.mainPayPage.toggleModeList();
        return true;
      }
      if ((this.cardInputPage != null) && (this.cardInputPage.getRootView() != null) && (this.cardInputPage.getRootView().isShown()))
      {
        this.cardInputPage.navigateBack();
        return true;
      }
      if ((this.confirmPage != null) && (this.confirmPage.getRootLayout() != null) && (this.confirmPage.getRootLayout().isShown()))
      {
        this.confirmPage.navigateToPage();
        return true;
      }
      if ((this.cardListPage != null) && (this.cardListPage.getContainer().isShown()))
      {
        this.cardListPage.onBack();
        return true;
      }
      if ((this.bankSelectPage != null) && (this.bankSelectPage.getRootLayout().isShown()))
      {
        this.bankSelectPage.notifyChanged();
        return true;
      }
      // The exit dialog is checked before the main page, so a second back closes it instead of
      // opening it again.
      if ((this.exitDialog != null) && (this.exitDialog.isShown()))
      {
        dismissOverlay();
        return true;
      }
      if ((this.wapPayPage != null) && (this.wapPayPage.rootLayout != null) && (this.wapPayPage.rootLayout.isShown()))
      {
        this.wapPayPage.goBack();
        return true;
      }
      // On the main page, an open SMS dialog or menu is closed first; otherwise back opens the
      // exit dialog.
      if ((this.pageManager != null) && (this.pageManager.contentLayout.isShown()))
      {
        MainPage mainPage = this.pageManager;
        if ((mainPage.smsDialog != null) && (mainPage.smsDialog.isShown())) {
          mainPage.navigator.dismissOverlay();
          handled = true;
        }
        else if ((mainPage.menuList != null) && (mainPage.menuList.isShown())) {
          mainPage.navigator.dismissOverlay();
          handled = true;
        }
        else if ((mainPage.menuContainer != null) && (mainPage.menuContainer.isShown())) {
          mainPage.navigator.dismissOverlay();
          handled = true;
        }
        else {
          mainPage.navigator.showExitDialog();
          handled = true;
        }
      }
      else if ((this.resultView != null) && (this.resultView.root != null) && (this.resultView.root.isShown()))
      {
        this.resultView.finishWithResult();
        handled = true;
      }
      else if ((this.creditCardPage != null) && (this.creditCardPage.getRootLayout() != null) && (this.creditCardPage.getRootLayout().isShown()))
      {
        this.creditCardPage.goBack();
        handled = true;
      }
      else if ((this.debitCardPage != null) && (this.debitCardPage.getContainer() != null) && (this.debitCardPage.getContainer().isShown()))
      {
        this.debitCardPage.openPayCenter();
        handled = true;
      }
      else {
        LogUtil.d("PayVertical", "Key Down!");
        handled = super.onKeyDownControl(keyCode, event);
      }
    }
    else {
      // Keys other than back always go to the wrapper.
      LogUtil.d("PayVertical", "Key Down!");
      handled = super.onKeyDownControl(keyCode, event);
    }
    
    return handled;
  }
  
  @Override
  public final void onResumeControl()
  {
    super.onResumeControl();
    LogUtil.d("PayVertical", "onResumeControl");
    if (this.pendingUpompResult)
    {
      // The flag is cleared before reading so that a later resume does not handle the same result
      // twice.
      this.pendingUpompResult = false;
      String str1 = UPOMP.getPayResult();
      LogUtil.d("PayVertical", "result = " + str1);
      if (TextUtils.isEmpty(str1)) {
        showErrorDialog(MessageTable.getMessage(StringKey.pay_plug_fail), true);
      } else {
        try
        {
          // The code is the text between the respCode tags: a result containing
          // <respCode>0000</respCode> gives "0000", the only success value; an empty result shows
          // the failure dialog instead.
          String str2 = "<respCode>";
          int i = str1.indexOf(str2) + str2.length();
          int j = str1.indexOf("</respCode>");
          String str3 = str1.substring(i, j);
          if ("0000".equals(str3)) {
            showPayResult(this.merTradeCode, false);
          } else {
            showErrorDialog(MessageTable.getMessage(StringKey.pay_plug_fail), true);
          }
        }
        catch (Exception e)
        {
          LogUtil.e("PayVertical", "Exception", e);
        }
      }
      // UPOMP is reset after every read, whatever the outcome.
      UPOMP.init();
    }
  }
}
