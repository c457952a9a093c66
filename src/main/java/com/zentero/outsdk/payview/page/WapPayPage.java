/*
 * Builds and drives the WAP payment screen: a title bar with a back button and a right-hand button
 * that shows either a close icon or a spinning loading image, above a WebView with a shade image
 * laid over its top edge. Page JavaScript reports success through the "Android" interface, which
 * sets paid. notifyResult then posts message 100 with the pay mode, or 200 when not paid, to
 * handler. The owner must assign handler and payMode before any result is reported, since
 * notifyResult dereferences handler.
 */
package com.zentero.outsdk.payview.page;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentero.outsdk.DrawableLoader;
import com.zentero.outsdk.PayUtils;
import com.zentero.outsdk.TitleBarView;
import com.zentero.outsdk.WapPayBackClickListener;
import com.zentero.outsdk.WapPayReloadClickListener;
import com.zentero.outsdk.WapPayWebViewClient;

public final class WapPayPage {

	public TitleBarView titleBar;
	/**
	 * UI控件：WAP支付界面根布局
	 */
	public LinearLayout rootLayout;
	public ImageView closeButton;
	public String payMode;
	public WebView webView;
	public Handler handler;
	private Activity activity;
	private DrawableLoader imageLoader;
	private final String tag = "WapPayPage";
	private ImageView loadingView;
	private RotateAnimation loadingAnimation;
	/**
	 * Set only by the JavaScript interface; notifyResult reads it to choose between message 100
	 * and message 200.
	 */
	boolean paid;

	public WapPayPage(Activity activity) {
		this.activity = activity;
		imageLoader = DrawableLoader.getInstance(this.activity);
		// 线性布局：用于放置支付阶段主界面上的所有控件
		rootLayout = new LinearLayout(this.activity);
		// 设置LinearLayout的排列动向：垂直排列
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);

		// 标题栏左边按钮
		RelativeLayout backLayout = new RelativeLayout(activity);
		imageLoader.loadStateBackground(backLayout, "",
				"bg_titlebtn_press.9.png", "");
		backLayout.setGravity(Gravity.CENTER);
		backLayout.setId(PayUtils.nextId());
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(this.activity, 55.5F),
				PayUtils.dpToPx(this.activity, 32.5F));
		backLayout.setLayoutParams(backLayoutParams);
		ImageView backImage = new ImageView(activity);
		backImage.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.loadImage(backImage, "img_back.png");
		RelativeLayout.LayoutParams backImageLayoutParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(this.activity, 24F),
				PayUtils.dpToPx(this.activity, 22.5F));
		backLayout.addView(backImage, backImageLayoutParams);

		// 标题栏右边按钮
		RelativeLayout closeLayout = new RelativeLayout(activity);
		imageLoader.loadStateBackground(closeLayout, "",
				"bg_titlebtn_press.9.png", "");
		closeLayout.setGravity(Gravity.CENTER);
		closeLayout.setId(PayUtils.nextId());
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(this.activity, 55.5F),
				PayUtils.dpToPx(this.activity, 32.5F));
		closeLayout.setLayoutParams(closeLayoutParams);

		loadingView = new ImageView(this.activity);
		imageLoader.loadBackground(loadingView, "small_loading.png");
		int size = PayUtils.dpToPx(this.activity, 22.5F);
		// Pivots at the centre of the square loading image using integer division, e.g. a 45 px
		// size turns around (22, 22); each full turn takes 600 ms and repeats until
		// showLoading(false) clears it.
		loadingAnimation = new RotateAnimation(0, 360, size / 2, size / 2);
		// 加载过程中不断旋转
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setRepeatMode(Animation.RESTART);
		// 设置为线性匀速
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(600);
		// 添加加载图片
		closeLayout.addView(loadingView, new RelativeLayout.LayoutParams(size,
				size));

		closeButton = new ImageView(activity);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.loadImage(closeButton, "img_web_close.png");
		RelativeLayout.LayoutParams closeImageLayoutParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(activity, 24F),
				PayUtils.dpToPx(activity, 22.5F));

		closeLayout.addView(closeButton, closeImageLayoutParams);
		// Must come after closeButton and loadingView are created, because showLoading touches
		// both; the screen starts with the close icon visible and the spinner hidden.
		showLoading(false);
		titleBar = new TitleBarView(activity, backLayout, closeLayout);
		// 标题栏占满整行宽度
		rootLayout.addView(titleBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PayUtils.dpToPx(activity, 48.5F)));
		titleBar.setLeftClickListener(new WapPayBackClickListener(this));
		titleBar.setRightClickListener(new WapPayReloadClickListener(this));
		webView = new WebView(activity);
		ImageView shadeImage = new ImageView(activity);
		shadeImage.setId(PayUtils.nextId());
		shadeImage.setScaleType(ImageView.ScaleType.FIT_XY);
		shadeImage.setImageDrawable(imageLoader.getDrawable("img_titleshade.png"));
		
		
		RelativeLayout webLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);		
		webLayout.addView(webView, webViewParams);
		RelativeLayout.LayoutParams shadeImageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
				);
		shadeImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// The shade is added after the WebView, so RelativeLayout draws it on top of the page,
		// pinned to the top edge.
		webLayout.addView(shadeImage, shadeImageParams);
		
		
		rootLayout.addView(webLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// Opens pages at 70 percent scale; the zoom settings below let the user change it.
		webView.setInitialScale(70);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 启用支持javascript
		WebSettings webSetting = webView.getSettings();
		// 使用扩大、缩小功能
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置java交互类，供页面通知支付成功
		webView.addJavascriptInterface(new WapPayPage$JavaScriptInterface(this), "Android");
		webView.setWebViewClient(new WapPayWebViewClient(this));
	}

	/**
	 * Success puts the pay mode in a bundle under paymode with what 100; otherwise an empty
	 * message 200 is sent. It is reached both from JavaScript, off the UI thread, and from goBack.
	 */
	public final void notifyResult() {
		if (paid) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("paymode", payMode);
			message.setData(bundle);
			message.what = 100;
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(200);
		}
	}

	/**
	 * true hides the close icon and spins the loader; false shows the icon again and stops the
	 * animation.
	 */
	public final void showLoading(boolean load) {
		if (load) {
			closeButton.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(loadingAnimation);
		} else {
			closeButton.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			loadingView.clearAnimation();
		}
	}

	/**
	 * Back walks the WebView history first and reports the result only from the first page, so
	 * leaving without payment yields message 200.
	 */
	public final void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			notifyResult();
		}
	}

}
