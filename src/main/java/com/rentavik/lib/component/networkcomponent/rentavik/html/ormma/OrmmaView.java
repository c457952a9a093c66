package com.rentavik.lib.component.networkcomponent.rentavik.html.ormma;

import android.content.Context;

import com.rentavik.lib.util.UiSafeWebView;

/**
 * Web view of an ORMMA creative. The tree has no ORMMA bridge, so the creative runs as plain
 * HTML with JavaScript on.
 */
public class OrmmaView extends UiSafeWebView {

    public OrmmaView(Context context) {
        super(context);
    }
}
