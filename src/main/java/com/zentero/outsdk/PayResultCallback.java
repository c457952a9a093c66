/*
 * Handles the server response to an order request. It maps network failure codes to error
 * messages. On success it requires result_code "0000", then Base64-decodes, AES-decrypts and
 * inflates orderdata into JSON that fills a PayOrderInfo. The support array becomes per-channel
 * info objects and a comma list of pay modes. The result goes to the PayController, page host and
 * card panel, the channel grid is rebuilt, and the first channel is clicked; any failure shows a
 * message instead.
 */
package com.zentero.outsdk;

import android.widget.LinearLayout;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PayResultCallback implements HttpLoaderCallback {

    final PayController owner;

    PayResultCallback(PayController owner) {
        this.owner = owner;
    }

    public final void callback(int resultCode, JSONObject resultJson) {//HttpLoader的回调接口实现，来自后台请求的响应

        // The overlay is dismissed before any branch, so it closes whatever the outcome, including
        // code -1.
        this.owner.dismissOverlay();

        // Codes other than 1 to 5 and -1 match no branch and do nothing beyond the dismissal.
        if (resultCode == 2) {//IO异常

            this.owner.showErrorMessage(MessageTable.getMessage(StringKey.net_io));

        } else if (resultCode == 3) {//超时

            this.owner.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));

        } else if (resultCode == 5) {//其他异常

            this.owner.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));

        } else if (resultCode == 4) {//空指针

            this.owner.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));

        } else if (resultCode == -1) {//不做处理


        } else if (resultCode == 1) {//请求成功

            String result_code = null;

            String result_msg = null;//请求失败时的错误提示信息

            PayOrderInfo rechargeInfo = null;//支付信息

            if (resultJson != null) {//请求响应

                try {

                    // If either key is missing the catch clears result_msg; result_code keeps
                    // whatever was read before the failure.
                    result_code = resultJson.getString("result_code");//请求执行的结果码（请求成功失败与否的标识）

                    result_msg = resultJson.getString("result_msg");//请求失败时的错误提示信息

                } catch (JSONException e) {

                    LogUtil.e("PayVertical", "JSONException", e);

                    result_msg = null;

                }

                // Only "0000" counts as success; any other code leaves rechargeInfo null and falls
                // through to the failure message.
                if (result_code != null && "0000".equals(result_code)) {//请求执行成功

                    rechargeInfo = new PayOrderInfo();

                    try {

                        String dataJson = resultJson.getString("orderdata");

                        String mKey = owner.session.key;

                        try {//信息解密

                            AesCipher aesCipher;

                            // The session key must have at least 16 characters. Its first 16
                            // characters and the remainder are the two cipher arguments; a shorter
                            // key throws, and the catch below turns that into a decode failure.
                            aesCipher = new AesCipher(mKey.substring(0, 16), mKey.substring(16, mKey.length()), "AES/CBC/PKCS5Padding");

                            // Each step consumes the previous step's output: Base64 to bytes,
                            // AES-CBC decrypt, then inflate to the JSON text.
                            byte[] dataValue = Base64Util.decode(dataJson);

                            dataValue = aesCipher.decrypt(dataValue);

                            dataValue = InflateUtil.inflate(dataValue);

                            // Without a charset argument, the bytes are decoded with the platform
                            // default charset.
                            dataJson = new String(dataValue);

                        } catch (Exception e) {

                            LogUtil.e("PayVertical", "Exception", e);

                            // Rethrown as JSONException so the outer catch treats decode errors
                            // the same way as parse errors.
                            throw new JSONException("orderdata decode failed: " + e);

                        }

                        LogUtil.d("PayVertical", "dataJson = \n" + dataJson);

                        JSONObject ootJson = new JSONObject(dataJson);

                        Iterator<String> keys = ootJson.keys();

                        // Every top-level key is passed to setField, which ignores the keys it
                        // does not know.
                        while (keys.hasNext()) {

                            String key = keys.next();

                            // support holds an array of pay mode objects, each dispatched on
                            // pay_mode; an unknown pay_mode is only added to the list.
                            if (key.equals("support")) {//支持的银行【为支付渠道表示】

                                StringBuilder suportList = new StringBuilder();

                                JSONArray suportArray = ootJson.getJSONArray(key);

                                //支持的银行数组
                                for (int i = 0; i < suportArray.length(); i++) {

                                    JSONObject bankJson = suportArray.getJSONObject(i);

                                    String supportKey = bankJson.getString("pay_mode");

                                    LogUtil.d("PayVertical", "supportKey = " + supportKey);

                                    // Every mode, known or not, is recorded: ZFB then UNPAY builds
                                    // "ZFB,UNPAY,".
                                    suportList.append(supportKey + ",");

                                    if (supportKey.equals("ZFB")) {//支付宝（非WAP）

                                        rechargeInfo.zfb = new ZfbInfo(bankJson);

                                    } else if (supportKey.equals("ZFBWAP")) {//支付宝WAP

                                        rechargeInfo.zfbWap = new ZfbWapInfo(bankJson);

                                    } else if (supportKey.equals("UNPAY")) {//银联

                                        rechargeInfo.unpay = new UnpayInfo(bankJson);

                                    } else if (supportKey.equals("QCOIN")) {//Q币支付

                                        rechargeInfo.qcoin = new QcoinInfo(bankJson);

                                    } else if (supportKey.equals("PAYPALM")) {//掌上支付

                                        rechargeInfo.paypalm = new PayPalmInfo(bankJson);

                                    } else if (supportKey.equals("OTSMS")) {//OTSMS短信支付

                                        rechargeInfo.otSms = new OtSmsInfo(bankJson);

                                    } else if (supportKey.equals("MPCARD")) {//手机充值卡

                                        rechargeInfo.mpCard = new MpCardInfo(bankJson);

                                    } else if (supportKey.equals("LCSMS")) {//LCSMS短信支付

                                        rechargeInfo.lcSms = new LcSmsInfo(bankJson);

                                    } else if (supportKey.equals("JNCARD")) {//JNCARD支付

                                        rechargeInfo.jnCard = new JnCardInfo(bankJson);

                                    } else if (supportKey.equals("DEBITCARD")) {//借记卡

                                        rechargeInfo.debitCard = new DebitCardInfo(bankJson);

                                        // sortBanks is applied to the newly built channel before
                                        // anything else uses it.
                                        PayController.sortBanks(owner, rechargeInfo.debitCard);

                                    } else if (supportKey.equals("CREDITCARD")) {//信用卡

                                        rechargeInfo.creditCard = new CreditCardInfo(bankJson);

                                        PayController.sortBanks(owner, rechargeInfo.creditCard);
                                    }
                                }
                                // Trims the trailing comma, so "ZFB,UNPAY," becomes "ZFB,UNPAY";
                                // an empty array leaves an empty string.
                                if (suportList.length() > 0) {//剔除最后一个","
                                    suportList.deleteCharAt(suportList.length() - 1);
                                }
                                LogUtil.d("PayVertical", "suportList.toString() = " + suportList.toString());
                                rechargeInfo.setField("support_bank", suportList.toString());//支持的所有支付渠道（银行）
                            }
                            // Runs for every key, including support. If orderdata also has a
                            // support_bank key, whichever of the two is visited later wins.
                            rechargeInfo.setField(key, ootJson.getString(key));
                        }
                    } catch (JSONException e) {
                        // Any parse failure, such as a missing pay_mode or channel field, discards
                        // the whole order and the server message, so the generic failure text is
                        // shown.
                        rechargeInfo = null;
                        result_msg = null;
                        LogUtil.e("PayVertical", "JSONException", e);
                    }
                }
            }

            // Stored even when null, which replaces any earlier order info on the controller.
            owner.pageCallback = rechargeInfo;

            if (owner.pageCallback == null) {//支付失败，错误信息

                String failMessage = MessageTable.getMessage(StringKey.pay_fail);

                // A non-empty server message takes precedence over the default pay_fail text.
                if (result_msg != null && !"".equals(result_msg)) {
                    failMessage = result_msg;
                }

                owner.showErrorMessage(failMessage);

            } else {//订单信息获取成功

                LogUtil.d("PayVertical", "rec_amount is : "
                        + owner.pageCallback.recAmount);

                ViewController pageHost = owner.pageHost;

                // The page host and the card panel share the same PayOrderInfo object.
                pageHost.payParams = owner.pageCallback;

                MainPage controller = pageHost.controller;

                PayOrderInfo payParams = pageHost.payParams;

                controller.cardPanel.payData = payParams;

                // 按支持的支付渠道生成渠道列表并填充到渠道控件
                LinkedHashMap channelMap = controller.parsePayModes(payParams.supportBank);

                // The dp sizes are converted to pixels for the current display before the channel
                // grid is laid out.
                controller.payModeView.buildLayout(channelMap,
                        PayUtils.dpToPx(controller.activity, 96.0F),
                        PayUtils.dpToPx(controller.activity, 40.5F),
                        PayUtils.dpToPx(controller.activity, 5.0F));

                ChannelPager channelPager = owner.pageManager.payModeView; // 支付方式选择信息控件

                int currentChannelIndex = 0; // 当前选中的支付方式

                // A channel counts as available only when the first channel list is non-empty;
                // otherwise the no-support error is shown.
                boolean isChannelSelected = (channelPager.channelLists != null
                        && channelPager.channelLists.size() > 0
                        && ((List) channelPager.channelLists.get(0)).size() > 0);

                if (isChannelSelected) {//存在可用支付渠道

                    if (channelPager.viewPager != null) {//支付渠道Pager
                        channelPager.viewPager.setCurrentItem(currentChannelIndex);
                    }
                    // 初始选中第一个支付渠道
                    int pagerIndex = currentChannelIndex / (channelPager.columnsPerPage * 2);

                    // Locates a channel inside the pager: with columnsPerPage 3, index 7 gives
                    // page 7 / 6 = 1 and in-page index (7 % 6) % 3 = 1; for index 0 every value is
                    // 0.
                    int currentChannelIndexPerPage = (currentChannelIndex % (channelPager.columnsPerPage * 2))
                            % 3;

                    PayChannelView payChannelView = (PayChannelView) channelPager.channelViews.get(pagerIndex);

                    // Splits the in-page index into row and column using the view's own column
                    // count, so index 1 with 3 columns is row 0, column 1.
                    int row = currentChannelIndexPerPage / payChannelView.columns;

                    int column = currentChannelIndexPerPage % payChannelView.columns;

                    // Each child of root is one row layout; performClick runs the channel item's
                    // click handler as a tap would, which selects that channel.
                    LinearLayout layout = (LinearLayout) payChannelView.root.getChildAt(row);

                    layout.getChildAt(column).performClick();

                } else {//无可用支付渠道

                    owner.showErrorMessage(MessageTable.getMessage(StringKey.error_nosupport));
                }
            }
        }
    }
}
