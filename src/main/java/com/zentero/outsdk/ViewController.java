/*
 * Hosts the main content and one swappable extra view in a single FrameLayout. showView puts the
 * given view in place of the previous one and hides the main content. hideView flips the
 * visibility back without detaching the view, so showing the same view again reuses it.
 * removeOverlay detaches the overlay field, which the action-up touch listeners call.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public final class ViewController {
    public ResultPage payView;
    public RelativeLayout overlay;
    public PayOrderInfo payParams;
    public MainPage controller;
    public Activity activity;
    public FrameLayout rootLayout;
    private View currentView;

    public ViewController(Activity activity, MainPage controller) {
        this.activity = activity;
        this.controller = controller;
        this.rootLayout = new FrameLayout(this.activity);
        // The main content is the first child, so views added later are stacked above it.
        this.rootLayout.addView(this.controller.contentLayout);
    }

    public final ResultPage getPayView() {
        // Created on first request and reused afterwards.
        if (this.payView == null) {
            this.payView = new ResultPage(this.activity);
        }
        return this.payView;
    }

    public final void showView(View view) {
        // Showing the current view again only resets visibility; a different view replaces it, so
        // showView keeps at most one extra view attached.
        if (this.currentView == null) {
            this.rootLayout.addView(view);
            this.currentView = view;
        } else if (view != this.currentView) {
            this.rootLayout.removeView(this.currentView);
            this.rootLayout.addView(view);
            this.currentView = view;
        }
        // INVISIBLE, so the main content keeps its layout space while hidden.
        this.controller.contentLayout.setVisibility(View.INVISIBLE);
        this.currentView.setVisibility(View.VISIBLE);
    }

    public final void removeOverlay() {
        if (this.overlay != null) {
            // The overlay field is kept after removal, so the same overlay can be added again.
            this.rootLayout.removeView(this.overlay);
        }
    }

    public final void hideView() {
        if (this.currentView != null) {
            // GONE for the extra view, while the main content returns to VISIBLE.
            this.currentView.setVisibility(View.GONE);
            this.controller.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
