/*
 * Validates the pay screen's inputs on a submit tap and starts the matching payment. The fields
 * checked depend on page state: whether the bound-phone field is shown, whether the order has
 * saved cards, and whether the card block is shown. Checks run one after another; the first
 * failure shows a short toast and stops. Only when all pass is the button disabled and the payment
 * started. The disabled button comes back on through the result callbacks or the SMS branch of
 * CreditPayPage.bindPay.
 */
package com.zentero.outsdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentero.framework.LogUtil;

final class CreditSubmitListener implements View.OnClickListener
{
	final CreditPayPage page;
	/**
	 * The submit button, disabled before a payment starts so that further taps do not fire this
	 * listener while it runs.
	 */
	final TextView payButton;
	
    CreditSubmitListener(final CreditPayPage page, final TextView payButton)
    {
    	this.page = page;
    	this.payButton = payButton;
    }

    @Override
    public final void onClick(View view)
    {
        // First branch, taken when the bound-phone field is missing or not shown. isShown is false
        // if the field or any parent is hidden, so a hidden card block also leads here.
        if ((page.bindPhoneEdit == null) || (!page.bindPhoneEdit.isShown()))
        {
            // No saved cards: the typed card fields are the only way to pay, so all four are
            // checked in order.
            if ((page.payInfo.creditCard.cards == null)
                    || (page.payInfo.creditCard.cards.size() <= 0))
            {
                // Trimmed first, so input made only of spaces counts as empty.
                String cardNo = page.creditNumEdit.getText().toString().trim();
                
                if ("".equals(cardNo))
                {
                    // Duration 0 is Toast.LENGTH_SHORT, used by every toast here.
                    Toast.makeText(page.activity, MessageTable
                            .getMessage(StringKey.error_no_creditnum), 0)
                            .show();
                } else if (!PayUtils.isLuhnValid(cardNo))
                {
                    Toast.makeText(page.activity, MessageTable
                            .getMessage(StringKey.error_nouse_creditnum),
                            0).show();
                } else
                {
                    String phoneNo = page.creditPhoneEdit.getText().toString()
                            .trim();
                    if ("".equals(phoneNo))
                    {
                        Toast.makeText(page.activity, MessageTable
                                .getMessage(StringKey.error_no_creditphone), 0)
                                .show();
                    } else if (!PayUtils.isMobileNumber(phoneNo))
                    {
                        Toast
                                .makeText(page.activity, MessageTable
                                        .getMessage(StringKey.error_nouse_phonenum),
                                        0).show();
                    } else
                    {
                        String expiryDate = page.expiryEdit.getText()
                                .toString().trim();
                        if ("".equals(expiryDate))
                        {
                            Toast.makeText(page.activity, MessageTable
                                    .getMessage(StringKey.error_no_credit_mmyy), 0)
                                    .show();
                        } else if (!PayUtils.isValidExpiry(expiryDate))
                        {
                            Toast
                                    .makeText(page.activity, MessageTable
                                            .getMessage(StringKey.error_nouse_mmyy),
                                            0).show();
                        } else
                        {
                            String cvv2Value = page.cvv2Edit.getText()
                                    .toString().trim();
                            if ("".equals(cvv2Value))
                            {
                                Toast.makeText(page.activity, MessageTable
                                        .getMessage(StringKey.error_no_credit_avv2), 0)
                                        .show();
                            } else if (!PayUtils.isValidCvv(cvv2Value))
                            {
                                Toast.makeText(page.activity, MessageTable
                                        .getMessage(StringKey.error_nouse_avv2), 0)
                                        .show();
                            } else
                            {
                            	// Disabled only after every check passes, so a failed check leaves
                            	// the button usable for another try.
                            	payButton.setEnabled(false);
                                // Without an order-level SMS-free amount, the checkbox decides:
                                // checked sends creditCard.initSmscodeAmt, unchecked sends "0".
                                // Either value is non-null, so bindPay always takes its
                                // location-then-send path here.
                                if (TextUtils.isEmpty(page.payInfo.avoidSmscodeAmt))
                                {
                                    page.bindPay(payButton, page.payInfo.bindPhone,
                                            cardNo, phoneNo, expiryDate, cvv2Value,
                                            page.agreementCheckBox.isChecked()
                                                    ? page.payInfo.creditCard.initSmscodeAmt
                                                    : "0",
                                            false, page.payToken);
                                } else
                                {
                                    // With an order-level SMS-free amount, an SMS code is needed
                                    // once the paid amount reaches it. For example, recAmount
                                    // "100" and avoidSmscodeAmt "50" give 100 >= 50, so sendCode
                                    // is true. If either value fails to parse, sendCode stays
                                    // true.
                                    boolean sendCode = true;
                                    try
                                    {
                                        sendCode = Float.parseFloat(page.payInfo.recAmount)
                                                >= Float.parseFloat(page.payInfo.avoidSmscodeAmt);
                                    } catch (Exception e)
                                    {
                                        LogUtil.e("ModuleCredit", "Exception", e);
                                    }
                                    page.bindPay(payButton, page.payInfo.bindPhone,
                                            cardNo, phoneNo, expiryDate, cvv2Value,
                                            null, sendCode, page.payToken);
                                }
                            }
                        }
                    }
                }
            } else
            {
            	// Saved-card branch: the same rule, and a zero threshold also forces SMS, so
            	// recAmount "20" with avoidSmscodeAmt "0" gives true. It is computed before the
            	// visibility check and stays true on any parse failure, including a null
            	// threshold, since Float.parseFloat throws on null.
            	boolean sendCode = true;
                try
                {
                    float actualTotal = Float.parseFloat(page.payInfo.recAmount);
                    float avoidThreshold = Float
                            .parseFloat(page.payInfo.avoidSmscodeAmt);
                    sendCode = (actualTotal >= avoidThreshold)
                            || (avoidThreshold == 0.0F);
                } catch (Exception e)
                {
                    LogUtil.e("ModuleCredit", "Exception", e);
                }
                // Card fields are validated only while the input block is shown; otherwise a fixed
                // prompt toast is shown and nothing is sent.
                if (page.creditInputLayout.isShown())
                {
                    // Same checks in the same order as the no-card branch: number, card phone,
                    // expiry, CVV.
                    String cardNo = page.creditNumEdit.getText().toString().trim();
                    if ("".equals(cardNo))
                    {
                        Toast.makeText(page.activity, MessageTable
                                .getMessage(StringKey.error_no_creditnum), 0)
                                .show();
                    } else if (!PayUtils.isLuhnValid(cardNo))
                    {
                        Toast.makeText(page.activity, MessageTable
                                .getMessage(StringKey.error_nouse_creditnum),
                                0).show();
                    } else
                    {
                        String phoneNo = page.creditPhoneEdit.getText()
                                .toString().trim();
                        if ("".equals(phoneNo))
                        {
                            Toast.makeText(page.activity, MessageTable
                                    .getMessage(StringKey.error_no_creditphone),
                                    0).show();
                        } else if (!PayUtils.isMobileNumber(phoneNo))
                        {
                            Toast.makeText(page.activity, MessageTable
                                    .getMessage(StringKey.error_nouse_phonenum),
                                    0).show();
                        } else
                        {
                            String expiryDate = page.expiryEdit.getText()
                                    .toString().trim();
                            if ("".equals(expiryDate))
                            {
                                Toast.makeText(page.activity, MessageTable
                                                .getMessage(
                                                        StringKey.error_no_credit_mmyy),
                                                0).show();
                            } else if (!PayUtils.isValidExpiry(expiryDate))
                            {
                                Toast
                                        .makeText(page.activity,
                                                MessageTable
                                                        .getMessage(StringKey.error_nouse_mmyy),
                                                0).show();
                            } else
                            {
                                String cvv2Value = page.cvv2Edit.getText()
                                        .toString().trim();
                                if ("".equals(cvv2Value))
                                {
                                    Toast.makeText(
                                                    page.activity,
                                                    MessageTable
                                                            .getMessage(StringKey.error_no_credit_avv2),
                                                    0).show();
                                } else if (!PayUtils.isValidCvv(cvv2Value))
                                {
                                    Toast.makeText(page.activity, MessageTable
                                                    .getMessage(
                                                            StringKey.error_nouse_avv2),
                                                    0).show();
                                } else
                                {
                                	payButton.setEnabled(false);
                                    // avoidSmsAmt is null here, so bindPay uses
                                    // NoBindPayResultCallback, and sendCode picks the SMS handoff
                                    // or a direct send.
                                    page.bindPay(payButton, page.payInfo.bindPhone,
                                            cardNo, phoneNo, expiryDate, cvv2Value,
                                            null, sendCode, page.payToken);
                                }
                            }
                        }
                    }
                } else
                {
                    Toast.makeText(page.activity, "请选择信用卡支付",0).show();
                }
            }
        } else
        {
            // Bound-phone branch, taken when that field is shown. The card phone is checked first,
            // then the bound phone, each for emptiness and mobile format. An empty bound phone
            // shows the same message as an empty card phone.
            String phoneNo = page.creditPhoneEdit.getText().toString().trim();
            if ("".equals(phoneNo))
            {
                Toast.makeText(page.activity, MessageTable
                        .getMessage(StringKey.error_no_creditphone), 0)
                        .show();
            } else if (!PayUtils.isMobileNumber(phoneNo))
            {
                Toast.makeText(page.activity, MessageTable
                        .getMessage(StringKey.error_nouse_phonenum), 0)
                        .show();
            } else
            {
                String bindPhoneNo = page.bindPhoneEdit.getText().toString()
                        .trim();
                if ("".equals(bindPhoneNo))
                {
                    Toast.makeText(page.activity, MessageTable
                            .getMessage(StringKey.error_no_creditphone), 0)
                            .show();
                } else if (!PayUtils.isMobileNumber(bindPhoneNo))
                {
                    Toast.makeText(page.activity, MessageTable
                            .getMessage(StringKey.error_nouse_phonenum), 0)
                            .show();
                } else
                {
                    // Without saved card details, the typed card number, expiry and CVV go to
                    // startPayRequest unchanged, with a null bind id.
                    if (page.bankCardInfo == null)
                    {
                    	payButton.setEnabled(false);
                        page.resultHandler.pageManager.startPayRequest(payButton, bindPhoneNo, null,
                                page.creditNumEdit.getText().toString().trim(),
                                phoneNo, page.expiryEdit.getText().toString()
                                        .trim(), page.cvv2Edit
                                        .getText().toString().trim(),
                                page.payToken);
                    } else
                    {
                        // With saved card details, only expiry and CVV are checked; the card is
                        // identified by bankCardInfo.bindId and cardLastNo instead of a typed
                        // number.
                        String expiryDate = page.expiryEdit.getText()
                                .toString().trim();
                        if ("".equals(expiryDate))
                        {
                            Toast.makeText(page.activity, MessageTable
                                    .getMessage(StringKey.error_no_credit_mmyy), 0)
                                    .show();
                        } else if (!PayUtils.isValidExpiry(expiryDate))
                        {
                            Toast
                                    .makeText(page.activity, MessageTable
                                            .getMessage(StringKey.error_nouse_mmyy),
                                            0).show();
                        } else
                        {
                            String cvv2Str = page.cvv2Edit.getText().toString()
                                    .trim();
                            if ("".equals(cvv2Str))
                            {
                                Toast.makeText(page.activity, MessageTable
                                        .getMessage(StringKey.error_no_credit_avv2), 0)
                                        .show();
                            } else if (!PayUtils.isValidCvv(cvv2Str))
                            {
                                Toast.makeText(page.activity, MessageTable
                                        .getMessage(StringKey.error_nouse_avv2), 0)
                                        .show();
                            } else
                            {
                            	payButton.setEnabled(false);
                                page.resultHandler.pageManager.startPayRequest(payButton, bindPhoneNo,
                                        page.bankCardInfo.bindId,
                                        page.bankCardInfo.cardLastNo, phoneNo,
                                        expiryDate, cvv2Str, page.payToken);
                            }
                        }
                    }
                }
            }
        }
    }
}
