/*
 * Supplies key strings for subscription data and maps a SIM slot to a subscription or phone id,
 * through one shared instance created on the first getInstance call and reused afterwards.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

public class SubscriptionKeys {

	private static SubscriptionKeys instance;
	
	public static SubscriptionKeys getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new SubscriptionKeys();
			return instance;
		}
	}
	
	private SubscriptionKeys() {
	}
	
	public String getPhoneIdKey() {
		return "phone_id";
	}
	
	public String getSubsIdKey() {
		return "subs_id";
	}

	public String getSlotCardKey() {
		return "subslotcard";
	}
	
	public String getSubscriptionTypeKey() {
		return "Subscription";
	}
	
	/**
	 * Returns the same string as getPhoneIdKey.
	 */
	public String getPhoneIdExtraKey() {
		return "phone_id";
	}
	
	public String getSubscriptionKey() {
		return "subscription";
	}
	
	/**
	 * Both mappings ignore idType and return the slot unchanged; for example, slot 1 gives 1.
	 */
	public int toSubId(DoubleTelephonyManagerInterface.SysIdType idType, int simSlot) {
		return simSlot;
	}
	
	public int toPhoneId(DoubleTelephonyManagerInterface.SysIdType idType, int simSlot) {
		return simSlot;
	}
}
