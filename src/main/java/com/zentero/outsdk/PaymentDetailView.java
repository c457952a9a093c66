/*
 * Builds a scrollable payment summary: a product line, an amount line, a hidden standard-amount
 * line and a full-width pay button, followed by a hidden divider and a hidden note. The setters
 * fill these views. setAmount and setStandardAmount also reveal hidden parts, but only for
 * non-empty input, and nothing here hides them again. The pay button gets no text or click handler
 * in this class; callers reach it through getPayButton.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 支付详情展示
 */
public final class PaymentDetailView extends LinearLayout {
	private Activity activity;
    private DrawableLoader drawableLoader;
    // 商品
    private TextView productView;
    // 定额金额
    private TextView amountView;
    // 定额标准金额布局，默认不显示
    private LinearLayout standardAmountLayout;
    // 定额标准金额
    private TextView standardAmountView;
    // 注释
    private TextView noteView;
    // 确定按钮
    private Button payButton;
    // 溢出处理scrollView
    private ScrollView scrollView;
    //定额支付详情和脚本注解的分界线
    private ImageView dividerView;
    
    public PaymentDetailView(Activity activity) {
    	super(activity);
        this.activity = activity;
		drawableLoader = DrawableLoader.getInstance(this.activity);
        this.setOrientation(VERTICAL);
        
        // Outermost child; everything else goes inside it, so the content scrolls when it is
        // taller than the space given.
        scrollView = new ScrollView(this.activity);
		// span and padding are both 15dp. span is the vertical gap between items, and padding is
		// the side inset.
		int span = PayUtils.dpToPx(this.activity, 15F);
        // 左右padding各为15dp
		int padding = PayUtils.dpToPx(this.activity, 15F);
		// 功能区域
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(VERTICAL);
        // Top padding is 18dp and bottom padding is 0, so the pay button, the last item in this
        // block, sits directly above what follows.
        layout.setPadding(padding, PayUtils.dpToPx(this.activity, 18F), padding, 0);
        
        // layout2 stacks the padded block above the divider and note, which therefore do not get
        // the block's padding. The note gets its own 15dp margins instead.
        LinearLayout layout2 = new LinearLayout(this.activity);
        layout2.setOrientation(VERTICAL);
        layout2.addView(layout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        // 商品
        LinearLayout lineLayout = new LinearLayout(this.activity);
        
        TextView label = new TextView(this.activity);
        label.setTextColor(0xff333333);
        label.setTextSize(16.5F);
        label.setText(MessageTable.getMessage(StringKey.tip_product));
        lineLayout.addView(label);
        this.productView = new TextView(this.activity);
        this.productView.setTextColor(0xff333333);
        this.productView.setTextSize(16.5F);
        lineLayout.addView(this.productView);
        // The product line has no top margin; each later line is spaced by span.
        layout.addView(lineLayout);

        // 定额金额
        lineLayout = new LinearLayout(this.activity);
        label = new TextView(this.activity);
        label.setTextColor(0xff333333);
        label.setTextSize(16.5F);
        label.setText(MessageTable.getMessage(StringKey.pay_amount));
        lineLayout.addView(label);
        // Only this middle value changes, through setAmount; the label before it and the unit text
        // after it are fixed.
        this.amountView = new TextView(this.activity);
        this.amountView.setTextColor(0xffd90000);
        this.amountView.setTextSize(16.5F);
        lineLayout.addView(this.amountView);
        label = new TextView(this.activity);
        label.setTextColor(0xff333333);
        label.setTextSize(16.5F);
        label.setText(MessageTable.getMessage(StringKey.tip_yuan));
        lineLayout.addView(label);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lineLayoutParams.topMargin = span;
        layout.addView(lineLayout, lineLayoutParams);
        
        // 定额标准金额默认不显示
        this.standardAmountLayout = new LinearLayout(this.activity);
        label = new TextView(this.activity);
        label.setTextColor(0xff333333);
        label.setTextSize(16.5F);
        label.setText(MessageTable.getMessage(StringKey.standard_amount));
        this.standardAmountLayout.addView(label);
        this.standardAmountView = new TextView(this.activity);
        this.standardAmountView.setTextColor(0xffd90000);
        this.standardAmountView.setTextSize(16.5F);
        this.standardAmountLayout.addView(this.standardAmountView);
        label = new TextView(this.activity);
        label.setTextColor(0xff333333);
        label.setTextSize(16.5F);
        label.setText(MessageTable.getMessage(StringKey.tip_yuan));
        this.standardAmountLayout.addView(label);
        // This line is full width, unlike the wrap-content amount line above; both have a 15dp top
        // margin.
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lineLayoutParams.topMargin = span;
        layout.addView(this.standardAmountLayout, lineLayoutParams);
        // GONE, so it takes no space until setStandardAmount receives a non-empty value.
        this.standardAmountLayout.setVisibility(GONE);
        
        // 确定按钮
        this.payButton = new Button(this.activity);
        drawableLoader.loadStateBackground(this.payButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
        this.payButton.setGravity(Gravity.CENTER);
        this.payButton.setTextColor(0xffffffff);
        this.payButton.setTextSize(16.5F);
        // Full width and 39.5dp high, 15dp below the line above it.
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(this.activity, 39.5F));
        lineLayoutParams.topMargin = span;
        layout.addView(payButton, lineLayoutParams);
        
        //图片线
        this.dividerView = new ImageView(this.activity);
        // Stretched with FIT_XY into a full-width strip 1dp high, 20dp below the pay-button block.
        drawableLoader.loadImage(dividerView, "img_line.png");
        dividerView.setScaleType(ScaleType.FIT_XY);
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(this.activity, 1F));
        lineLayoutParams.topMargin = PayUtils.dpToPx(this.activity, 20F);
        layout2.addView(dividerView, lineLayoutParams);
        // The divider and note both start GONE and are shown together by setAmount.
        dividerView.setVisibility(GONE);
        
        // 添加说明
        this.noteView = new TextView(this.activity);
        this.noteView.setTextColor(0xff888888);
        this.noteView.setTextSize(14F);
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Its own 15dp margins on all four sides, because it lies outside the padded block.
        lineLayoutParams.setMargins(padding, span, padding, span);
        layout2.addView(this.noteView, lineLayoutParams);
        this.noteView.setVisibility(GONE);
        scrollView.addView(layout2, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(scrollView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Exposed so callers can give the button its text and click handler, which this class never
     * sets.
     */
    public final Button getPayButton() {
        return payButton;
    }
    
    /**
     * A null or empty amount is ignored: nothing is written and nothing is shown. A non-empty
     * value also reveals the divider and note, even if setNote was never called.
     */
    public final void setAmount(CharSequence amount) {
    	if(!TextUtils.isEmpty(amount)){
	        amountView.setText(amount);
	        dividerView.setVisibility(View.VISIBLE);
	        noteView.setVisibility(View.VISIBLE);
    	}
    }
    
    public final void setStandardAmount(String standardAmount) {
    	// Same rule: the standard-amount line appears only for a non-empty string and then stays
    	// visible.
    	if(!TextUtils.isEmpty(standardAmount)){
	        standardAmountView.setText(standardAmount);
	        standardAmountLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Sets the text without changing visibility; the note stays hidden until setAmount receives a
     * non-empty amount.
     */
    public final void setNote(CharSequence note) {
        this.noteView.setText(note);
    }
    
    public final void setProduct(CharSequence product) {
    	this.productView.setText(product);
    }
}
