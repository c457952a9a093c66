package com.rentavik.lib.component.networkcomponent.rentavik;

import com.rentavik.lib.component.networkcomponent.rentavik.video.RentavikVideoAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.video.IEndCardListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Class for holding parameters which are related to determine fullscreen view showing bahavior.
 * At the moment it stores only video parameters.
 *
 */
public class FullscreenParams {

    /**
     * Created lazily by getVideoParams, which is the only way to obtain a VideoParams instance.
     */
    private VideoParams mVideoParams;

    /**
     * Always returns the same instance once it has been created, so settings made through it
     * persist on this FullscreenParams.
     */
    public VideoParams getVideoParams() {
        if (mVideoParams == null) {
            mVideoParams = new VideoParams();
        }
        return mVideoParams;
    }

    /**
     * Class for holding information which is related to video mechanism.
     *
     */
    public static final class VideoParams {

        /**
         * 10000 ms, that is 10 seconds.
         */
        public static final int TIMEOUT_TO_LOAD = 10000; // ms.

        /**
         * In density-independent pixels. It must be scaled by screen density before being used as
         * a pixel size.
         */
        public static final int TOOLBAR_HEIGHT = 48; // dp.

        /**
         * Flag which reflects if the video is prepared.
         */
        private boolean mIsPrepared;

        /**
         * Flag which sets up should the visit button be shown or not.
         */
        private boolean mShowVisitButton;

        /**
         * Flag which reflects if the video end-card is used (expanded) or not.
         */
        private boolean mIsVideoEndCard;

        private IEndCardListener mEndCardManager;

        /**
         * Time in millis. After this time toolbar will be hided.
         */
        private int mHideToolbarAfter;

        /**
         * Time in millis. After this time skip button will be shown.
         */
        private int mShowSkipButtonAfter;

        /**
         * Video manager component.
         */
        private Reference<RentavikVideoAdaptor> mVideoComponent;

        /**
         * Callbacks for sending them at middle video time.
         */
        private String[] mMiddleVideoCallback;

        /**
         * Callbacks for sending them at the and of video.
         */
        private String[] mEndVideoCallback;

        /**
         * Defaults: the toolbar hides after 7000 ms and the skip button appears after 4000 ms, so
         * skip becomes available while the toolbar is still visible.
         */
        private VideoParams() {
            mHideToolbarAfter = 7 * 1000;
            mShowSkipButtonAfter = 4 * 1000;
            mShowVisitButton = true;
            mIsVideoEndCard = false;
        }

        public int getHideToolbarAfter() {
            return mHideToolbarAfter;
        }

        /**
         * Null leaves the current value, which is the 7000 ms default unless changed.
         */
        public void setHideToolbarAfter(Integer hideToolbarAfter) {
            if (hideToolbarAfter != null) {
                this.mHideToolbarAfter = hideToolbarAfter;
            }
        }

        public int getShowSkipButtonAfter() {
            return mShowSkipButtonAfter;
        }

        /**
         * Null leaves the current value, which is the 4000 ms default unless changed.
         */
        public void setShowSkipButtonAfter(Integer showSkipButtonAfter) {
            if (showSkipButtonAfter != null) {
                this.mShowSkipButtonAfter = showSkipButtonAfter;
            }
        }

        /**
         * Only a weak reference is stored, so these params do not keep the adaptor alive.
         * getVideoComponent().get() may return null once the adaptor has been collected.
         */
        public void setVideoComponent(WeakReference<RentavikVideoAdaptor> videoComponent) {
            this.mVideoComponent = videoComponent;
        }

        public Reference<RentavikVideoAdaptor> getVideoComponent() {
            return mVideoComponent;
        }

        public boolean isPrepared() {
            return mIsPrepared;
        }

        public void setIsPrepared(boolean isPrepared) {
            this.mIsPrepared = isPrepared;
        }

        public String[] getMiddleVideoCallback() {
            return mMiddleVideoCallback;
        }

        /**
         * The array is stored as passed, not copied.
         */
        public void setMiddleVideoCallback(String[] middleVideoCallback) {
            this.mMiddleVideoCallback = middleVideoCallback;
        }

        public String[] getEndVideoCallback() {
            return mEndVideoCallback;
        }

        public void setEndVideoCallback(String[] endVideoCallback) {
            this.mEndVideoCallback = endVideoCallback;
        }

        public boolean isShowVisitButton() {
            return mShowVisitButton;
        }

        public void setShowVisitButton(boolean showVisitButton) {
            this.mShowVisitButton = showVisitButton;
        }

        public void setIsVideoEndCard(boolean isVideoEndCard) {
            this.mIsVideoEndCard = isVideoEndCard;
        }

        public boolean isVideoEndCard() {
            return mIsVideoEndCard;
        }

        public void setEndCardManager(IEndCardListener endCardManager) {
            this.mEndCardManager = endCardManager;
        }

        public IEndCardListener getEndCardManager() {
            return mEndCardManager;
        }

    }

}
