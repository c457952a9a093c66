/*
 * Holds the decrypted order data. PayResultCallback assigns the per-channel info objects directly
 * and routes the plain string fields through setField.
 */
package com.zentero.outsdk;

/**
 * 支付信息存储类，存储支付过程后台返回的支付信息
 *
 */
public final class PayOrderInfo {
    public String logged;
    public String ts;
    public String logName;
    public String productName;
    public String recAmount;
    public String bindPhone;
    public String avoidSmscodeAmt;
    public String supportBank;

    public String cardAmount;

    public ZfbInfo zfb;
    public ZfbWapInfo zfbWap;
    public UnpayInfo unpay;
    public QcoinInfo qcoin;
    public PayPalmInfo paypalm;
    public OtSmsInfo otSms;
    public MpCardInfo mpCard;
    public LcSmsInfo lcSms;
    public JnCardInfo jnCard;
    public CreditCardInfo creditCard;
    public DebitCardInfo debitCard;

    /**
     * Maps a response key to its field by exact, case-sensitive match and ignores unknown keys.
     * Most keys are snake_case, but logName and ts are matched as written, and a repeated key
     * overwrites the earlier value.
     */
    public final void setField(String key, String value) {
        if ("logged".equals(key)) {
            this.logged = value;
        } else if ("logName".equals(key)) {
            this.logName = value;
        } else if ("ts".equals(key)) {
            this.ts = value;
        } else if ("product_name".equals(key)) {
            this.productName = value;
        } else if ("rec_amount".equals(key)) {
            this.recAmount = value;
        } else if ("bindphone".equals(key)) {
            this.bindPhone = value;
        } else if ("avoid_smscode_amt".equals(key)) {
            this.avoidSmscodeAmt = value;
        } else if ("support_bank".equals(key)) {
            this.supportBank = value;
        } else if ("card_amount".equals(key)) {
            this.cardAmount = value;
        }
    }
}
