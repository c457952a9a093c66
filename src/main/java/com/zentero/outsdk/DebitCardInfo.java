/*
 * Builds debit card channel data from JSON, filling cards with BindCardInfo entries and banks with
 * BankInfo2 entries in array order; any missing key throws JSONException.
 */
package com.zentero.outsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储蓄卡支付信息类，用于存储储蓄卡支付信息
 * 
 */
public final class DebitCardInfo extends PayChannels {

	public List<BindCardInfo> cards;

	public DebitCardInfo(JSONObject json) throws JSONException {
		cards = new ArrayList<BindCardInfo>();
		// Replaces the inherited banks list with a new one before it is filled.
		banks = new ArrayList<BankInfo2>();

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
