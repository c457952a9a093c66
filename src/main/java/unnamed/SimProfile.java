/*
 * Supplies, per device, the intent extra names that identify a card and the mapping between card
 * ids and the ids the system expects for a given SysIdType. getInstance picks a nested subclass
 * from the device model and brand on first use and caches it in a static field, so the choice
 * holds for the rest of the process. The base class returns sub_id and subscription as names and
 * leaves ids unchanged; each nested profile overrides only what differs on its models.
 */
package unnamed;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

/**
 * Picks and caches one per-device profile that supplies the extra-key names and card-id offsets
 * used for dual-SIM intents.
 */
public class SimProfile {
    /**
     * Cached profile; assigned only inside getInstance and never cleared.
     */
    private static SimProfile instance;

    /**
     * Private, so profiles come only from getInstance; the nested subclasses can still call it
     * because they sit inside this class.
     */
    private SimProfile() {
    }

    /**
     * The first call decides the profile and every later call returns it. Branches are checked top
     * to bottom and the first match wins, so the order of this chain is significant.
     */
    public static SimProfile getInstance() {
        if (instance != null) {
            return instance;
        }

        if (DeviceModelMatcher.matchesModel("Lenovo S680")) {
            instance = new LenovoS680Profile();
        } else if (DeviceModelMatcher.matchesModel("ZTE N880F", "ZTE N880G")) {
            instance = new ZteN880Profile();
        } else if (isZte() && !DeviceModelMatcher.matchesModel("ZTE V956")) {
            instance = new ZteV956Profile();
        } else if (DeviceModelMatcher.matchesModel("K-Touch W619", "K-Touch E619")) {
            instance = new KTouchE619Profile();
        } else if (DeviceModelMatcher.matchesModel("K-Touch W806+")) {
            instance = new KTouchW806Profile();
        } else if (DeviceModelMatcher.matchesModel("K-Touch U86")) {
            instance = new KTouchU86Profile();
        } else if (isHuawei()) {
            instance = new HuaweiProfile();
        } else if (DeviceModelMatcher.matchesModel("GT-S7562", "GT-S7562i", "GT-I8262D", "GT-S7572", "GT-I8552")) {
            instance = new SamsungGtProfile();
        } else if (DeviceModelMatcher.matchesModel("MOT-XT788")) {
            instance = new MotXt788Profile();
        } else if (DeviceModelMatcher.matchesModel("XT685")) {
            instance = new Xt685Profile();
        } else if (DeviceModelMatcher.matchesModel("ZTE V955")) {
            instance = new ZteV955Profile();
        } else if (DeviceModelMatcher.matchesModel("Lenovo A765e", "Lenovo A580", "Lenovo S850e")) {
            instance = new LenovoA580Profile();
        } else if (DeviceModelMatcher.matchesModel("Lenovo S686")) {
            instance = new LenovoS686Profile();
        } else if (DeviceModelMatcher.matchesModel("HS-U9", "E30")) {
            instance = new HsU9Profile();
        } else if (DeviceModelMatcher.matchesModel("HS-EG950")) {
            instance = new HsEg950Profile();
        } else {
            // Devices matching no branch get the base profile, with default names and no id
            // offsets.
            instance = new SimProfile();
        }
        return instance;
    }

    /**
     * A missing or empty brand property gives false. The comparison ignores case and surrounding
     * spaces, so " HUAWEI" matches.
     */
    private static boolean isHuawei() {
        String brand = SystemProperties.get("ro.product.brand");
        return TextUtils.isEmpty(brand) ? false : "huawei".equals(brand.toLowerCase().trim());
    }

    /**
     * Same normalisation as isHuawei: lower-cased and trimmed, and false when the property is
     * empty.
     */
    private static boolean isZte() {
        String brand = SystemProperties.get("ro.product.brand");
        return TextUtils.isEmpty(brand) ? false : "zte".equals(brand.toLowerCase().trim());
    }

    /**
     * Fourteen of the fifteen nested profiles override this key; only KTouchE619Profile keeps the
     * default.
     */
    public String getSubTypeKey() {
        return "sub_id";
    }

    public String getSubIdKey() {
        return "sub_id";
    }

    /**
     * The base profile gives both subscription getters the same name; some profiles split them.
     */
    public String getSubscriptionKey() {
        return "subscription";
    }

    public String getSubscriptionIdKey() {
        return "subscription";
    }

    /**
     * Maps a card id to the id the system expects for this kind of use. The base profile leaves it
     * unchanged; offsetDown is the reverse mapping.
     */
    public int offsetUp(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
        return cardId;
    }

    /**
     * Must undo offsetUp for the same type; every profile that overrides one of the pair overrides
     * both.
     */
    public int offsetDown(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
        return cardId;
    }

