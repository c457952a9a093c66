/*
 * Builds a card recharge screen in code: a title bar with a back button, an amount chooser, card
 * number and password fields, a submit button and a note, all stacked inside rootLayout. The
 * constructor only creates the empty root and works out sizes; build fills the root once, on its
 * first call, from the order data. Other classes in the package read the package-private fields
 * directly: RechargeClickListener2 takes the entered text, the selected amount and orderInfo when
 * the submit button is clicked, and RechargeResultCallback reports back through navigator. Back
 * clicks reach goBack through BackClickListener4.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

import java.util.HashMap;

public class CreditCardPage {

    /**
     * Set only inside build, so a null value means the page has not been laid out yet;
     * RechargeClickListener2 reads and checks its trimmed text as the card number.
     */
    EditText cardNumInput;
    /**
     * Created by build from the order's amount list; RechargeClickListener2 reads the chosen
     * amount through its selectedId and idToAmount.
     */
    AmountChooser amountPicker;
    EditText cardPwdInput;
    /**
     * Receives back navigation, the loading overlay, errors and pay results from this page and its
     * listeners.
     */
    PayController navigator; 
    /**
     * Log tag shared with the submit listener and its result callback.
     */
    String tag;
    Activity activity;
    /**
     * RechargeClickListener2 sends its key as the token and signs the request parameters with its
     * value.
     */
    StringPair orderInfo;
    
    private int sidePadding;
    private int basePadding;
    /**
     * Shorter screen side in pixels, measured once in the constructor; the amount grid width is
     * derived from it.
     */
    private int contentWidth;
    /**
     * Same instance for the page's whole life; build adds its children to it and never replaces
     * it.
     */
    private LinearLayout rootLayout;
    /**
     * Loads every image and nine-patch background the page uses.
     */
    private DrawableLoader resLoader;
    
    public CreditCardPage(Activity activity, StringPair orderInfo, PayController navigator)
    {
        super();
        this.tag = "MobileCard";
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.navigator = navigator;
        this.resLoader = DrawableLoader.getInstance(activity);
        this.rootLayout = new LinearLayout(this.activity);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Either branch takes the shorter side, so a 2340x1080 screen gives 1080 in both
        // orientations and a square screen takes the width; both branches set the same 15 dp
        // padding.
        if (ScreenUtil.getScreenWidth(this.activity) > ScreenUtil.getScreenHeight(this.activity))
        {
            this.contentWidth = ScreenUtil.getScreenHeight(this.activity);
            this.basePadding = PayUtils.dpToPx(this.activity, 15.0f);
            this.sidePadding = this.basePadding;
        }
        else
        {
            this.contentWidth = ScreenUtil.getScreenWidth(this.activity);
            this.basePadding = PayUtils.dpToPx(this.activity, 15.0f);
            this.sidePadding = this.basePadding;
        }
    }
    
    public final LinearLayout getRootLayout()
    {
        return this.rootLayout;
    }
	
    /**
     * Lays out the page on the first call only; later calls, even with other data, change nothing.
     * data supplies the amount list and is handed to the submit listener for the request.
     */
    public final void build(PayOrderInfo data)
    {
        if (this.cardNumInput == null)
        {
            // Pixel sizes reused below: baseMargin for the card section's vertical padding and
            // field gaps, confirmMargin for field padding and the amount list's top margin,
            // amountPadding and padding for section insets.
            int baseMargin = PayUtils.dpToPx(this.activity, 20.0F);
            int confirmMargin = PayUtils.dpToPx(this.activity, 10.0F);
            int amountPadding = PayUtils.dpToPx(this.activity, 15.0F);
            int padding = PayUtils.dpToPx(this.activity, 15.0F);
            this.amountPicker = new AmountChooser(this.activity, data.mpCard.amtList);
            // contentWidth minus the amount section's left and right padding, that is the inner
            // width the items must fill; e.g. 1080 - 2*45 = 990 px if 15 dp is 45 px.
            this.amountPicker.defaultSelection = (this.contentWidth - amountPadding * 2);

            RelativeLayout backButton = new RelativeLayout(this.activity);
            resLoader.loadStateBackground(backButton, "", "bg_titlebtn_press.9.png", "");
            backButton.setGravity(Gravity.CENTER);
            backButton.setId(PayUtils.nextId());
            backButton.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5F), PayUtils.dpToPx(this.activity, 32.5F)));

            ImageView backIcon = new ImageView(this.activity);
            backIcon.setScaleType(ScaleType.FIT_XY);
            resLoader.loadImage(backIcon, "img_back.png");
            backButton.addView(backIcon, new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0F), PayUtils.dpToPx(this.activity, 22.5F)));

            // The back button goes in as the title bar's left view, with nothing on the right.
            TitleBarView titleBar = new TitleBarView(this.activity, backButton, null);
            titleBar.setTitle(MessageTable.getMessage(StringKey.pay_center));
            titleBar.setLeftClickListener(new BackClickListener4(this));
            // The title bar takes the full width at a fixed height.
            this.rootLayout.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 48.5F)));

            // A ScrollView accepts only one direct child, so every section below is added to
            // mainContent instead.
            ScrollView mainScroll = new ScrollView(this.activity);
            this.rootLayout.addView(mainScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mainScroll.setVerticalScrollBarEnabled(false);

            LinearLayout mainContent = new LinearLayout(this.activity);
            mainContent.setOrientation(LinearLayout.VERTICAL);
            mainScroll.addView(mainContent);

            LinearLayout amountSection = new LinearLayout(this.activity);
            amountSection.setOrientation(LinearLayout.VERTICAL);
            amountSection.setPadding(amountPadding, confirmMargin, amountPadding, padding);
            amountSection.setBackgroundColor(Color.WHITE);

            TextView amountLabel = new TextView(this.activity);
            amountLabel.setTextSize(14.0F);
            amountLabel.setSingleLine();
            amountLabel.setTextColor(-13421773);
            amountLabel.setText(MessageTable.getMessage(StringKey.choose_amount));
            amountSection.addView(amountLabel);

            AmountChooser amountChooser = this.amountPicker;
            // multiSelect marks that the grid sizing below has run; it is set at the end of the
            // block even when there are no amounts, so the sizing never repeats on this chooser.
            if (!amountChooser.multiSelect)
            {
                // The maps are created only when absent, so entries already present are kept.
                if (amountChooser.idToAmount == null)
                {
                    amountChooser.idToAmount = new HashMap();
                }
                if (amountChooser.idToView == null)
                {
                    amountChooser.idToView = new HashMap();
                }
                // Starting item sizes before scaling; horizontalPadding is 0, so the subtraction
                // below leaves defaultSelection unchanged.
                amountChooser.itemWidth = PayUtils.dpToPx(amountChooser.activity, 60.0F);
                amountChooser.itemHeight = PayUtils.dpToPx(amountChooser.activity, 30.0F);
                amountChooser.itemSpacing = PayUtils.dpToPx(amountChooser.activity, 10.0F);
                amountChooser.horizontalPadding = PayUtils.dpToPx(amountChooser.activity, 0.0F);
                amountChooser.itemCount = amountChooser.amounts.length;
                // With no amounts (an empty amt_list still splits into one empty entry) the item
                // sizes keep their defaults and singleRow is not set here.
                if (amountChooser.itemCount > 0 && amountChooser.amounts[0].length() > 0)
                {
                    LogUtil.d("CustomChooseAmount", "initData, child_count > 0.");
                    amountChooser.singleRow = true;
                    amountChooser.defaultSelection -= amountChooser.horizontalPadding * 2;
                    LogUtil.d("CustomChooseAmount", "initData, ori width is : " + amountChooser.defaultSelection);
                    LogUtil.d("CustomChooseAmount", "initData, ori child_width is : " + amountChooser.itemWidth);
                    LogUtil.d("CustomChooseAmount", "initData, ori child_height is : " + amountChooser.itemHeight);
                    LogUtil.d("CustomChooseAmount", "initData, ori child_gap_width is : " + amountChooser.itemSpacing);
                    LogUtil.d("CustomChooseAmount", "initData, ori child_first_left_width is : " + amountChooser.horizontalPadding);
                    // Items per row, then item size scaled to fill the width, then the number of rows
                    amountChooser.perRow = ((int) ((float) (amountChooser.defaultSelection + amountChooser.itemSpacing) / (amountChooser.itemWidth + amountChooser.itemSpacing)));
                    // If more items fit than exist, one row holds them all; otherwise perRow
                    // becomes 4 whatever fit was computed, which also keeps perRow at 1 or more
                    // for the divisions below. E.g. with defaultSelection 990, itemWidth 180 and
                    // itemSpacing 30 px, (990+30)/(180+30) = 4.86 truncates to 4; 3 items give
                    // perRow 3, while 6 items keep 4.
                    if (amountChooser.perRow > amountChooser.itemCount)
                    {
                        amountChooser.perRow = amountChooser.itemCount;
                    }
                    else if (amountChooser.perRow != 4)
                    {
                        amountChooser.perRow = 4;
                    }
                    // Saved because itemWidth is overwritten next and the height scaling needs the
                    // old value.
                    int oldItemWidth = amountChooser.itemWidth;
                    // The width left after perRow-1 gaps is split evenly: (990 - 3*30)/4 = 225 for
                    // the 6-item example.
                    amountChooser.itemWidth = ((int) ((float) (amountChooser.defaultSelection - amountChooser.itemSpacing * (amountChooser.perRow - 1)) / amountChooser.perRow));
                    // Height keeps the starting width-to-height ratio: 225/180*90 = 112.5,
                    // truncated to 112.
                    amountChooser.itemHeight = ((int) ((float) amountChooser.itemWidth / oldItemWidth * amountChooser.itemHeight));
                    // Rows needed, rounded up: 6 items at 4 per row give 2, stored in
                    // minAmountIndex.
                    amountChooser.minAmountIndex = ((int) Math.ceil((float) amountChooser.itemCount / amountChooser.perRow));
                    LogUtil.d("CustomChooseAmount", "initData, row_count is : " + amountChooser.perRow);
                    LogUtil.d("CustomChooseAmount", "initData, column_count is : " + amountChooser.minAmountIndex);
                    LogUtil.d("CustomChooseAmount", "initData, new child_width is : " + amountChooser.itemWidth);
                    LogUtil.d("CustomChooseAmount", "initData, new child_height is : " + amountChooser.itemHeight);
                    LogUtil.d("CustomChooseAmount", "initData, new child_gap_width is : " + amountChooser.itemSpacing);
                    LogUtil.d("CustomChooseAmount", "initData, new child_first_left_width is : " + amountChooser.horizontalPadding);
                }
                amountChooser.multiSelect = true;
            }
            // populate runs only when singleRow is set, and the block above sets it only for at
            // least one amount.
            if (amountChooser.singleRow)
            {
                // populate receives the order data to fill the chooser.
                amountChooser.populate(data);
            }
            LinearLayout.LayoutParams amountListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            amountListParams.topMargin = confirmMargin;
            // The chooser's container goes under the label, confirmMargin below it.
            amountSection.addView(this.amountPicker.container, amountListParams);
            mainContent.addView(amountSection, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            View sectionSeparator = new View(this.activity);
            resLoader.loadBackground(sectionSeparator, "bg_shadow.9.png");
            mainContent.addView(sectionSeparator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 3.0F)));

            LinearLayout cardSection = new LinearLayout(this.activity);
            cardSection.setOrientation(LinearLayout.VERTICAL);
            cardSection.setPadding(this.sidePadding, baseMargin, this.sidePadding, baseMargin);
            TextView cardLabel = new TextView(this.activity);
            cardLabel.setTextSize(14.0F);
            cardLabel.setTextColor(-13421773);
            cardLabel.setText(MessageTable.getMessage(StringKey.operator_fee));
            // The label text is copied into a builder so spans can be applied, then set back; the
            // fixed span offsets need the operator_fee message to be at least 21 characters, or
            // setSpan throws IndexOutOfBoundsException.
            SpannableStringBuilder richText = new SpannableStringBuilder(cardLabel.getText().toString());
            ForegroundColorSpan feeSpan = new ForegroundColorSpan(-2555904);
            // Two span objects are needed because setting the same span object again moves it
            // instead of adding a second range.
            ForegroundColorSpan feeSpan2 = new ForegroundColorSpan(-2555904);
            // Exclusive at both ends, so text inserted at either edge is not colored.
            richText.setSpan(feeSpan, 15, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            richText.setSpan(feeSpan2, 18, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cardLabel.setText(richText);
            cardSection.addView(cardLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            this.cardNumInput = new EditText(this.activity);
            // A numeric keyboard; the password field keeps the default input type.
            this.cardNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.cardNumInput.setSingleLine();
            this.cardNumInput.setPadding(confirmMargin, confirmMargin, confirmMargin, confirmMargin);
            this.cardNumInput.setBackgroundDrawable(this.resLoader.getDrawable("bg_edt.9.png"));
            this.cardNumInput.setHint(MessageTable.getMessage(StringKey.tip_num));
            this.cardNumInput.setTextSize(14.0F);
            this.cardNumInput.setTextColor(-13421773);
            LinearLayout.LayoutParams cardNumParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 36.5F));
            // Top margin baseMargin separates each field from the view above it.
            cardNumParams.setMargins(0, baseMargin, 0, 0);
            cardSection.addView(this.cardNumInput, cardNumParams);

            this.cardPwdInput = new EditText(this.activity);
            this.cardPwdInput.setSingleLine();
            this.cardPwdInput.setPadding(confirmMargin, confirmMargin, confirmMargin, confirmMargin);
            this.cardPwdInput.setBackgroundDrawable(this.resLoader.getDrawable("bg_edt.9.png"));
            this.cardPwdInput.setHint(MessageTable.getMessage(StringKey.tip_pwd));
            this.cardPwdInput.setTextSize(14.0F);
            this.cardPwdInput.setTextColor(-13421773);
            LinearLayout.LayoutParams cardPwdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 36.5F));
            cardPwdParams.setMargins(0, baseMargin, 0, 0);
            cardSection.addView(this.cardPwdInput, cardPwdParams);

            TextView submitButton = new TextView(this.activity);
            // The listener gets the button so it can disable it during the request, and data for
            // the card's channel and bank fields.
            submitButton.setOnClickListener(new RechargeClickListener2(this, submitButton, data));
            this.resLoader.loadStateBackground(submitButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
            submitButton.setGravity(Gravity.CENTER);
            submitButton.setTextColor(Color.WHITE);
            submitButton.setTextSize(16.0F);
            submitButton.setText(MessageTable.getMessage(StringKey.recharge));
            LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 39.5F));
            submitParams.topMargin = baseMargin;
            cardSection.addView(submitButton, submitParams);

            mainContent.addView(cardSection, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView sectionLine = new ImageView(this.activity);
            sectionLine.setScaleType(ScaleType.FIT_XY);
            resLoader.loadImage(sectionLine, "img_line.png");
            mainContent.addView(sectionLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 1.0F)));

            LinearLayout noteSection = new LinearLayout(this.activity);
            noteSection.setOrientation(LinearLayout.VERTICAL);
            noteSection.setPadding(this.sidePadding, padding, this.sidePadding, padding);

            TextView noteTitle = new TextView(this.activity);
            noteTitle.setTextSize(14.0F);
            noteTitle.setTextColor(Color.GRAY);
            noteTitle.setText(MessageTable.getMessage(StringKey.mobilecard_note1));
            // As with the fee label, the fixed span offsets need the mobilecard_note1 message to
            // be at least 43 characters.
            SpannableStringBuilder noteText = new SpannableStringBuilder(noteTitle.getText().toString());
            ForegroundColorSpan noteSpan = new ForegroundColorSpan(-2555904);
            noteText.setSpan(noteSpan, 40, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noteTitle.setText(noteText);
            noteSection.addView(noteTitle);

            mainContent.addView(noteSection, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        
    }

	public final void goBack()
	{
		// Reports this page's class name with the code 100 to navigator, which decides where to go
		// next.
		this.navigator.onPageResult(CreditCardPage.class.getName(), 100);
	}

}
