// Stand-in for the UnionPay UPOMP plug-in's utility class (com.unionpay.upomp.bypay.util.Utils):
// the caller names its package so the plug-in answers on action <package>zentero. The stand-in
// plug-in (PayEntryActivity) is declared for that action in the manifest, so the name is not kept.
package com.unionpay.upomp.bypay.util;

public final class Utils {
    public static void setPackageName(String name) {
    }
}
