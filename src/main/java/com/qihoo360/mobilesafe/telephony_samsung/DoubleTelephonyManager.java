package com.qihoo360.mobilesafe.telephony_samsung;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.PrimaryPhoneCard;
import unnamed.SecondaryPhoneCard;
import unnamed.SimFormatConfig;

/**
 * This platform's manager: its own cards in slot order; the rest is the default manager's.
 */
public class DoubleTelephonyManager extends com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager {

	public DoubleTelephonyManager(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<PhoneCardInterface> createCards() {
		ArrayList<PhoneCardInterface> list = new ArrayList<PhoneCardInterface>();
		list.add(new PrimaryPhoneCard(0, this));
		list.add(new SecondaryPhoneCard(1, this));
		return list;
	}

	/** Calls keep the SIM as a number (simnum), SMS as the phone type, MMS under the format key. */
	@Override
	protected String getSimIdColumn(SysIdType type) {
		SimFormatConfig config = SimFormatConfig.getInstance();
		return type == SysIdType.CALL ? config.getSimNumKey()
				: type == SysIdType.SMS ? config.getPhoneTypeKey() : config.getFormatKey();
	}

	/** Intents carry the SIM number the cards put in them: 1 for the first card, 2 for the second. */
	@Override
	public int getSimIdFromIntent(SysIdType type, Intent intent) {
		SimFormatConfig config = SimFormatConfig.getInstance();
		return clampCardId(config.adjustNum(type, intent.getIntExtra(config.getSimNumExtraKey(), 1)) - 1);
	}

	@Override
	protected int toCardId(SysIdType type, int value) {
		SimFormatConfig config = SimFormatConfig.getInstance();
		return type == SysIdType.CALL ? config.adjustNum(type, value) - 1 : config.adjustSlot(type, value);
	}

	@Override
	protected int toSysId(SysIdType type, int cardId) {
		SimFormatConfig config = SimFormatConfig.getInstance();
		return type == SysIdType.CALL ? config.adjustNum(type, cardId + 1) : config.adjustSlot(type, cardId);
	}
}
