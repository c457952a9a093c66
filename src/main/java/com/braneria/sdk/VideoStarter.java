/*
 * Replaces the video ad view's contents with a new player for the given URL, sets the ad view as
 * error and playback listener, attaches playback controls and starts playing.
 */
package com.braneria.sdk;

import android.net.Uri;
import android.widget.MediaController;

final class VideoStarter implements Runnable {
    final VideoAdView adView;

    final String videoUrl;

    VideoStarter(VideoAdView adView, String videoUrl) {
        this.adView = adView;
        this.videoUrl = videoUrl;
    }

    @Override
    public final void run() {
        adView.videoView = new AdVideoView(adView.container.getContext());
        adView.videoView.setVideoURI(Uri.parse(videoUrl));
        adView.videoView.setOnErrorListener(adView);
        adView.videoView.setListener(adView);

        MediaController mediaController = new MediaController(adView
                .container.getContext());
        mediaController.setAnchorView(adView.videoView);
        adView.videoView.setMediaController(mediaController);
        // Old children are removed first so the player becomes the container's only view.
        adView.container.removeAllViews();
        adView.container.addView(adView.videoView);

        adView.videoView.start();
    }
}