    /**
     * Differs from the base only in the sub-type key.
     */
    static class HsEg950Profile extends SimProfile {
        private HsEg950Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "subtype";
        }
    }


    static class HsU9Profile extends SimProfile {
        private HsU9Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "subtype";
        }
    }


    /**
     * The sub-type key and both subscription keys all return subscription; only the sub-id key
     * stays sub_id.
     */
    static class HuaweiProfile extends SimProfile {
        private HuaweiProfile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "subscription";
        }
    }


    /**
     * Call ids are one higher than card ids. For example, card 0 becomes 1 for CALL and stays 0
     * for every other type.
     */
    static class KTouchU86Profile extends SimProfile {
        private KTouchU86Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "simtype";
        }

        @Override
        public int offsetUp(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            return type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL) ? cardId + 1 : cardId;
        }

        @Override
        public int offsetDown(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            return type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL) ? cardId - 1 : cardId;
        }
    }


    /**
     * Only the subscription keys differ, as the capitalised Subscription and sub_id; the sub-type
     * key keeps the default sub_id.
     */
    static class KTouchE619Profile extends SimProfile {
        private KTouchE619Profile() {
            super();
        }

        @Override
        public String getSubscriptionKey() {
            return "Subscription";
        }

        @Override
        public String getSubscriptionIdKey() {
            return "sub_id";
        }
    }


    static class KTouchW806Profile extends SimProfile {
        private KTouchW806Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "simtype";
        }
    }


    static class LenovoA580Profile extends SimProfile {
        private LenovoA580Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "sim_imsi";
        }
    }


    static class LenovoS686Profile extends SimProfile {
        private LenovoS686Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "sim_slot_type";
        }
    }


    /**
     * Returns the same sub-type key as LenovoS686Profile and is selected by the first branch of
     * getInstance.
     */
    static class LenovoS680Profile extends SimProfile {
        private LenovoS680Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "sim_slot_type";
        }
    }


    /**
     * The getSubIdKey override returns the same value as the base, so only the sub-type key really
     * differs.
     */
    static class MotXt788Profile extends SimProfile {
        private MotXt788Profile() {
            super();
        }

        @Override
        public String getSubIdKey() {
            return "sub_id";
        }

        @Override
        public String getSubTypeKey() {
            return "subslotcard";
        }
    }


    /**
     * Call ids are shifted by three. For example, card 1 becomes 4 for CALL, and offsetDown turns
     * 4 back into 1.
     */
    static class Xt685Profile extends SimProfile {
        private Xt685Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "simtype";
        }

        @Override
        public int offsetUp(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            return type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL) ? cardId + 3 : cardId;
        }

        @Override
        public int offsetDown(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            return type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL) ? cardId - 3 : cardId;
        }
    }


    /**
     * Three names change: sim_id for the sub-type and sub-id keys and simId for the subscription
     * key, while the subscription-id key stays subscription.
     */
    static class SamsungGtProfile extends SimProfile {
        private SamsungGtProfile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "sim_id";
        }

        @Override
        public String getSubIdKey() {
            return "sim_id";
        }

        @Override
        public String getSubscriptionKey() {
            return "simId";
        }
    }


    // V956 is exception for Zte profile
    static class ZteV956Profile extends SimProfile {
        private ZteV956Profile() {
            super();
        }

        /**
         * Shares mode_id with ZteN880Profile and ZteV955Profile; this profile also changes both
         * subscription keys.
         */
        @Override
        public String getSubTypeKey() {
            return "mode_id";
        }

        @Override
        public String getSubscriptionKey() {
            return "Subscription";
        }

        @Override
        public String getSubscriptionIdKey() {
            return "sub_id";
        }

        /**
         * Only CALL is shifted, by one. For every other type the base mapping returns cardId
         * unchanged.
         */
        @Override
        public int offsetUp(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            switch (type) {
                case CALL:
                    return cardId + 1;
                default:
                    // Calls the base offsetDown, which for every type returns cardId unchanged,
                    // the same as the base offsetUp.
                    return super.offsetDown(type, cardId);
            }
        }

        @Override
        public int offsetDown(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            switch (type) {
                case CALL:
                    return cardId - 1;
                default:
                    return super.offsetDown(type, cardId);
            }
        }
    }


    /**
     * Shifts CALL ids by one, as ZteV956Profile does, using == on the enum instead of a switch;
     * card 1 becomes 2 for CALL and stays 1 otherwise.
     */
    static class ZteN880Profile extends SimProfile {
        private ZteN880Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "mode_id";
        }

        @Override
        public int offsetUp(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            return type== DoubleTelephonyManagerInterface.SysIdType.CALL ? cardId + 1 : cardId;
        }

        @Override
        public int offsetDown(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            return type== DoubleTelephonyManagerInterface.SysIdType.CALL ? cardId - 1 : cardId;
        }
    }


    /**
     * Same mapping as ZteN880Profile; reached only when the brand branch earlier in getInstance
     * did not match.
     */
    static class ZteV955Profile extends SimProfile {
        private ZteV955Profile() {
            super();
        }

        @Override
        public String getSubTypeKey() {
            return "mode_id";
        }

        @Override
        public int offsetUp(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            switch (type) {
                case CALL:
                    return cardId + 1;
                default:
                    return super.offsetDown(type, cardId);
            }
        }

        @Override
        public int offsetDown(DoubleTelephonyManagerInterface.SysIdType type, int cardId) {
            switch (type) {
                case CALL:
                    return cardId - 1;
                default:
                    return super.offsetDown(type, cardId);
            }
        }
    }
}
