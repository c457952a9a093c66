package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;

/**
 * Script adaptor of an ORMMA creative; WebViewFactory gives it an OrmmaView.
 */
class OrmmaRentavikScriptAdaptor extends RentavikBaseScriptAdaptor {

    OrmmaRentavikScriptAdaptor(Context context, String rentavikViewId) {
        super(context, rentavikViewId);
        mTag = "OrmmaRentavikScriptAdaptor" + rentavikViewId;
    }
}
