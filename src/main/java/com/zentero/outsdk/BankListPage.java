/*
 * Builds a bank-choice page: a vertical header holding any caller views plus a title, placed above
 * a FlatListView whose BankGridListAdapter lays out the banks. The constructor only sizes things.
 * show() builds the view tree once inside root. addHeader may be called before show(), and views
 * added that way appear above the title. The bank list, controller, config and type string are
 * handed unchanged to the adapter.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public final class BankListPage {
   public RelativeLayout root;
   private PayController listener;
   private int padding;
   private int itemWidth;
   /**
    * Bank entries are passed straight to BankGridListAdapter and are not read here.
    */
   private List banks;
   private String type;
   private StringPair config;
   private FlatListView listView;
   private LinearLayout header;
   private Activity activity;

   public BankListPage(Activity activity, List banks, PayController listener, StringPair config, String type) {
      this.activity = activity;
      this.banks = banks;
      this.listener = listener;
      this.config = config;
      this.type = type;
      this.root = new RelativeLayout(this.activity);
      this.padding = PayUtils.dpToPx(this.activity, 15.0F);
      // The row width comes from the shorter screen side, so it stays the same in portrait and
      // landscape. For example, on a 1080×1920 screen with 15dp equal to 45px, itemWidth is 1080 −
      // 90 = 990px.
      if (ScreenUtil.getScreenWidth(this.activity) > ScreenUtil.getScreenHeight(this.activity)) {
         this.itemWidth = ScreenUtil.getScreenHeight(this.activity) - this.padding * 2;
      } else {
         this.itemWidth = ScreenUtil.getScreenWidth(this.activity) - this.padding * 2;
      }

   }

   public final void show() {
      // listView doubles as the built flag, so repeated calls add nothing. addHeader runs before
      // addHeaderView because the header layout must exist before it can be attached.
      if (this.listView == null) {
         TextView title = new TextView(this.activity);
         title.setId(PayUtils.nextId());
         title.setTextColor(-13421773);
         title.setText(MessageTable.getMessage(StringKey.tip_choose_bank));
         LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         titleParams.bottomMargin = PayUtils.dpToPx(this.activity, 5.0F);
         this.addHeader(title, titleParams);
         this.listView = new FlatListView(this.activity);
         this.listView.addHeaderView(this.header);
         BankGridListAdapter adapter = new BankGridListAdapter(this.activity, PayUtils.dpToPx(this.activity, 140.5F), this.itemWidth, this.banks, this.listener, this.config, this.type);
         this.listView.setAdapter(adapter);
         RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         // The top margin is left at zero so the list starts right under whatever sits above root.
         listParams.bottomMargin = this.padding;
         listParams.rightMargin = this.padding;
         listParams.leftMargin = this.padding;
         this.root.addView(this.listView, listParams);
      }

   }

   public final void addHeader(View view, LinearLayout.LayoutParams params) {
      // The header is created lazily, so a caller can add views before show().
      // CreditCardModule.showBankPage does this to place its used-banks block above the title.
      if (this.header == null) {
         this.header = new LinearLayout(this.activity);
         this.header.setOrientation(LinearLayout.VERTICAL);
      }

      this.header.addView(view, params);
   }
}
