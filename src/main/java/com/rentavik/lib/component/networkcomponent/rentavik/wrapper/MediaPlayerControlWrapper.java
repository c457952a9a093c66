/*
 * Forwarding base for media controller controls: each of the eleven methods returns or performs
 * exactly what the wrapped control does, and the wrapper keeps no state of its own.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.wrapper;

import android.widget.MediaController.MediaPlayerControl;

/**
 * Passes every call to the wrapped MediaPlayerControl; subclasses override what they change.
 */
public class MediaPlayerControlWrapper implements MediaPlayerControl {

    /**
     * There is no null check, so the control must be non-null; every method dereferences it.
     */
    private final MediaPlayerControl mControl;

    public MediaPlayerControlWrapper(MediaPlayerControl control) {
        mControl = control;
    }

    @Override
    public void start() {
        mControl.start();
    }

    @Override
    public void pause() {
        mControl.pause();
    }

    @Override
    public int getDuration() {
        return mControl.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mControl.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mControl.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mControl.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mControl.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        // A subclass that changes pause should keep canPause consistent with it, since
        // MediaController reads canPause to enable its pause button.
        return mControl.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mControl.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mControl.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return mControl.getAudioSessionId();
    }
}
