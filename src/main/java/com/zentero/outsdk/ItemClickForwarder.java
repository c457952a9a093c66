/*
 * Turns a plain View click on one SingleSelectList row into an AdapterView.OnItemClickListener
 * call, passing the row view, its index and its view id.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements View.OnClickListener {
  final SingleSelectList outer;
  final AdapterView.OnItemClickListener listener;
  final View view;
  final int position;

  ItemClickForwarder(SingleSelectList outer, AdapterView.OnItemClickListener listener, View view,
      int position) {
    this.outer = outer;
    this.listener = listener;
    this.view = view;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    // The parent argument is null, so the listener must not use it; the id is the row's view id,
    // which is View.NO_ID unless one was set.
    this.listener.onItemClick(null, this.view, this.position, this.view.getId());
  }
}
