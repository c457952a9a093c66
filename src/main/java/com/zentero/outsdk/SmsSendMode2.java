/*
 * Selects which optional field SetPayParamRequest.requestSendSmsCode sends. Each constant's name
 * is also the paratype value sent with it.
 */
package com.zentero.outsdk;

public enum SmsSendMode2 {
    bindphone, avoid_smscode_amt;
}
