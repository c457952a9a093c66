/*
 * Base class for card channel data. Subclasses get pre-created empty lists, so adding to them
 * never hits a null; bankInfo starts null.
 */
package com.zentero.outsdk;

import java.util.ArrayList;
import java.util.List;

public class PayChannels {
	public List<BankInfo2> items = new ArrayList<BankInfo2>();

	public List<BankInfo2> extras = new ArrayList<BankInfo2>();

	public List<BankInfo2> banks = new ArrayList<BankInfo2>();

	public BankInfo2 bankInfo;
	public List<BankInfo2> bankList = new ArrayList<BankInfo2>();
	public List<BankInfo2> usedBanks = new ArrayList<BankInfo2>();
}
