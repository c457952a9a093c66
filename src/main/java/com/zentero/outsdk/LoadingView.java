/*
 * Shows a loading label centred in this view, with a spinner image to its left. The spinner turns
 * continuously, but only while the view is attached to a window.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

public final class LoadingView extends RelativeLayout {
    private Handler handler = new Handler();
    private ImageView spinnerView;
    private RotateAnimation rotateAnimation;
    
    public LoadingView(Activity activity) {
        super(activity);
        DrawableLoader drawableLoader = DrawableLoader.getInstance(activity);
        TextView loadingText = new TextView(activity);
        // A generated id is needed because the spinner's LEFT_OF rule refers to the label by id.
        loadingText.setId(PayUtils.nextId());
        loadingText.setTextColor(0xffffffff);
        loadingText.setText(MessageTable.getMessage(StringKey.dialog_loading));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.addView(loadingText, params);
        
        spinnerView = new ImageView(activity);
        drawableLoader.loadBackground(spinnerView, "loading.png");
        int width = PayUtils.dpToPx(activity, 32.5F);
        // The pivot at width / 2 on both axes is the centre of the width × width spinner, so it
        // rotates in place instead of swinging around a corner.
        rotateAnimation = new RotateAnimation(0F, 360F, width / 2, width / 2);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // One full turn every 600 ms, repeating forever; the linear interpolator keeps the speed
        // constant within each turn.
        rotateAnimation.setDuration(600);
        params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(LEFT_OF, loadingText.getId());
        this.addView(spinnerView, params);
    }
    
    @Override
    protected final void onAttachedToWindow() {
        LogUtil.e("LoadingLayout", "----onAttachedToWindow");
        // The animation starts on attach and is cleared on detach, so the endless rotation stops
        // once the view leaves the window.
        spinnerView.startAnimation(rotateAnimation);
        super.onAttachedToWindow();
    }
    
    @Override
    protected final void onDetachedFromWindow() {
        LogUtil.e("LoadingLayout", "----onDetachedFromWindow");
        spinnerView.clearAnimation();
        super.onDetachedFromWindow();
    }
}
