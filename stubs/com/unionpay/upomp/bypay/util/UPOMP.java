// Stand-in for the UnionPay UPOMP plug-in's result holder (com.unionpay.upomp.bypay.util.UPOMP).
// The stand-in plug-in never pays: after init() the result is a reply without respCode 0000.
package com.unionpay.upomp.bypay.util;

public final class UPOMP {
    private static String payResult;

    public static void init() {
        payResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>9999</respCode><respDesc>unpaid</respDesc></upomp>";
    }

    /** The plug-in's reply to the order xml it was started with: unpaid (9999), or 0001 without an order id. */
    public static void answer(String xml) {
        int a = xml == null ? -1 : xml.indexOf("<merchantOrderId>");
        int b = xml == null ? -1 : xml.indexOf("</merchantOrderId>");
        String id = a < 0 || b < a ? "" : xml.substring(a + "<merchantOrderId>".length(), b);
        payResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantOrderId>" + id + "</merchantOrderId><respCode>"
                + (id.isEmpty() ? "0001" : "9999") + "</respCode><respDesc>unpaid</respDesc></upomp>";
    }

    public static String getPayResult() {
        return payResult;
    }
}
