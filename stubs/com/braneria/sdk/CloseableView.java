// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: content with a close button.
package com.braneria.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

class CloseableView {
    final Activity activity;
    final FrameLayout container;
    View content;

    CloseableView(Activity activity, View content) {
        this.activity = activity;
        this.content = content;
        container = new FrameLayout(activity);
        container.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton close = new ImageButton(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new ClickListener(this));
        container.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        container.post(new TouchAreaExpander(this, close));
    }

    void close() {
        if (content != null) {
            container.removeView(content);
            content = null;
        }
        activity.finish();
    }
}
