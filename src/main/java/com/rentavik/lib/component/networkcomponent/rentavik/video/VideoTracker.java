/*
 * Polls a VideoView on the main looper every 500 ms and sends the middle pixels once playback
 * reaches half the duration; end pixels go out through the static method, which other code calls.
 * mTracking and mDone make middle tracking start only once, and stop it for good after it fires or
 * is cancelled.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.rentavik.lib.network.request.RequestManager;

/**
 * Sends the middle point pixels once the video has played half way, and the end pixels when it is over.
 */
public class VideoTracker implements Runnable {

    private static final String TAG = "VideoTracker";

    private static final long CHECK_INTERVAL = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final VideoView mVideo;

    private final String[] mMiddleUrls;

    private boolean mTracking;

    private boolean mDone;

    public VideoTracker(VideoView video, String[] middleUrls) {
        mVideo = video;
        mMiddleUrls = middleUrls;
    }

    public static void trackVideoEnd(String[] endUrls) {
        send(endUrls);
    }

    private static void send(String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                RequestManager.makeTrackEventRequest(url, TAG);
            }
        }
    }

    public void startMiddlepointTracking() {
        if (!mDone && !mTracking) {
            mTracking = true;
            mHandler.post(this);
        }
    }

    /**
     * mTracking stays set, so resume can restart polling.
     */
    public void pause() {
        mHandler.removeCallbacks(this);
    }

    public void resume() {
        if (mTracking && !mDone) {
            mHandler.post(this);
        }
    }

    public void cancel() {
        mHandler.removeCallbacks(this);
        mTracking = false;
        mDone = true;
    }

    @Override
    public void run() {
        int duration = mVideo.getDuration();
        // A duration of 0 or less means the video is not ready yet, so polling goes on. With a
        // duration of 30000 ms, the pixels go out at the first check at or after 15000 ms.
        if (duration > 0 && mVideo.getCurrentPosition() >= duration / 2) {
            mDone = true;
            send(mMiddleUrls);
        } else {
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    }
}
