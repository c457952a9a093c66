/*
 * Supplies dual-SIM key names and index remapping, chosen by device model. On its first call
 * getInstance builds one of three subclasses or the base class, depending on which model string
 * DeviceModelMatcher matches first, and later calls return that same object. Callers read the key
 * getters for the names under which a SIM id or number is stored or passed as an extra. They pass
 * slot and number values through adjustSlot and adjustNum, which the base class returns unchanged.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

public class DeviceSimConfig {
    /**
     * Once set it is returned as is, so the model checks run only while it is null.
     */
    private static DeviceSimConfig instance;

    public static DeviceSimConfig getInstance() {
        if (instance != null) {
            return instance;
        }

        // The checks run in this order, so a model matching more than one string gets the config
        // of the first match.
        if (DeviceModelMatcher.matchesModel("GT-I9082")) {
            instance = new SimSlotConfig();
        } else if (DeviceModelMatcher.matchesModel("GT-B9062")) {
            instance = new SimNumConfig();
        } else if (DeviceModelMatcher.matchesModel("GT-B9120")) {
            instance = new BandPhoneConfig();
        } else {
            instance = new DeviceSimConfig();
        }
        return instance;
    }

    public String getSimIdKey() {
        return "sim_id";
    }

    public String getSimNumKey() {
        return "sim_id";
    }

    public String getSimNumExtraKey() {
        return "simId";
    }

    public String getSimIdExtraKey() {
        return "simId";
    }


    /**
     * Identity in the base class; of the subclasses, only SimNumConfig remaps.
     */
    public int adjustSlot(DoubleTelephonyManagerInterface.SysIdType type, int slot) {
        return slot;
    }

    public int adjustNum(DoubleTelephonyManagerInterface.SysIdType type, int num) {
        return num;
    }


    /**
     * Overrides only the id keys, so it inherits the number keys "sim_id" and "simId" and the
     * identity adjustments.
     */
    static class SimSlotConfig extends DeviceSimConfig {
        private SimSlotConfig() {
        }

        @Override
        public String getSimIdKey() {
            return "sim_slot";
        }

        @Override
        public String getSimIdExtraKey() {
            return "simSlot";
        }
    }

    static class SimNumConfig extends DeviceSimConfig {
        private SimNumConfig() {
        }

        @Override
        public String getSimNumExtraKey() {
            return "simnum";
        }

        @Override
        public String getSimNumKey() {
            return "simnum";
        }

        @Override
        public String getSimIdExtraKey() {
            return "phone";
        }

        @Override
        public String getSimIdKey() {
            return "band";
        }

        /**
         * For SMS and MMS, slot 1 maps to 0 and any other value to 1. For CALL, slot 2 maps to 0
         * and any other value to 1, so slot 0 gives 1. Other SysIdType values pass through
         * unchanged.
         */
        @Override
        public int adjustSlot(DoubleTelephonyManagerInterface.SysIdType sysIdType, int slot) {
            switch (sysIdType) {
                case MMS:
                case SMS:
                    slot = slot == 1 ? 0 : 1;
                    break;
                case CALL:
                    slot = slot == 2 ? 0 : 1;
                    break;
            }
            return slot;
        }


        /**
         * For SMS and MMS, 1 becomes 0 and anything else 1. For CALL, 0 becomes 2 and anything
         * else 1, so 1 stays 1.
         */
        @Override
        public int adjustNum(DoubleTelephonyManagerInterface.SysIdType sysIdType, int num) {
            switch (sysIdType) {
                case MMS:
                case SMS:
                    num = num == 1 ? 0 : 1;
                    break;
                case CALL:
                    num = num == 0 ? 2 : 1;
                    break;
            }
            return num;
        }
    }

    /**
     * Uses the same key names as SimNumConfig but keeps the base identity adjustments.
     */
    static class BandPhoneConfig extends DeviceSimConfig {
        private BandPhoneConfig() {
        }

        @Override
        public String getSimNumExtraKey() {
            return "simnum";
        }

        @Override
        public String getSimNumKey() {
            return "simnum";
        }

        @Override
        public String getSimIdExtraKey() {
            return "phone";
        }

        @Override
        public String getSimIdKey() {
            return "band";
        }
    }
}
