package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * mraid.open(url): reported as a click to the rich media listener, which opens the URL once the
 * click is tracked; without a listener the URL is opened at once.
 */
class OpenEvent extends MraidEvent {

	static final int EVENT_ID = 1;

	@Override
	void fireEvent(MraidView view, Object[] args) {
		if (!checkArgs(args) || args[0] == null) {
			view.fireErrorEvent("open", "URL is missing");
			return;
		}
		String url = (String) args[0];
		if (view.mRichMediaListener != null) {
			view.mRichMediaListener.onClick(url);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				view.fireErrorEvent("open", "No application opens " + url);
			}
		}
	}
}
