/*
 * Opens the main page's dropdown menu: a click adds menuPanel to the PayController's overlay,
 * placed by the RelativeLayout params MainPage gave it.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.RelativeLayout;

final class MenuShowListener
  implements View.OnClickListener
{
  final MainPage owner;

  MenuShowListener(MainPage page)
  {
    this.owner = page;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.navigator.addOverlayView(this.owner.menuPanel, (RelativeLayout.LayoutParams) this.owner.menuPanel.getLayoutParams());
  }
}
