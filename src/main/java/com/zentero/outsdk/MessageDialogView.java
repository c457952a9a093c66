/*
 * Builds a vertical message panel in code: a title, a divider image, a content row with an
 * optional icon beside a scrollable message, and zero, one or two buttons. Which buttons are laid
 * out depends on which button captions are non-empty, decided once in the constructor. Title,
 * message and click handlers are set afterwards through the setters. The setters act on the stored
 * views whether or not those views were added to the layout.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class MessageDialogView extends LinearLayout {
	private DrawableLoader drawableLoader;
	private Activity activity;
	private TextView titleView;
	private TextView messageView;
	private TextView leftButton;
	private TextView rightButton;
	private LinearLayout contentLayout;
	
	/**
	 * path names an image asset for the icon; null or empty leaves the icon out. leftText and
	 * rightText set the captions and decide the button layout.
	 */
	public MessageDialogView(Activity activity, String path, String leftText, String rightText) {
		super(activity);
		this.activity = activity;
		drawableLoader = DrawableLoader.getInstance(this.activity);
		// 弹出框之间的间隔
		int span = PayUtils.dpToPx(this.activity, 10F);
		// pop与边缘的间隔
		int margins = PayUtils.dpToPx(this.activity, 18.5F);
		this.setOrientation(VERTICAL);
		drawableLoader.loadBackground(this, "bg_cover.9.png");
		this.setPadding(margins, margins, margins, margins);

		// dialog title area
		RelativeLayout titleLayout = new RelativeLayout(this.activity);
		int padding = PayUtils.dpToPx(this.activity, 18.5F);
		// title
		titleView = new TextView(this.activity);
		titleView.setSingleLine();
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(16F);
		titleView.setText(MessageTable.getMessage(StringKey.app_title));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.rightMargin = padding;
		titleLayout.addView(titleView, titleParams);
		this.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// line
		ImageView line = new ImageView(activity);
		line.setScaleType(ScaleType.FIT_XY);
		drawableLoader.loadBackground(line, "img_line.png");
		// 图片线与上方有10dp间隔
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lineParams.topMargin = span;
		this.addView(line, lineParams);

		// content 包含 message和icon
		this.contentLayout = new LinearLayout(this.activity);
		// The message sits inside a ScrollView so that long text can scroll within the panel.
		ScrollView scrollView = new ScrollView(this.activity);
		
		this.messageView = new TextView(this.activity);
		this.messageView.setTextColor(0xff888888);
		this.messageView.setTextSize(14);
		scrollView.addView(this.messageView);
		// The icon is added before the ScrollView, so when present it sits to the left of the
		// message. It is 30.5dp square with a 20.5dp gap.
		if (path != null && !"".equals(path)) {
		    ImageView iconView = new ImageView(this.activity);
		    drawableLoader.loadBackground(iconView, path);
		    int width = PayUtils.dpToPx(this.activity, 30.5F);
		    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, width);
		    iconParams.rightMargin = PayUtils.dpToPx(this.activity, 20.5F);
		    contentLayout.addView(iconView, iconParams);
		}
		
		this.contentLayout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 内容上方与图片线之间可能存在间隔
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 左右方间隔
		
		contentParams.leftMargin = span;
		contentParams.rightMargin = span;
		contentParams.topMargin = span;
		// Wrap-content width with centre gravity keeps the icon-and-message block horizontally
		// centred, with 10dp on each side and above.
		contentParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		this.addView(this.contentLayout, contentParams);

		// left button
		this.leftButton = new TextView(this.activity);
		this.leftButton.setGravity(Gravity.CENTER);
		this.leftButton.setTextColor(0xff333333);
		this.leftButton.setTextSize(14);
		this.leftButton.setText(leftText);
		drawableLoader.loadStateBackground(this.leftButton, "pop_button.9.png", "pop_button_selected.9.png", "pop_button.9.png");

		// right button
		this.rightButton = new TextView(this.activity);
		this.rightButton.setGravity(Gravity.CENTER);
		this.rightButton.setTextColor(0xff333333);
		this.rightButton.setTextSize(14);
		this.rightButton.setText(rightText);
		drawableLoader.loadStateBackground(this.rightButton, "pop_button.9.png",
				"pop_button_selected.9.png", "pop_button.9.png");

		// Both captions are non-empty: weight 1 on each button splits the row equally, with 10dp +
		// 10dp = 20dp between them.
		if (leftText != null && !"".equals(leftText) && rightText != null && !"".equals(rightText)) {
			LinearLayout layout = new LinearLayout(this.activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					PayUtils.dpToPx(this.activity, 39.5F));
			layoutParams.weight = 1F;
			layoutParams.rightMargin = span;
			layout.addView(this.leftButton, layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					PayUtils.dpToPx(this.activity, 39.5F));
			layoutParams.weight = 1F;
			layoutParams.leftMargin = span;
			layout.addView(this.rightButton, layoutParams);
			// The row itself spans the full width, with 10dp above and below.
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			layoutParams.topMargin = span;
			layoutParams.bottomMargin = span;
			this.addView(layout, layoutParams);
		} else if (leftText != null && !"".equals(leftText)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					PayUtils.dpToPx(this.activity, 105.5F),
					PayUtils.dpToPx(this.activity, 39.5F));
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.topMargin = span;
			layoutParams.bottomMargin = span;
			this.addView(leftButton, layoutParams);
		} else if (rightText != null && !"".equals(rightText)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					PayUtils.dpToPx(this.activity, 105.5F),
					PayUtils.dpToPx(this.activity, 39.5F));
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.topMargin = span;
			layoutParams.bottomMargin = span;
			this.addView(rightButton, layoutParams);
		}
	}

	/**
	 * set the click listener for the left button
	 */
	public final void setLeftClickListener(OnClickListener listener) {
        // The listener is set even when this button was never added to the layout; in that case it
        // can never be clicked.
        this.leftButton.setOnClickListener(listener);
	}
	
	public final void setTitle(String title) {
	    this.titleView.setText(title);
	}
	
	public final void setRightClickListener(OnClickListener listener) {
		this.rightButton.setOnClickListener(listener);
	}
	
	public final void setMessage(String message) {
	    this.messageView.setText(message);
	}
}
