// Stand-in for the UnionPay UPOMP plug-in's pay screen: it answers the action "<package>zentero"
// the caller builds from the package it gave Utils.setPackageName. It takes the order (extra "xml"),
// never pays, leaves its unpaid reply for UPOMP.getPayResult() and finishes.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.upomp.bypay.util.UPOMP;

public class PayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UPOMP.answer(getIntent().getStringExtra("xml"));
        finish();
    }
}
