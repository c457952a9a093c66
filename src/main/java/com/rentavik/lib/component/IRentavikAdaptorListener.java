package com.rentavik.lib.component;

/**
 * Callbacks an adaptor uses to report load, display, click, expand and fullscreen events. Each one
 * identifies its network by name.
 */
public interface IRentavikAdaptorListener {

    /**
     * A full screen ad will be displayed or was dismissed.
     */
    public static class FullscreenInfo {
        private final String mNetworkName;
        private final boolean mActivityBased;

        /**
         * Immutable value describing one fullscreen show or dismiss event.
         */
        public FullscreenInfo(String ntwName, boolean actBased) {
            mNetworkName = ntwName;
            mActivityBased = actBased;
        }

        /**
         * The name of network.
         */
        public String getNetworkName() {
            return mNetworkName;
        }

        /**
         * Whether the transaction will be activity based.
         */
        public boolean isActivityBased() {
            return mActivityBased;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // Used for log output only.
            return "FullscreenInfo: networkName=" + mNetworkName + ", is activity based="
                    + mActivityBased;
        }
    }

    /**
     * The regular banner logic of the given network adapter was succeeded / not succeeded.
     *
     * @param networkName name of the network
     */
    void didLoad(String networkName, boolean mIsPrecached);

    /**
     * Failure counterpart of didLoad. The flag has the same meaning as in didLoad, and reason is a
     * free-text description.
     */
    void failedToLoad(String networkName, boolean mIsPrecached, String reason);

    /**
     * Regular onShow.
     */
    void onShow(String networkName);

    /**
     * The regular onHide.
     */
    void onHide(String networkName);

    /**
     * Ad was clicked.
     */
    void adWasClicked(String networkName, boolean left);

    /**
     * Ad fullscreen was shown.
     *
     * @param info fullscreen info
     */
    void shownFullscreen(FullscreenInfo info);

    /**
     * Ad fullscreen was dismissed.
     *
     * @param info fullscreen info
     */
    void dismissedFullscreen(FullscreenInfo info);

    /**
     * Announces banner expansion.
     *
     * @param activityBased reports whenever the expansion is activity based
     */
    void onExpand(String networkName, boolean activityBased);

    /**
     * Ad banner will collapse.
     */
    void onCollapse(String networkName);
}
