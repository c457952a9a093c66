package com.zentero.outsdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The pay tests' view lookups: the shown text view with a given text, and a click on it. */
final class PayViews {
	private PayViews() {
	}

	/** The shown TextView under v whose text is text, or null. */
	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Clicks the shown view with this text under root and runs the main looper. */
	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no shown view " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
