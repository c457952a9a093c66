/*
 * Closes the question overlay when a touch on the dimmed cover is released, and swallows every
 * touch so none reaches the form underneath.
 */
package com.zentero.outsdk;

import android.view.MotionEvent;
import android.view.View;

import com.zentero.framework.LogUtil;

final class CoverTouchListener implements View.OnTouchListener {
	CoverTouchListener(PassWordPage page) {
		this.page = page;
	}

    public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			LogUtil.d("PassWordPage", "not catch it -- ACTION_UP");
			page.hideCover();
		}
		return true;
	}
    
    final PassWordPage page;
}
