/*
 * Click handler that closes its owning closeable view whenever the attached view is tapped.
 */
package com.braneria.sdk;

import android.view.View;

final class ClickListener implements View.OnClickListener {
    final CloseableView owner;

    ClickListener(CloseableView closeableView) {
        this.owner = closeableView;
    }

    @Override
    public final void onClick(View view) {
        owner.close();
    }
}
