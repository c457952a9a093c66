/*
 * Handles the main page's title-bar back button by asking the PayController to show its exit
 * dialog.
 */
package com.zentero.outsdk;

import android.view.View;

final class MenuToggleListener
  implements View.OnClickListener
{
  final MainPage owner;

  MenuToggleListener(MainPage page)
  {
    this.owner = page;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.navigator.showExitDialog();
  }
}
