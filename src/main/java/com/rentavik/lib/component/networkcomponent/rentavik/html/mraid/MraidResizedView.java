/*
 * Places an MRAID web view in a full-screen FrameLayout overlay, at a size and position taken from
 * ResizeProperties rather than at its inline spot. The view's window location is recorded when the
 * overlay is built. Each layout is computed from that point plus the scaled offsets, relative to
 * the web view's content parent. Unless the properties allow offscreen placement, the result is
 * clamped into the content parent's bounds. setResizeProperties must run before the child is
 * added, and reConfigureCreatedContainer reapplies new properties to an overlay that is already
 * shown.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer;
import com.rentavik.lib.util.Utils;

class MraidResizedView<T extends MraidView & IActivityLifeCycleAware> extends MraidOverlay<T> {

	/**
	 * Window coordinates of the resized view, x at index 0 and y at index 1, used as the origin
	 * for the offsets; they are refreshed only in the constructor and in
	 * reConfigureCreatedContainer.
	 */
	private final int[] mLocationOnScreen;
	
	private ResizeProperties mResizeProperties;

	MraidResizedView(T targetViewToResize, ViewGroup contentRoot) {
		super(targetViewToResize, contentRoot);
		setApplyInOutAnimation(false);
		mLocationOnScreen = new int[2];
		// Recorded here, before the view is moved into the overlay, so the offsets start from
		// where the inline view sat.
		targetViewToResize.getLocationInWindow(mLocationOnScreen);
		setRemoveOverlayedChildren(false);
	}

	MraidResizedView(T targetViewToResize) {
		// The context must be an Activity, otherwise the cast throws; the overlay root is the
		// activity's content view.
		this(targetViewToResize, (ViewGroup)((Activity)targetViewToResize.getContext()).findViewById(android.R.id.content));
	}

	@Override
	protected ViewGroup createContainerLayout() {
		return new FrameLayout(getContext());
	}
	
	@Override
	protected CloseableContainer<?> addChildToLayout(ViewGroup containerLayout, T childView) {
		final CloseableContainer<?> container = super.addChildToLayout(containerLayout, childView);
		// Reads mResizeProperties, so setResizeProperties has to be called before the child is
		// added, or this throws NullPointerException.
		configureContainer(container);
		childView.requestFocus(View.FOCUS_DOWN);
		return container;
	}

	private void configureContainer(CloseableContainer<?> container) {
		container.setCloseAreaGravity(mResizeProperties.getCustomClosePosition());
		container.setLayoutParams(createChildViewLayoutParams());
	}

	void reConfigureCreatedContainer(ResizeProperties resizeProperties) {
		// The properties are stored first because configureContainer reads them.
		setResizeProperties(resizeProperties);
		// The location is read again so the new offsets count from where the view sits now.
		getChildView().getLocationInWindow(mLocationOnScreen);
		configureContainer(getCloseableContainer());
	}

	CloseableContainer<?> getCloseableContainer() {
		return (CloseableContainer<?>)mCloseableContainer;
	}

	private FrameLayout.LayoutParams createChildViewLayoutParams() {
		final int width = mResizeProperties.getWidth();
		final int height = mResizeProperties.getHeight();
		final FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int)Utils.scale(width), (int)Utils.scale(height), Gravity.LEFT | Gravity.TOP);
		final Integer offsetX = mResizeProperties.getOffsetX();
		final Integer offsetY = mResizeProperties.getOffsetY();
		final int[] mainContentPosition = new int[2]; 
		getChildView().getContentParent().getLocationInWindow(mainContentPosition);
		if (offsetX != null) {
			final int offX = (int)Utils.scale(offsetX);
			// Example: a view at window x 100 and a content parent at x 0, with an offsetX of 10
			// that scales to 20, give a leftMargin of 120; with a null offset the margin stays 0.
			lParams.leftMargin = mLocationOnScreen[0] - mainContentPosition[0] + offX;
		}
		if (offsetY != null) {
			final int offY = (int)Utils.scale(offsetY);
			lParams.topMargin = mLocationOnScreen[1] - mainContentPosition[1] + offY;
		}
		validateAllowOffscreen(lParams, getChildView().getContentParent());
		return lParams;
	}

	private void validateAllowOffscreen(FrameLayout.LayoutParams lParams, ViewGroup mContentParent) {
		if (!mResizeProperties.isAllowOffscreen() && mContentParent != null) {
			Integer maxWidth = mContentParent.getWidth();
			Integer maxHeight = mContentParent.getHeight();

			if (lParams.leftMargin >= 0) {
				Integer xDelta = maxWidth - (lParams.leftMargin + lParams.width);
				if (xDelta < 0) {
					// Example: in a parent 720 wide, a leftMargin of 500 and a width of 300 give
					// an xDelta of -80; 80 fits within 500, so the view shifts left to 420. With a
					// leftMargin of 50 and a width of 800, the overflow of 130 exceeds 50, so the
					// view is pinned at 0 and stretched to fill the parent.
					if (Math.abs(xDelta)  <= lParams.leftMargin) {
						lParams.leftMargin -= Math.abs(xDelta);
					} else {
						lParams.leftMargin = 0;
						lParams.width = Utils.getFillparentValue();
					}
				}
			} else {
				// A negative margin is reset to the left edge; the width is replaced only when it
				// alone exceeds the parent's width.
				lParams.leftMargin = 0;
				Integer xDelta = maxWidth - lParams.width;
				if (xDelta < 0) {
					lParams.width = Utils.getFillparentValue();
				}
			}

			// Vertical clamping follows the same rules, using the top margin, the height and the
			// parent's height.
			if (lParams.topMargin >= 0) {
				Integer yDelta = maxHeight - (lParams.topMargin + lParams.height);
				if (yDelta < 0) {
					if (Math.abs(yDelta)  <= lParams.topMargin) {
						lParams.topMargin -= Math.abs(yDelta);
					} else {
						lParams.topMargin = 0;
						lParams.height = Utils.getFillparentValue();
					}
				}
			} else {
				lParams.topMargin = 0;
				Integer yDelta = maxHeight - lParams.height;
				if (yDelta < 0) {
					lParams.height = Utils.getFillparentValue();
				}
			}
		}
	}

	void setResizeProperties(ResizeProperties resizeProperties) {
		mResizeProperties = resizeProperties;
	}
}
