// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: video player of video ads.
package com.braneria.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

class AdVideoView extends VideoView {
    AdVideoView(Context context) {
        super(context);
    }

    void setListener(final VideoAdView adView) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                adView.container.post(new RefreshTask(adView));
            }
        });
    }
}
