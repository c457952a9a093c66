/*
 * Sends each click on the JCard page's title-bar back button to its JCardContentView, which
 * navigates to the pay center page.
 */
package com.zentero.outsdk;

import android.view.View;

final class JCardBackListener
  implements View.OnClickListener
{
  final JCardContentView owner;

  JCardBackListener(JCardContentView contentView)
  {
    this.owner = contentView;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.openPayCenter();
  }
}
