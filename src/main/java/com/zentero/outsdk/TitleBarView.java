/*
 * Lays out a title bar with optional left and right views pinned to the edges and centred
 * vertically, and a single-line title centred between them. The side views arrive already built,
 * and the bar adds positioning rules to the layout params they already have.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TitleBarView extends RelativeLayout {
    private Activity activity;
    private View leftView;
    private View rightView;
    private TextView titleView;

    public TitleBarView(Activity activity, View leftView, View rightView) {
        super(activity);
        this.activity = activity;
        setBackgroundDrawable(DrawableLoader.getInstance(activity).getDrawable("bg_titlebar.9.png"));
        setPadding(PayUtils.dpToPx(this.activity, 4F), 0,
                PayUtils.dpToPx(this.activity, 4F), 0);
        RelativeLayout.LayoutParams params = null;
        if (leftView != null) {
            this.leftView = leftView;
            // The view must already carry RelativeLayout.LayoutParams. Any other params type makes
            // this cast fail, and having none makes addRule fail on null.
            params = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.addView(this.leftView, params);
        }
        if (rightView != null) {
            this.rightView = rightView;
            params = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.addView(this.rightView, params);
        }
        
        titleView = new TextView(this.activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(20);
        titleView.setTextColor(0xffffffff);
        titleView.setSingleLine();
        titleView.setText(MessageTable.getMessage(StringKey.app_title));
        // The title fills the bar but keeps 80dp from both edges, so its centred text stays in the
        // middle and clear of side views up to 80dp wide.
        params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.rightMargin = params.leftMargin = PayUtils.dpToPx(this.activity, 80F);
        this.addView(titleView, params);
    }
    
    /**
     * Needs a non-null leftView passed to the constructor; otherwise this field is still null
     * here.
     */
    public final void setLeftClickListener(OnClickListener listener) {
        this.leftView.setOnClickListener(listener);
    }
    
    public final void setTitle(String title) {
        this.titleView.setText(title);
    }
    
    /**
     * INVISIBLE rather than GONE keeps the right view's space in the bar. This needs a non-null
     * rightView from the constructor, as does setRightClickListener.
     */
    public final void setRightVisible(boolean visible) {
        if (visible) {
            rightView.setVisibility(VISIBLE);
        } else {
            rightView.setVisibility(INVISIBLE);
        }
    }
    
    public final void setRightClickListener(OnClickListener listener) {
        this.rightView.setOnClickListener(listener);
    }
}
