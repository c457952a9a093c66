/*
 * Builds the payment method screen inside one RelativeLayout. It contains a title bar with a back
 * button, a bank list panel made from the used banks followed by the other banks, and a bottom bar
 * with a pay button laid over the bottom of the list. buildPage stores the given channels on every
 * call, but builds the views only on the first call, while contentLayout is still null. The click
 * listeners read navigator, payInfo and bankList back from this object.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodPage {

	private LinearLayout contentLayout;

	Activity activity;

	private DrawableLoader resources;

	private BankListPage bankListPanel;

	private RelativeLayout rootLayout;

	PayController navigator;

	private String orderToken;

	PayChannels bankList;

	StringPair payInfo;

	public PaymentMethodPage(final Activity activity,
			final PayController navigator, final StringPair payInfo,
			final String orderToken) {
		this.activity = activity;
		this.navigator = navigator;
		this.payInfo = payInfo;
		this.orderToken = orderToken;
		// The drawable loader is taken once here and reused for every background and image on the
		// page.
		resources = DrawableLoader.getInstance(activity);
		// The root layout exists from construction, so getRootLayout can be called before
		// buildPage, but it stays empty until buildPage runs.
		rootLayout = new RelativeLayout(this.activity);
	}

	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public final void buildPage(final PayChannels payments) {
		// This is assigned even when the views already exist, so later calls only change which
		// bankInfo the pay button acts on.
		this.bankList = payments;

		if (contentLayout == null) {
			
			// BEGIN ContentLayout

			contentLayout = new LinearLayout(activity);
			contentLayout.setOrientation(LinearLayout.VERTICAL);

				// BEGIN TitleBarView

			{
				
					// This layout is the title bar's left back button: a pressable background with
					// the back icon inside.
					RelativeLayout layout = new RelativeLayout(activity);
					
						// Only the pressed state gets an image, and the other two states are
						// passed as empty names.
						resources.loadStateBackground(layout, "", "bg_titlebtn_press.9.png", "");
						layout.setGravity(Gravity.CENTER);
						// The id comes from PayUtils.nextId so this view has an id.
						layout.setId(PayUtils.nextId());
						// The sizes are given in dp and converted to pixels, for example 55.5dp by
						// 32.5dp for the back button.
						int buttonWidth = PayUtils.dpToPx(activity, 55.5F);
						int buttonHeight = PayUtils.dpToPx(activity, 32.5F);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								buttonWidth, buttonHeight);
						layout.setLayoutParams(params);


							// BEGIN IconImageView

						{
							ImageView backIcon = new ImageView(activity);
							backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
							resources.loadImage(backIcon, "img_back.png");
							int iconWidth = PayUtils.dpToPx(activity, 24.0F);
							int iconHeight = PayUtils.dpToPx(activity, 22.5F);
							RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
									iconWidth, iconHeight);
							layout.addView(backIcon, iconParams);
						}

							// END IconImageView

					TitleBarView titleBar = new TitleBarView(activity, layout,
							null);
					titleBar.setTitle(MessageTable
							.getMessage(StringKey.pay_center));
					// Clicking the back button calls navigateToPage through TitleBarClickListener.
					titleBar.setLeftClickListener(new TitleBarClickListener(
							this));
						int titleBarHeight = PayUtils.dpToPx(activity, 48.5F);
						contentLayout.addView(titleBar,
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleBarHeight));
				
			}
			
				// END TitleBarView

			if (bankListPanel == null) {
				// START BankListPanel
				List<BankInfo2> items = null;
				// The other banks are appended after the used ones into a new list so the source lists
				// are not changed.
				if (bankList.bankList.size() > 0) {
					// A new list is built so that the used banks come first and are followed by
					// all other banks.
					try {
						items = new ArrayList<BankInfo2>();
						items.addAll(bankList.usedBanks);
						items.addAll(bankList.bankList);
					} catch (Exception e) {
						// If merging fails, the page falls back to the used banks alone.
						items = bankList.usedBanks;
						LogUtil.e("BankListPage", "Exception", e);
					}
				} else {
					// With no other banks, the used-bank list itself is handed to the panel
					// without being copied.
					items = bankList.usedBanks;
				}

				// The panel gets navigator, payInfo and orderToken from this page.
				bankListPanel = new BankListPage(activity, items,
						navigator, payInfo, orderToken);
				bankListPanel.show();
			}

			// The bottom padding of 66.5dp equals the height of the bottom bar added below, so the
			// last list rows can scroll out from under that bar.
			bankListPanel.root.setPadding(0, 0, 0, PayUtils.dpToPx(activity,
					66.5F));
			contentLayout.addView(bankListPanel.root,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// END BankListPanel

			rootLayout.addView(contentLayout, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			// END ContentLayout

			// START BottomPanel
			RelativeLayout bottomLayout = new RelativeLayout(activity);
			bottomLayout.setId(PayUtils.nextId());
			resources.loadBackground(bottomLayout, "bg_bottom.9.png");

			TextView payButton = new TextView(activity);
			resources.loadStateBackground(payButton, "btn_nor.9.png",
					"btn_press.9.png", "btn_nor.9.png");
			payButton.setGravity(Gravity.CENTER);
			payButton.setTextColor(Color.WHITE);
			payButton.setTextSize(16.0F);

			// The button text depends on the type of the channels object: credit wording for
			// CreditCardInfo and debit wording for any other type.
			if (payments instanceof CreditCardInfo)
				payButton.setText(MessageTable
						.getMessage(StringKey.enter_credit_card_pay));
			else
				payButton.setText(MessageTable
						.getMessage(StringKey.enter_debit_card_pay));
			int bottomHeight = PayUtils.dpToPx(activity, 39.5F);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
			// The 39.5dp button is centred vertically inside the 66.5dp bar, and it has 10dp
			// margins on the left and right.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.rightMargin = params.leftMargin = PayUtils.dpToPx(activity,
					10F);
			bottomLayout.addView(payButton, params);
			// With no bank info the bottom panel is hidden and no click listener
			// is attached, so PayTypeClickListener can assume bankInfo is set.
			if (bankList.bankInfo == null)
				bottomLayout.setVisibility(View.GONE);
			else
				payButton.setOnClickListener(new PayTypeClickListener(this));
			int bottomBarHeight = PayUtils.dpToPx(activity, 66.5F);
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
			// The bar is pinned to the bottom of the root layout and drawn over the content
			// layout, which fills the whole root.
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rootLayout.addView(bottomLayout, bottomParams);
			// END BottomPanel
		}
	}

	/**
	 * Reports a result for the SingleSelectList page with code 100 to the navigator, and the back
	 * button in the title bar reaches this method.
	 */
	public final void navigateToPage() {
		navigator
				.onPageResult(SingleSelectList.class.getName(),
						100);
	}
}
