/*
 * Full-screen ad view that adds nothing to the base view's behaviour.
 */
package com.braneria.sdk;

import android.content.Context;

final class FullscreenView extends AdViewBase {
    protected FullscreenView(Context context, GSFullscreenAd ad) {
        super(context, ad);
    }
}
