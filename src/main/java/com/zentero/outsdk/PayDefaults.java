/*
 * Provides the three default pay-mode identifiers as a set that is built on the first getDefaults
 * call.
 */
package com.zentero.outsdk;

import java.util.HashSet;
import java.util.Set;

public final class PayDefaults {
    private static Set defaultSet;

    // 默认支付方式标识
    public static String pluginDefault = "plug_default";
    public static String creditDefault = "credit_default";
    public static String wapDefault = "wap_default";

    public static Set getDefaults() {
        // The set copies the field values at the first call; later changes to those public fields
        // do not reach it.
        if (defaultSet == null) {
            defaultSet = new HashSet();
            defaultSet.add(pluginDefault);
            defaultSet.add(creditDefault);
            defaultSet.add(wapDefault);
        }
        return defaultSet;
    }

}
