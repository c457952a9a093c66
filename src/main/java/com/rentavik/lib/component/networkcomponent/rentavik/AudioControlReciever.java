/*
 * Pauses a media player when the system broadcasts that audio is becoming noisy. The player is
 * handed in with setMediaPlayer and the receiver is registered on the activity; a flag keeps
 * registration and unregistration paired.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Pauses the video when the audio output is about to become noisy (headphones unplugged).
 */
public class AudioControlReciever extends BroadcastReceiver {

    private final Activity mActivity;

    private MediaPlayer mMediaPlayer;

    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which Android rejects with IllegalArgumentException.
     */
    private boolean mRegistered;

    public AudioControlReciever(Activity activity) {
        mActivity = activity;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void registerReciever() {
        if (!mRegistered) {
            mActivity.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            mRegistered = true;
        }
    }

    public void unRegisterReciever() {
        if (mRegistered) {
            mActivity.unregisterReceiver(this);
            mRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens when no player has been set or it is not playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }
}
