/*
 * Translates between the slot numbers the app uses (0 and 1) and the device-specific values some
 * firmwares put into call data, and names the extra keys those values are read from. getInstance
 * picks one implementation by device model on its first call and caches it. The base class passes
 * values through unchanged, while each nested subclass translates only for the CALL id type and
 * overrides the sub-type key.
 */
package unnamed;

import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

import java.lang.reflect.Method;

public class SubscriptionIdProvider
{
    /**
     * Filled by the first getInstance call and returned unchanged by every later one.
     */
    private static SubscriptionIdProvider instance;

    public static SubscriptionIdProvider getInstance()
    {
        if (null != instance)
        {
            return instance;
        }

        // provider for HsU8
        if (DeviceModelMatcher.matchesModel("HS-U8", "EPHONE W8"))
        {
            instance = new HsU8Provider();
        }
        // provider for S8600
        else if (DeviceModelMatcher.matchesModel("S8600"))
        {
            instance = new S8600Provider();
        }
        // provider for Y210
        else if (DeviceModelMatcher.matchesModel("HUAWEI Y210-0010", "HUAWEI Y210-2010"))
        {
            instance = new Y210Provider();
        }
        else
        {
            instance = new SubscriptionIdProvider();
        }
        return instance;
    }

    private SubscriptionIdProvider()
    {
    }

    /**
     * Three of the four keys are "sub_id", and the subclasses override only getSubTypeKey.
     */
    public String getDefaultSubIdKey()
    {
        return "sub_id";
    }

    public String getSubTypeKey()
    {
        return "sub_id";
    }

    public String getSubscriptionExtraKey()
    {
        return "Subscription";
    }

    public String getSimSlotKey()
    {
        return "sub_id";
    }

    /**
     * The base mapping is the identity in both directions for every id type.
     */
    public int toSubId(SysIdType type, int rawVal)
    {
        return rawVal;
    }

    public int toSimFlag(SysIdType type, int rawVal)
    {
        return rawVal;
    }

    static class S8600Provider extends SubscriptionIdProvider
    {

        private S8600Provider()
        {
        }

        @Override
        public String getSubTypeKey()
        {
            return "subscription";
        }

        @Override
        public int toSubId(SysIdType type, int rawVal)
        {
            switch (type)
            {
            case CALL:
                // Raw 1 maps to slot 0 and raw 4 maps to slot 1. Any other raw value also falls
                // back to slot 0.
                rawVal = rawVal == 1 ? 0 : rawVal == 4 ? 1 : 0;
                break;
            default:
                break;
            }
            return rawVal;
        }

        @Override
        public int toSimFlag(SysIdType type, int rawVal)
        {
            switch (type)
            {
            case CALL:
                // Slot 0 gives 1, slot 1 gives 4 and anything else gives 1, so
                // toSubId(toSimFlag(x)) returns x for slots 0 and 1.
                rawVal = rawVal == 0 ? 1 : rawVal == 1 ? 4 : 1;
                break;
            default:
                break;
            }
            return rawVal;
        }
    }

    static class Y210Provider extends SubscriptionIdProvider
    {

        /**
         * The defaults 0 and 1 only remain for a model matching neither check in the constructor.
         * getInstance creates this provider only for the two listed models, so one of the two
         * branches runs there.
         */
        private int offsetSim1 = 0;
        private int offsetSim2 = 1;

        public Y210Provider()
        {
            if (DeviceModelMatcher.matchesModel("HUAWEI Y210-2010"))
            {
                offsetSim1 = 1;
                offsetSim2 = 4;
            }
            else if (DeviceModelMatcher.matchesModel("HUAWEI Y210-0010"))
            {
                offsetSim1 = 2;
                offsetSim2 = 4;
            }
        }

        @Override
        public String getSubTypeKey()
        {
            return "subscription";
        }

        @Override
        public int toSubId(SysIdType type, int rawVal)
        {
            switch (type)
            {
            case CALL:
                // Only offsetSim2 maps to slot 1. For example, with offsets 1 and 4, raw 4 gives
                // 1, while 1, 2 or any other value gives 0.
                rawVal = rawVal == offsetSim2 ? 1 : 0;
                break;
            default:
                break;
            }
            return rawVal;
        }

        @Override
        public int toSimFlag(SysIdType type, int rawVal)
        {
            switch (type)
            {
            case CALL:
                // Slot 1 gives offsetSim2 and any other value gives offsetSim1. For example, with
                // offsets 2 and 4, slot 0 gives 2 and slot 1 gives 4.
                rawVal = rawVal == 1 ? offsetSim2 : offsetSim1;
                break;
            default:
                break;
            }
            return rawVal;
        }
    }

    static class HsU8Provider extends SubscriptionIdProvider
    {

        private HsU8Provider()
        {
        }

        @Override
        public String getSubTypeKey()
        {
            return "subtype";
        }

        @Override
        public int toSubId(SysIdType type, int rawVal)
        {
            switch (type)
            {
            case CALL:
                try
                {
                    // The hidden getSimSubByFlag(int) converts the flag. Only a result of 1 gives
                    // slot 1, and any failure, including a missing method, gives slot 0.
                    TelephonyManager tm = TelephonyManager.getDefault();
                    Method method = tm.getClass().getDeclaredMethod("getSimSubByFlag", int.class);
                    int res = (Integer)method.invoke(tm, rawVal);
                    rawVal = res == 1 ? 1 : 0;
                }
                catch (Exception e)
                {
                    rawVal = 0;
                }
                break;
            default:
                // Non-CALL types use the base identity mapping.
                rawVal = super.toSubId(type, rawVal);
                break;
            }
            return rawVal;
        }

        @Override
        public int toSimFlag(SysIdType type, int rawVal)
        {
            switch (type)
            {
            case CALL:
                try
                {
                    TelephonyManager tm = TelephonyManager.getDefault();
                    // The result of the hidden getSimFlag(int) is used as is. On failure, rawVal
                    // is returned unchanged.
                    Method method = tm.getClass().getDeclaredMethod("getSimFlag", int.class);
                    int res = (Integer)method.invoke(tm, rawVal);
                    rawVal = res;
                }
                catch (Exception e)
                {
                    // keep the raw value if the lookup fails
                }
                break;
            default:
                rawVal = super.toSimFlag(type, rawVal);
                break;
            }
            return rawVal;
        }
    }

}
