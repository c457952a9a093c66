/*
 * Hands the MediaController a wrapper around the given player that ignores seekTo and reports that
 * seeking is possible in neither direction; all other calls go to the wrapped player through
 * MediaPlayerControlWrapper.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.widget.MediaController;

import com.rentavik.lib.component.networkcomponent.rentavik.wrapper.MediaPlayerControlWrapper;

public class NoSeekMediaController extends MediaController {

    public NoSeekMediaController(Context context) {
        super(context);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        final MediaPlayerControl mediaPlayerControlWrapper = new MediaPlayerControlWrapper(player) {

            @Override
            public void seekTo(int pos) {
                // do nothing
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }
        };
        super.setMediaPlayer(mediaPlayerControlWrapper);
    }

}
