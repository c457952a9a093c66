package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

/**
 * Manages container view for overlayed interstitial ad view and shows it over
 * currently visible parent view.
 * 
 * When shown, the container layout is added to the parent view and, if
 * enabled, all other children of the parent are set to GONE. When hidden,
 * they are set back to VISIBLE and the container layout is removed.
 * 
 * @param <T>
 *            the type of view which will be contained.
 */
public abstract class OverlayContainer<T extends View & IActivityLifeCycleAware>
        implements IActivityLifeCycleAware, IOverlayContainer {

    /**
     * Tag and logger are shared by every subclass.
     */
    protected static final String TAG = OverlayContainer.class.getSimpleName();
    protected static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Called after the showing flag has changed, once per real show or hide; repeated calls while
     * already in that state do not notify.
     */
    public static interface IOverlayListener {
	public void onCloseOverlay();

	public void onShowOverlay();
    }

    /**
     * Inner child view of OverlayContainer returned by addChildToLayout.
     */
    protected View mCloseableContainer;
    /** flags if OverlayContainer is shown. */
    private boolean mShowing;

    /**
     * On by default; the same flag controls both the in and the out animation.
     */
    private boolean mApplyInOutAnimation = true;

    /**
     * flags whether container should set GONE for all other children of the
     * parent view and show only its own children.
     */
    private boolean mRemoveOverlayedChildren = true;

    /** View from where OverlayContainer will be shown. */
    private ViewGroup mParentView;

    private final T mChildView;

    private IOverlayListener mOverlayListener;
    
    private Context mActiveContext;

    private ViewGroup mContainerLayout;

    /**
     * The main constructor.
     * 
     * @param parent
     *            the view the container is shown in.
     * @param child
     *            the overlayed view.
     */
    public OverlayContainer(ViewGroup parent, T child) {
	super();
	mParentView = parent;
	mChildView = child;
	Utils.checkNotNull(child, "Child view can not be null.");
	Utils.checkNotNull(parent, "Parent view can not be null.");
	// Context is taken once from the first parent; setParentView later does not change it. A null
	// parent fails here.
	mActiveContext = parent.getContext();
    }

    /**
     * Shows overlayed view over parent view.
     */
    public void showOverlayed() {
	// Repeated calls while showing do nothing. With no parent set, the flag is still set and the
	// listener still gets onShowOverlay.
	if (!mShowing) {
	    if (mParentView != null) {
		ViewGroup containerLayout = getContainerLayout();
		// Must run before addView so the container layout is not among the children made GONE.
		onShowOverlayed();
		mParentView.addView(containerLayout);
		if (mApplyInOutAnimation) {
		    // Slides in from the right edge (fromLeft is false).
		    containerLayout.startAnimation(AnimationUtils.makeInAnimation(getContext(), false));
		}
	    } else {
		LOG.logWarning(TAG, "Can not show overlayed view due its top "
		        + "most parent has not been set before.");
	    }
	    mShowing = true;
	    if (mOverlayListener != null) {
		mOverlayListener.onShowOverlay();
	    }
	}
    }

    /**
     * This utility method will create primary layout which will contain inner
     * child.
     * 
     * @return primary container.
     */
    protected abstract ViewGroup createContainerLayout();

    /**
     * Adds closeable view to container layout.
     * 
     * @param layout
     *            view container.
     * @param child
     *            content of closeable container.
     * @return closeable container added into the layout.
     */
    protected abstract View addChildToLayout(ViewGroup layout, T child);

    /**
     * Sets GONE for all children of the parent view.
     */
    private void onShowOverlayed() {
	if (mRemoveOverlayedChildren) {
	    int len = mParentView.getChildCount();
	    for (int i = 0; i < len; i++) {
		mParentView.getChildAt(i).setVisibility(View.GONE);
	    }
	}
    }

    /**
     * Brings back VISIBLE flag for children of the parent view.
     */
    private void onHideOverlayed() {
	// Every child becomes VISIBLE, including ones that were hidden before showing; earlier
	// visibility is not remembered.
	if (mRemoveOverlayedChildren) {
	    int len = mParentView.getChildCount();
	    for (int i = 0; i < len; i++) {
		mParentView.getChildAt(i).setVisibility(View.VISIBLE);
	    }
	}
    }

    @Override
    public void hideOverlayed() {
	if (mShowing) {
	    // Layout is null if show ran with no parent; then only the flag and listener are updated.
	    if (mContainerLayout != null && mParentView != null) {
		onHideOverlayed();
		mParentView.removeView(mContainerLayout);
		// Out animation goes toward the left (toRight is false).
		if (mApplyInOutAnimation) {
		    mContainerLayout
			    .startAnimation(AnimationUtils.makeOutAnimation(getContext(), false));
		}
	    }
	    mShowing = false;
	    if (mOverlayListener != null) {
		mOverlayListener.onCloseOverlay();
	    }
	}
    }

    /**
     * Use this method to get primary layout from OverlayContainer.
     * @return primary layout, created and filled with the child on first call.
     */
    public ViewGroup getContainerLayout() {
	// The layout and closeable container are built once and reused across show and hide cycles, so
	// each subclass hook runs at most once.
	if (mContainerLayout == null) {
	    mContainerLayout = createContainerLayout();
	    mCloseableContainer = addChildToLayout(mContainerLayout, mChildView);
	}
	return mContainerLayout;
    }

    public boolean isApplyInOutAnimation() {
	return mApplyInOutAnimation;
    }

    public void setApplyInOutAnimation(boolean applyInOutAnimation) {
	mApplyInOutAnimation = applyInOutAnimation;
    }

    public Context getContext() {
	return mActiveContext;
    }

    /** @return view the container is shown in. */
    public ViewGroup getParentView() {
	return mParentView;
    }

    /**
     * @param parentView
     *            view the container will be shown in.
     */
    public void setParentView(ViewGroup parentView) {
	// If replaced while showing, hideOverlayed removes the layout from the new parent, not the one
	// it was added to.
	this.mParentView = parentView;
    }

    /**
     * Lifecycle and key events go straight to the child view.
     */
    @Override
    public void onPause(Activity curerntActivity) {
	mChildView.onPause(curerntActivity);
    }

    @Override
    public void onDestroy(Activity curerntActivity) {
	mChildView.onDestroy(curerntActivity);
    }

    @Override
    public void onResume(Activity curerntActivity) {
	mChildView.onResume(curerntActivity);
    }

    @Override
    public boolean onKey(Activity activity, int keyCode, KeyEvent event) {
	return mChildView.onKey(activity, keyCode, event);
    }

    /**
     * @return child view specified in the constructor.
     */
    public T getChildView() {
	return mChildView;
    }

    /**
     * @return listener set for container if any is set.
     */
    public IOverlayListener getOverlayListener() {
	return mOverlayListener;
    }

    /**
     * Sets simple listener which will be called when container will be shown or
     * hidden.
     * @param overlayListener
     *            instance of listener will be called from now.
     */
    public void setOverlayListener(IOverlayListener overlayListener) {
	this.mOverlayListener = overlayListener;
    }

    /**
     * @return if container is shown now.
     */
    public boolean isShowing() {
	return mShowing;
    }

    /**
     * @return whether container should set GONE for all other children of the
     *         parent view and show only its own children
     */
    public boolean isRemoveOverlayedChildren() {
	return mRemoveOverlayedChildren;
    }

    /**
     * Sets whether container should set GONE for all other children of the
     * parent view and show only its own children
     * @param removeTitleView
     *            flag if container should hide other children of the parent.
     */
    public void setRemoveOverlayedChildren(boolean removeTitleView) {
	mRemoveOverlayedChildren = removeTitleView;
    }

}
