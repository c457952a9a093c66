package com.zentero.outsdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zentero.framework.LogUtil;

public class CountingBitmapDrawable extends BitmapDrawable {

	private boolean cached;
	private int     useCount;
	private int     cacheCount;

	private synchronized void recycleIfUnused() {
		if (this.useCount <= 0 && this.cacheCount <= 0
				&& this.cached && isBitmapValid()) {
			LogUtil.d("CountingBitmapDrawable", "No longer being used or cached so recycling. " + this.toString());


			getBitmap().recycle();
		}
	}

	private synchronized boolean isBitmapValid() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * Mark the drawable as being used or not by a component and recycle the
	 * underlying bitmap once it is no longer needed.
	 */
	public final void setInUse(boolean inUse) {
		synchronized (this) {
			if (inUse) {
				this.useCount++;
			} else {
				this.useCount--;
			}
		}

		recycleIfUnused();
	}

}
