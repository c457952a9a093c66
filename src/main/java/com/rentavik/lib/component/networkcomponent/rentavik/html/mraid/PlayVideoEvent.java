/*
 * Checks the video URL argument and hands it to the SDK's fullscreen video activity with default
 * fullscreen params. A missing URL, or an activity that cannot be shown, is reported to the
 * creative as a playVideo error.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenParams;
import com.rentavik.lib.component.networkcomponent.rentavik.video.RentavikVideoAdaptor;

/**
 * mraid.playVideo(url): plays the video in the SDK's fullscreen video player.
 */
class PlayVideoEvent extends MraidEvent {

	@Override
	void fireEvent(MraidView view, Object[] args) {
		if (!checkArgs(args) || args[0] == null) {
			view.fireErrorEvent("playVideo", "Video URL is missing");
			return;
		}
		if (!RentavikVideoAdaptor.showActivity(view.getContext(), (String) args[0],
				new FullscreenParams(), MraidView.TAG)) {
			view.fireErrorEvent("playVideo", "Video player is not available");
		}
	}
}
