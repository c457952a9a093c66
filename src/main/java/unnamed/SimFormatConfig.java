/*
 * Supplies key names for phone type, SIM number and format, chosen once per device model. GT-I9152
 * gets SimSlotFormatConfig and any other model gets the base values. getInstance is synchronized,
 * so concurrent first calls build only one instance.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

public class SimFormatConfig {
    private static SimFormatConfig instance;

    public static synchronized SimFormatConfig getInstance() {
        if (instance != null) {
            return instance;
        } else {
            if (DeviceModelMatcher.matchesModel("GT-I9152")) {
                instance = new SimSlotFormatConfig();
            } else {
                instance = new SimFormatConfig();
            }
            return instance;
        }
    }

    /**
     * Private, so instances come only from getInstance, yet the nested subclass can still call it.
     */
    private SimFormatConfig() {

    }

    public String getPhoneTypeKey() {
        return "phonetype";
    }

    public String getSimNumKey() {
        return "simnum";
    }

    public String getSimNumExtraKey() {
        return "simnum";
    }

    public String getFormatKey() {
        return "format";
    }

    /**
     * Both adjustments return their input unchanged, and the subclass does not override them.
     */
    public int adjustSlot(DoubleTelephonyManagerInterface.SysIdType sysIdType, int slot) {
        return slot;
    }

    public int adjustNum(DoubleTelephonyManagerInterface.SysIdType sysIdType, int num) {
        return num;
    }

    /**
     * Replaces all four key names. For example, getSimNumExtraKey gives "simSlot" instead of
     * "simnum".
     */
    static class SimSlotFormatConfig extends SimFormatConfig {

        private SimSlotFormatConfig() {
            super();
        }

        @Override
        public String getPhoneTypeKey() {
            return "sim_slot";
        }

        @Override
        public String getSimNumKey() {
            return "sim_id";
        }

        @Override
        public String getFormatKey() {
            return "simSlot";
        }

        @Override
        public String getSimNumExtraKey() {
            return "simSlot";
        }
    }
}
