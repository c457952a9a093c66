/*
 * Widens the close button's tappable area by giving the owner's container a touch delegate built
 * from the button's bounds.
 */
package com.braneria.sdk;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.widget.ImageButton;

final class TouchAreaExpander implements Runnable {
    final CloseableView owner;

    final ImageButton closeButton;

    TouchAreaExpander(CloseableView closeableView, ImageButton imageButton) {
        this.owner = closeableView;
        this.closeButton = imageButton;
    }

    @Override
    public final void run() {
        Rect bounds = new Rect();
        // The hit rect is in the parent's coordinates and stays empty before layout, so this must
        // run after the button is laid out.
        closeButton.getHitRect(bounds);

        // Enlarge the button's tap area to the right and bottom
        bounds.right += 15;
        bounds.bottom += 15;

        owner.container.setTouchDelegate(new TouchDelegate(bounds, closeButton));
    }
}
