/*
 * Wraps fullscreen content in a closeable container whose close button appears after the
 * configured delay. Both decorate methods share the wrapping in wrap; the activity form finishes
 * the activity on close and the overlay form hides the overlay instead.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.view.View;

import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer;

/**
 * Puts fullscreen content into a {@link CloseableContainer}: its close button finishes the activity, or hides the
 * overlay the content is shown in. The close button appears after the given delay.
 */
public class DefaultInterstitialDecorator implements RentavikFullscreenActivity.IDecorator {

    /**
     * Milliseconds; the no-argument constructor passes 0, so the close area becomes visible as
     * soon as the container is attached and its posted task runs.
     */
    private final long mCloseButtonDelay;

    public DefaultInterstitialDecorator() {
        this(0);
    }

    public DefaultInterstitialDecorator(long closeButtonDelay) {
        mCloseButtonDelay = closeButtonDelay;
    }

    /**
     * Subclasses can override to supply another container; returning null makes both decorate
     * methods return null without wrapping the content.
     */
    protected CloseableContainer<? extends View> createContainer(Activity activity) {
        CloseableContainer<View> container = new CloseableContainer<View>(activity);
        container.setShowCloseButtonDelay(mCloseButtonDelay);
        return container;
    }

    @SuppressWarnings("unchecked")
    private CloseableContainer<View> wrap(View contentRoot, Activity activity) {
        // The cast relies on the created container accepting any View as its content.
        CloseableContainer<View> container = (CloseableContainer<View>) createContainer(activity);
        if (container != null) {
            container.putIntoContainer(contentRoot);
        }
        return container;
    }

    @Override
    public View decorate(View contentRoot, final Activity activity) {
        CloseableContainer<View> container = wrap(contentRoot, activity);
        if (container != null) {
            container.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        return container;
    }

    /**
     * @return the {@link CloseableContainer} holding the content; its close button hides the overlay
     */
    @Override
    public View decorate(View contentRoot, final IOverlayContainer providedRoot) {
        // The activity is taken from the content view's context, which therefore must be an
        // Activity or the cast fails.
        CloseableContainer<View> container = wrap(contentRoot, (Activity) contentRoot.getContext());
        if (container != null) {
            container.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    providedRoot.hideOverlayed();
                }
            });
        }
        return container;
    }
}
