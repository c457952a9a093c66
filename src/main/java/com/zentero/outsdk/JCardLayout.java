/*
 * LinearLayout used as the JCard page's root view; it keeps a reference back to the
 * JCardContentView that builds it.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.widget.LinearLayout;

public final class JCardLayout extends LinearLayout
{
  final JCardContentView owner;

  public JCardLayout(JCardContentView contentView, Context context)
  {
    super(context);
    this.owner = contentView;
  }
}
