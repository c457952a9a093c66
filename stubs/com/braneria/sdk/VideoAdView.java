// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: video ad; a finished or failed video fetches the next ad.
package com.braneria.sdk;

import android.media.MediaPlayer;
import android.view.ViewGroup;

class VideoAdView implements MediaPlayer.OnErrorListener {
    final BaseAd ad;
    final ViewGroup container;
    AdVideoView videoView;

    VideoAdView(BaseAd ad, ViewGroup container) {
        this.ad = ad;
        this.container = container;
    }

    void refresh() {
        ad.fetchAd();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        container.post(new RefreshTask(this));
        return true;
    }
}
