/*
 * Listens for incoming SMS broadcasts and copies a six-character code from matching messages into
 * whichever code dialogs of the PayController are currently shown. A message matches when its body
 * contains both tag strings from MessageTable, and the code is read right after the first tag.
 * Messages that do not match are only logged.
 */
package com.zentero.outsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.zentero.framework.LogUtil;

public final class SmsReceiver extends BroadcastReceiver {
    private String tag = "MyReceivedManager";
    final PayController manager;

    public SmsReceiver(PayController manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.v("TAG", "MessageReceivedManager onReceive");
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            // Each PDU is decoded on its own, so a message split across several parts is checked
            // part by part.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            if (pdus == null || pdus.length <= 0) {
                return;
            }
            LogUtil.v(this.tag, "pdus.length is : " + pdus.length);
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            for (SmsMessage smsMessage : messages) {
                String message = smsMessage.getMessageBody();
                LogUtil.v(this.tag, "get message.");
                if (message.contains(MessageTable.getMessage(StringKey.message_tag_1)) && message.contains(MessageTable.getMessage(StringKey.message_tag_2))) {
                    // the six characters right after the first tag are the verification code
                    int tagIndex = message.indexOf(MessageTable.getMessage(StringKey.message_tag_1));
                    // Skips bodies too short to hold six characters after the tag. Example: a
                    // four-character tag found at index 10 needs a body of at least 20 characters,
                    // and the code is characters 14 to 19.
                    if (message.length() < MessageTable.getMessage(StringKey.message_tag_1).length() + tagIndex + 6) {
                        continue;
                    }
                    String number = message.substring(MessageTable.getMessage(StringKey.message_tag_1).length() + tagIndex, MessageTable.getMessage(StringKey.message_tag_1).length() + tagIndex + 6);
                    // The same code goes to every dialog that is showing: the page manager's SMS
                    // dialog and the card list page's amount and mobile dialogs, each checked for
                    // null and visibility first.
                    if (this.manager.pageManager.smsDialog != null && this.manager.pageManager.smsDialog.isShown()) {
                        LogUtil.v(this.tag, "amtDialog.setContentMessage");
                        this.manager.pageManager.smsDialog.setCode(number);
                    }
                    if (!(this.manager.cardListPage == null || this.manager.cardListPage.amtDialog == null || !this.manager.cardListPage.amtDialog.isShown())) {
                        LogUtil.v(this.tag, "amtDialog.setContentMessage");
                        this.manager.cardListPage.amtDialog.setCode(number);
                    }
                    if (this.manager.cardListPage != null && this.manager.cardListPage.mobileDialog != null) {
                        if (this.manager.cardListPage.mobileDialog.isShown()) {
                            LogUtil.v(this.tag, "mobileDialog.setContentMessage");
                            this.manager.cardListPage.mobileDialog.setCode(number);
                        }
                    }
                } else {
                    LogUtil.v(this.tag, "not our message.");
                }
            }
        }
    }
}
