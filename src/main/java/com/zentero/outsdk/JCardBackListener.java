package com.zentero.outsdk;

import android.view.View;

/**
 * Back button handler for the card page.
 */
final class JCardBackListener
  implements View.OnClickListener
{
  final JCardContentView owner;

  JCardBackListener(JCardContentView paramJCardContentView)
  {
    this.owner = paramJCardContentView;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.openPayCenter();
  }
}
