package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * Rich media (MRAID) events reported by an ad view.
 */
public interface IRichMediaAdListener {

    void onClick(String url);

    void onExpand();

    void onHide();

    void onExpandClose();

    void onResizeClose();
}
