/*
 * Builds credit card channel data from one JSON object. It reads init_smscode_amt, converts each
 * cards entry to a BindCardInfo, and appends each banks entry to the banks list inherited from
 * PayChannels.
 */
package com.zentero.outsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡支付信息类，用于存储信用卡支付信息
 * 
 */

public final class CreditCardInfo extends PayChannels {
	public String initSmscodeAmt;

	public List<BindCardInfo> cards;

	public CreditCardInfo(JSONObject json) throws JSONException {

		cards = new ArrayList<BindCardInfo>();

		// getString throws JSONException when the key is absent, so a missing field aborts the
		// whole construction.
		initSmscodeAmt = json.getString("init_smscode_amt");

		JSONArray cardsArray = json.getJSONArray("cards");

		for (int i = 0; i < cardsArray.length(); i++) {
			BindCardInfo cardInfo = new BindCardInfo(cardsArray.getJSONObject(i));
			this.cards.add(cardInfo);
		}

		JSONArray banksArray = json.getJSONArray("banks");
		for (int i = 0; i < banksArray.length(); i++) {

			BankInfo2 bankInfo = new BankInfo2(banksArray.getJSONObject(i));
			this.banks.add(bankInfo);
		}
	}
}
