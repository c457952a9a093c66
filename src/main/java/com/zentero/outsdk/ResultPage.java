/*
 * Builds a fixed result screen in code. It has a title bar with no left button, a shade, a
 * bordered block with the success icon beside title and subtitle texts, a message line and a back
 * button. The three text views are public and start empty, so whoever creates the page fills them
 * in and places root in a window. The back button calls finishWithResult through
 * ResultBackClickListener, which ends the activity with result code 100.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ResultPage {
	private Activity activity;
	private DrawableLoader resources;
	/**
	 * 15dp in pixels: side and top margins of the result block and the message, and margins on all
	 * four sides of the back button.
	 */
	private int margin;
	public LinearLayout root;
	public TextView titleView, subtitleView, messageView;

    public ResultPage(Activity act) {
    	activity = act;
        resources = DrawableLoader.getInstance(activity);
		margin = PayUtils.dpToPx(activity, 15f);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		//no back button
		//label
		TitleBarView label = new TitleBarView(activity, null, null);
		root.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PayUtils.dpToPx(activity, 48.5f)));
		
		ImageView shader = new ImageView(activity);
		shader.setScaleType(ScaleType.FIT_XY);
		shader.setImageDrawable(resources.getDrawable("img_titleshade.png"));
		root.addView(shader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//big icon
		ImageView icon = new ImageView(activity);
		icon.setScaleType(ScaleType.FIT_XY);
		// The icon is always the success image; only the public texts change from one result to
		// another.
		resources.loadBackground(icon, "img_success.png");
		//title
		LinearLayout resultInfo = new LinearLayout(activity);
		resultInfo.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(activity);
		titleView.setTextColor(0xFF333333);
		titleView.setTextSize(20.0f);
		resultInfo.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//sub title
		subtitleView = new TextView(activity);
		subtitleView.setTextColor(Color.GRAY);
		subtitleView.setTextSize(14.0f);
		resultInfo.addView(subtitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//title border
		LinearLayout titleBorder = new LinearLayout(activity);
		int scaleDp20 = PayUtils.dpToPx(activity, 20f);
		resources.loadBackground(titleBorder, "result_bg.9.png");
		titleBorder.setPadding(scaleDp20, scaleDp20, scaleDp20, scaleDp20);
		
		// The icon is a 45.5dp square with a 20dp gap before the title texts.
		int width = PayUtils.dpToPx(activity, 45.5f);
		LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(width, width);
		icon_lp.rightMargin = scaleDp20;
		titleBorder.addView(icon, icon_lp);
		titleBorder.addView(resultInfo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Shared by the bordered block and the message view, so both get 15dp left, top and right
		// margins and no bottom margin.
		LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title_lp.setMargins(margin, margin, margin, 0);
		title_lp.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(titleBorder, title_lp);
		//message
		messageView = new TextView(activity);
		messageView.setTextColor(Color.GRAY);
		messageView.setTextSize(14.0f);
		root.addView(messageView, title_lp);
		//back button
		TextView backBtn = new TextView(activity);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setTextSize(16.0f);
		backBtn.setTextColor(Color.WHITE);
		resources.loadStateBackground(backBtn, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
		String btnText = MessageTable.getMessage(StringKey.result_msg_back);
		backBtn.setText(btnText);
		backBtn.setOnClickListener(new ResultBackClickListener(this));
		LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PayUtils.dpToPx(activity, 39.5f));
		button_lp.gravity = Gravity.CENTER_HORIZONTAL;
		button_lp.setMargins(margin, margin, margin, margin);
		root.addView(backBtn, button_lp);
    }

	/**
	 * The result has to be set before finish for the calling activity to receive code 100.
	 */
	public final void finishWithResult() {
		activity.setResult(100);
		activity.finish();
	}
}
