// Stand-in for the UnionPay UPOMP plug-in's utility class (com.unionpay.upomp.bypay.util.Utils):
// the caller names its package so the plug-in answers on action <package>zentero.
package com.unionpay.upomp.bypay.util;

public final class Utils {
    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }
}
