/*
 * Lists the purposes of an SMS code request; SendSmsCodeRequest sends each name as the service
 * value.
 */
package com.zentero.outsdk;

public enum SmsSendMode {
    pay,
    bindphone,
    avoid_smscode_amt
}
