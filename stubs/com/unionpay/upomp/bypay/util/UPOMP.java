// Stand-in for the UnionPay UPOMP plug-in's result holder (com.unionpay.upomp.bypay.util.UPOMP).
// The stand-in plug-in never pays: after init() the result is a reply without respCode 0000.
package com.unionpay.upomp.bypay.util;

public final class UPOMP {
    private static String payResult;

    public static void init() {
        payResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>9999</respCode><respDesc>unpaid</respDesc></upomp>";
    }

    public static String getPayResult() {
        return payResult;
    }
}
