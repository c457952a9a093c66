/*
 * Plays a fullscreen video whose url arrives in the intent extras, using video params that were
 * stored for that url in RentavikFullscreenConfiguration. onCreate validates and copies those
 * params, then builds a FrameLayout holding a VideoView and a bottom toolbar. onResume sets the
 * video path, and onPrepared starts playback, seeks to any position saved in onPause, and starts
 * the skip countdown. A video that is not marked prepared also gets a loading dialog and a
 * 10-second watchdog until it prepares, fails or is cancelled. Taps reveal the toolbar, which
 * hides itself after a configured delay, and completion either hands off to an end card manager or
 * finishes the activity.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.rentavik.lib.component.networkcomponent.rentavik.AudioControlReciever;
import com.rentavik.lib.component.networkcomponent.rentavik.BackButtonBlocker;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenConfiguration;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenParams;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.text.MessageFormat;

/**
 * Fullscreen video view hosted by RentavikFullscreenActivity. It plays the url passed in the intent
 * extras under VIDEO_URL, with a bottom toolbar holding a skip button and an optional visit
 * button.
 */
public final class VideoFullscreen implements RentavikFullscreenActivity.IFullscreenView, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {
    /** The implementation id. */
    public static final Integer IMPLEMENTATION_ID = 3;

    /**
     * Distinct ids given to the toolbar, the two buttons and the video view created in code.
     */
    private static final int TOOL_BAR_ID = 1;
    private static final int SKIP_BUTTON_ID = 3;
    private static final int VISIT_BUTTON_ID = 2;
    private static final int VIDEO_VIEW_ID = 4;

    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = VideoFullscreen.class.getSimpleName();

    private VideoView mVideo;
    private RelativeLayout mToolbar;
    /**
     * True from showToolbar until its delayed hide runs; both button click handlers check it, so a
     * tap on a hidden toolbar only reveals it.
     */
    volatile boolean mIsToolbarShowing;
    /**
     * Set true in onCreate and onResume and false in onPause; the delayed hide in showToolbar acts
     * only while it is true.
     */
    volatile boolean mIsShowing;
    private FrameLayout mRoot;

    /**
     * Set only by mTimeout; once true, onPrepared, onCompletion and onError return early, so a
     * late callback does not start or report playback for an activity that is already finishing.
     */
    volatile boolean mIsTimedOut;

    Activity mActivity;
    Handler mHandler;

    private int mToolBarHeight;
    private float mScaleFactor;
    /**
     * Delay in milliseconds, passed to postDelayed in showToolbar.
     */
    private int mHideToolbarAfter;
    boolean mVisitWasClicked;
    private boolean mEndCardShown;
    /**
     * Milliseconds left before the skip button appears; null or non-positive means it shows at
     * once, and the countdown lowers it by 1000 per tick until it reaches 0.
     */
    Integer mShowSkipButtonAfter;
    private static final String BUTTON_TEXT_SKIP = "Skip ";
    private static final String BUTTON_TEXT_VISIT = " Visit Site";
    private ImageView mSkipButton;
    private ImageView mVisitButton;
    private String mUrl;
    private FullscreenParams.VideoParams mParams;
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onPrepared when
     * nonzero.
     */
    private int mPosition;
    private ProgressDialog mDialog;
    private VideoTracker mProgressWatcher;
    private TextView mWaitMessageView;
    static final String VIDEO_URL = "videoUrl";
    /**
     * The argument is whole seconds from integer division, so 5000 ms gives "You can skip this
     * video in 5 seconds".
     */
    private static final String SKIP_VIDEO_MESSAGE = "You can skip this video in {0} seconds";

    private AudioControlReciever mAudioControl;
    private Runnable mCountdownRunnable;

    private BackButtonBlocker mBackButtonBlocker;
    static final int SECOND_IN_MILLIS = 1000;

    /**
     * Whether a video is being shown fullscreen right now.
     */
    public static volatile boolean sIsShowingVideoNow;

    /**
     * Posted by watch with a 10000 ms delay and removed by stopTimeoutWatching and onResume;
     * exceptions are logged so a failing finish does not escape the handler callback.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            LOG.logDebug(TAG, "Video loading timed out! Closing video...");
            mIsTimedOut = true;

            try {
                closeLoadingDialog();
                mActivity.finish();

            } catch (Exception e) {
                LOG.logError(TAG, Log.getStackTraceString(e));
            }
        }
    };

    @Override
    public View onCreate(Bundle savedStateBundle, Activity currentActivity) {
        // If the check below fails, onCreate returns null before init, so mParams, mHandler and
        // the toolbar stay unset.
        mActivity = currentActivity;
        mRoot = new FrameLayout(currentActivity);
        mVideo = new VideoView(currentActivity);

        if (!isValidActvityState()) {
            return null;
        }

        // init() removes the params from RentavikFullscreenConfiguration, so a second lookup of the
        // same url after this point returns null.
        init();

        // Must follow init, because it uses mHandler and mParams.
        watch();

        mIsShowing = true;

        // When the params report the video as prepared, neither the dialog nor the watchdog is
        // used.
        if (!mParams.isPrepared()) {
            createLoadingDialog();
        }

        mAudioControl = new AudioControlReciever(currentActivity);
        mVideo.setId(VIDEO_VIEW_ID);
        mVideo.setKeepScreenOn(true);
        mVideo.requestFocus();
        mVideo.setOnCompletionListener(this);
        mVideo.setOnPreparedListener(this);
        mVideo.setOnErrorListener(this);
        final int fillparentVal = Utils.getFillparentValue();
        mRoot.addView(mVideo, new FrameLayout.LayoutParams(fillparentVal, fillparentVal, Gravity.CENTER));
        // Runs after the video is added, so the toolbar sits above it in the FrameLayout.
        createToolBar();
        return mRoot;
    }

        /**
         * Checks intent, extras, fullscreen params and video params in that order, and each
         * failure logs a warning and returns false. It only reads the configuration, so init can
         * look the same url up again.
         */
        private boolean isValidActvityState() {
            FullscreenParams fullscreenParams;
            FullscreenParams.VideoParams videoParams;
            final Intent intent = mActivity.getIntent();

            if (intent == null || intent.getExtras() == null) {
                LOG.logWarning(TAG, "Intent is NULL or extras are NULL");
                return false;
            }

            final String url = intent.getExtras().getString(VIDEO_URL);
                fullscreenParams = RentavikFullscreenConfiguration.getFullscreenParams(url);
                if (fullscreenParams == null) {
                    LOG.logWarning(TAG, "No fullscreen parameters for url: " + url);
                    return false;
                }

                videoParams = fullscreenParams.getVideoParams();
                if (videoParams == null) {
                    LOG.logWarning(TAG, "No video parameters for url: " + url);
                    return false;
                }

            return true;
        }

        private void init() {
            mScaleFactor = Utils.getScale(mActivity);
            // For example, a scale of 2.0 gives a toolbar 96 pixels high.
            mToolBarHeight = (int) (48.0f * mScaleFactor);
            // A main-looper handler, so every runnable posted below touches views on the UI
            // thread.
            mHandler = new Handler(mActivity.getMainLooper());
            mUrl = mActivity.getIntent().getExtras().getString(VIDEO_URL);
            mParams = RentavikFullscreenConfiguration.getFullscreenParams(mUrl).getVideoParams();
            mHideToolbarAfter = mParams.getHideToolbarAfter();
            mShowSkipButtonAfter = mParams.getShowSkipButtonAfter();
            mProgressWatcher = new VideoTracker(mVideo, mParams.getMiddleVideoCallback());
            // Safe to remove, the needed values are already kept in this class.
            RentavikFullscreenConfiguration.removeFullscreenParams(mUrl);
        }

        private void watch() {
            if (!mParams.isPrepared()) {
                LOG.logInfo(TAG, "Starting video load watchdog...");
                mHandler.postDelayed(mTimeout, 10000L);
            }
        }

    private void createLoadingDialog() {
        mDialog = new ProgressDialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        // Cancelling, for example with back, runs the listener below, which also stops the
        // watchdog and finishes the activity.
        mDialog.setCancelable(true);
        mDialog.setMessage("Loading video...");
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                stopTimeoutWatching();
                mActivity.finish();

            }
        });
        mDialog.setIndeterminate(true);
        mDialog.show();
    }

    /**
     * Uses the image from Utils, or a text bitmap if there is none. The button starts GONE, and
     * showCloseButtonDelayMessage either reveals it at once or adds the countdown text instead.
     */
    private void createSkipButton() {
        mSkipButton = new ImageView(mActivity);
        mSkipButton.setId(SKIP_BUTTON_ID);
        mSkipButton.setPadding(0, 0, 0, 0);
        BitmapDrawable skipImage = (BitmapDrawable) Utils.getSkipImage(mActivity);
        if (null == skipImage) {
            skipImage = generateDrawableWithText(BUTTON_TEXT_SKIP);
        }
        mSkipButton.setImageDrawable(skipImage);
        mSkipButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = getLayoutParameters(skipImage);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSkipButton.setLayoutParams(layoutParams);
        mSkipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View btn) {
                // The first click on a hidden toolbar only reveals it; a click while it is showing
                // finishes the activity.
                if (mIsToolbarShowing) {
                    mActivity.finish();
                } else {
                    showToolbar();
                }
            }
        });
        // Needs mToolbar to exist already, since the wait message is added to it; createToolBar
        // builds the layout first.
        showCloseButtonDelayMessage();
    }

        private void showCloseButtonDelayMessage() {
            if (null != mShowSkipButtonAfter && mShowSkipButtonAfter > 0) {
                mWaitMessageView = new TextView(mActivity);
                mWaitMessageView.setText(MessageFormat.format(
                        SKIP_VIDEO_MESSAGE, mShowSkipButtonAfter / SECOND_IN_MILLIS));
                mWaitMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // Raw pixels, not scaled by mScaleFactor.
                lParams.rightMargin = 15;
                mWaitMessageView.setLayoutParams(lParams);
                mToolbar.addView(mWaitMessageView);
            } else {
                mSkipButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * First tick comes one second after onPrepared. With 3000 ms the ticks show 2, then 1; on
         * the third tick nextValue is 0, so the message is hidden and the skip button fades in.
         * onPause removes the runnable but keeps the reduced value, so the next onPrepared resumes
         * from what is left.
         */
        private void startCountdownToAllowSkip() {
            if (null != mShowSkipButtonAfter && mShowSkipButtonAfter > 0) {
                mCountdownRunnable = new Runnable() {

                    @Override
                    public void run() {
                        Integer nextValue = mShowSkipButtonAfter - SECOND_IN_MILLIS;

                        if (nextValue > 0 && mShowSkipButtonAfter > 0) {
                            mShowSkipButtonAfter = nextValue;
                            String message = MessageFormat.format(
                                    SKIP_VIDEO_MESSAGE,
                                    mShowSkipButtonAfter  / SECOND_IN_MILLIS);
                            mWaitMessageView.setText(message);
                            mHandler.postDelayed(this, SECOND_IN_MILLIS);
                        } else {
                            mShowSkipButtonAfter = 0;
                            mWaitMessageView.setVisibility(View.GONE);
                            Animation animFadeOut = AnimationUtils.loadAnimation(
                                    mActivity.getApplicationContext(), android.R.anim.fade_out);
                            mWaitMessageView.startAnimation(animFadeOut);
                            mSkipButton.setVisibility(View.VISIBLE);
                            Animation animFadeIn = AnimationUtils.loadAnimation(
                                    mActivity.getApplicationContext(), android.R.anim.fade_in);
                            mSkipButton.startAnimation(animFadeIn);
                        }
                    }
                };
                mHandler.postDelayed(mCountdownRunnable, SECOND_IN_MILLIS);
            }
        }

        /**
         * Draws white anti-aliased text at 40 times the scale into a bitmap as wide as the
         * measured text and twice the line height. The baseline is placed at 1.5 times the line
         * height: for h = 50 the bitmap is 100 high and the text is drawn at y = 75.
         */
        private BitmapDrawable generateDrawableWithText(String text) {
            Paint paint = new Paint(); // text paint
            paint.setTextSize(40.0f * mScaleFactor);
            paint.setColor(0xFFFFFFFF);
            paint.setAntiAlias(true); // make text smooth
            paint.setTextAlign(Paint.Align.LEFT);
            int w = (int) (paint.measureText(text) + 0.5f);
            float baseline = (int) (-paint.ascent() + 0.5f);
            // Line height is the ascent above the baseline plus the descent below it, each
            // rounded.
            int h = (int) (baseline + paint.descent() + 0.5f);
            Bitmap image = Bitmap.createBitmap(w, h * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image); // create a Canvas to draw on bitmap...
            canvas.drawText(text, 0, image.getHeight() - (image.getHeight() - h) / 2, paint);
            return new BitmapDrawable(mActivity.getResources(), image);
        }

        /**
         * Height is always the toolbar height, and the width scales the image width by the same
         * factor to keep the aspect ratio: a 200x100 image with a 96-pixel toolbar gives 192x96.
         */
        private RelativeLayout.LayoutParams getLayoutParameters(BitmapDrawable image) {
        final int imageWidth = image.getBitmap().getWidth();
        final int imageHeight = image.getBitmap().getHeight();
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (imageWidth * getImageHeightFactor(imageHeight)),
                mToolBarHeight);
        return layoutParams;
    }

    private float getImageHeightFactor(float imageHeight) {
        return mToolBarHeight / imageHeight;
    }

    private void createToolBar() {
        createToolBarLayout();

        // The visit button is aligned left and the skip button right within the toolbar
        // RelativeLayout.
        if (mParams.isShowVisitButton()) {
            createVisitButton();
            mToolbar.addView(mVisitButton);
        }

        createSkipButton();
        mToolbar.addView(mSkipButton);
        mRoot.addView(mToolbar);
        mRoot.bringChildToFront(mToolbar);
    }

    @TargetApi(16)
    private void createToolBarLayout() {
        mToolbar = new RelativeLayout(mActivity);
        mToolbar.setId(TOOL_BAR_ID);
        // INVISIBLE until the first showToolbar, so it keeps its layout space while hidden.
        mToolbar.setVisibility(View.INVISIBLE);
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            mToolbar.setBackground(Utils.getToolbarImage(mActivity));
        } else {
            mToolbar.setBackgroundDrawable(Utils.getToolbarImage(mActivity));
        }
        mToolbar.setLayoutParams(new FrameLayout.LayoutParams(Utils.getFillparentValue(), mToolBarHeight, Gravity.BOTTOM));
    }

    private void createVisitButton() {
        mVisitButton = new ImageView(mActivity);
        mVisitButton.setId(VISIT_BUTTON_ID);
        mVisitButton.setAdjustViewBounds(true);
        mVisitButton.setPadding(0, 0, 0, 0);
        BitmapDrawable visitSiteImage = (BitmapDrawable) Utils.getVisitSiteImage(mActivity);
        if (null == visitSiteImage) {
            visitSiteImage = generateDrawableWithText(BUTTON_TEXT_VISIT);
        }
        mVisitButton.setImageDrawable(visitSiteImage);
        RelativeLayout.LayoutParams layoutParams = getLayoutParameters(visitSiteImage);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mVisitButton.setLayoutParams(layoutParams);
        mVisitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View btn) {
                if (mIsToolbarShowing) {
                    // The adaptor is held through a Reference; if the reference is absent or
                    // cleared, nothing is reported and mVisitWasClicked stays false.
                    Reference<RentavikVideoAdaptor> videoComponent = mParams.getVideoComponent();
                    final RentavikVideoAdaptor adaptor = videoComponent != null ? videoComponent.get() : null ;
                    if (null != adaptor) {
                        adaptor.getAdaptorListener().adWasClicked("VideoInterstitial", true);
                        // Makes onPause finish the activity and onDestroy skip the dismissal
                        // report.
                        mVisitWasClicked = true;
                    }
                } else {
                    showToolbar();
                }
            }
        });
    }

    /**
     * Fades the panel in while sliding it up from one of its own heights below, over 500 ms;
     * fillAfter keeps the end state after the animation.
     */
    private static void setPopupToolbar(ViewGroup panel) {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(animation);
        set.setDuration(500L);
        set.setFillAfter(true);
        panel.startAnimation(set);
    }

    /**
     * Reverse of setPopupToolbar: fades out while sliding down by its own height.
     */
    private static void setPullDownToolbar(ViewGroup panel) {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, +1.0f);
        set.addAnimation(animation);
        set.setDuration(500L);
        set.setFillAfter(true);
        panel.startAnimation(set);
    }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Ignored after a timeout, since the activity is already finishing.
            if (mIsTimedOut) {
                return;
            }

            LOG.logInfo(TAG, "Completed playing video file: {0}", mUrl);
            LOG.logInfo(TAG, "Sending watch-to-the-end track request...");

            VideoTracker.trackVideoEnd(mParams.getEndVideoCallback());

            // With an end card, completion hands off to the manager and the activity is not
            // finished here; mEndCardShown then stops onDestroy from reporting a dismissal.
            if (mParams.isVideoEndCard()) {
                final IEndCardListener endCardManager = mParams.getEndCardManager();

                if (endCardManager != null) {
                    mEndCardShown = true;
                    endCardManager.videoEnd();
                }
            } else {
                mActivity.finish();
}
        }

        @Override
        public boolean onTouchEvent(Activity currentActivity, MotionEvent event) {
            // Any touch reveals a hidden toolbar, and the event is always consumed.
            if (!mIsToolbarShowing) {
                showToolbar();
            }
            return true;
        }

        @TargetApi(8)
        @Override
        public void onPause(Activity currentActivity) {
            mIsShowing = false;
            // Read before stopPlayback releases the player, so onPrepared can seek back to it
            // after resume.
            mPosition = mVideo.getCurrentPosition();
            mVideo.stopPlayback();
            mProgressWatcher.pause();
            mAudioControl.unRegisterReciever();
            closeLoadingDialog();
            stopTimeoutWatching();
            if (mCountdownRunnable != null) {
                mHandler.removeCallbacks(mCountdownRunnable);
            }
            // After a visit click, leaving the screen finishes the activity instead of returning
            // to the video.
            if (mVisitWasClicked) {
                currentActivity.finish();
            }
        }

        @Override
        public void onDestroy(Activity currentActivity) {
            sIsShowingVideoNow = false;
        if (mProgressWatcher != null) {
            mProgressWatcher.cancel();
            mProgressWatcher = null;
        }
            if (mCountdownRunnable != null) {
                mHandler.removeCallbacks(mCountdownRunnable);
            }

            // A visit click is reported as a click instead of a dismissal, and a shown end card
            // reports its own dismissal, so dismissedFullscreen is skipped then.
            final Reference<RentavikVideoAdaptor> videoComponent = mParams != null ? mParams.getVideoComponent() : null;
            final RentavikVideoAdaptor adaptor = videoComponent != null ? videoComponent.get() : null;
            if (!mVisitWasClicked && !mEndCardShown && null != adaptor) {
                adaptor.getAdaptorListener().dismissedFullscreen(RentavikVideoAdaptor.FULLSCREEN_INFO);
            }
    }

        @TargetApi(8)
        @Override
        public void onResume(Activity currentActivity) {
            mIsShowing = true;
            // Removes any pending watchdog before watch reposts it, so at most one is queued.
            mHandler.removeCallbacks(mTimeout);
            watch();
            resumeOrStartWatcher();
            // Setting the path starts preparation, which leads to onPrepared; this also happens on
            // the first resume after onCreate.
            mVideo.setVideoPath(mUrl);
        }

        /**
         * For a video that is not prepared, the watcher is only resumed and middle-point tracking
         * starts in onPrepared; a prepared video starts tracking here.
         */
        private void resumeOrStartWatcher() {
        if (!mParams.isPrepared()) {
            mProgressWatcher.resume();
        } else {
            LOG.logDebug(TAG, "Starting video progress watcher on precached video...");
            mProgressWatcher.startMiddlepointTracking();
        }}

    @Override
    public boolean onKey(Activity activity, int keyCode, KeyEvent event) {
        // Returns false, so keys are left to the activity's default handling.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
            if (mIsTimedOut) {
                return;
            }
        // Optional, set through setBackButtonBlocker; blocking starts once the video is ready to
        // play.
        if (mBackButtonBlocker != null) {
            mBackButtonBlocker.startBlocking();
        }
            mVideo.start();
            mAudioControl.setMediaPlayer(mediaPlayer);
            mAudioControl.registerReciever();
            // Registered so that seeking to the saved position restarts playback in
            // onSeekComplete.
            mediaPlayer.setOnSeekCompleteListener(this);
            if (mPosition != 0) {
                mVideo.seekTo(mPosition);
            }
            stopTimeoutWatching();
            if (!mParams.isPrepared()) {
                LOG.logDebug(TAG, "Starting video progress watcher on unprecached video...");
                mProgressWatcher.startMiddlepointTracking();
            }

            adjustLayout();

            // The toolbar first appears one second after preparation, following another layout
            // pass.
            if (!mIsToolbarShowing) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayout();
                        showToolbar();
                    }

                }, 1000L);
            }
            closeLoadingDialog();
            if (null != mShowSkipButtonAfter && mShowSkipButtonAfter > 0) {
                startCountdownToAllowSkip();
            }
    }

    /**
     * Invalidates and requests layout on both the root and the toolbar, so they are redrawn at
     * their current sizes.
     */
    void adjustLayout() {
        mRoot.invalidate();
        mRoot.requestLayout();
        mToolbar.invalidate();
        mToolbar.requestLayout();
    }

    private void closeLoadingDialog() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

    /**
     * Each call posts its own hide after mHideToolbarAfter ms. If the screen is paused by then,
     * the hide is skipped and mIsToolbarShowing stays true.
     */
    private void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        setPopupToolbar(mToolbar);
        mIsToolbarShowing = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                if (mIsShowing) {
                        setPullDownToolbar(mToolbar);
                        mToolbar.setVisibility(View.INVISIBLE);
                        mIsToolbarShowing = false;
                    }
                }
            }, mHideToolbarAfter);
    }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            if (!mIsTimedOut) {
                stopTimeoutWatching();
                mProgressWatcher.cancel();
                LOG.logWarning(TAG, "Error while playing video file: {0}", mUrl);
                mActivity.finish();
            }
            return true;
        }

        private void stopTimeoutWatching() {
            // The watchdog is posted only for videos that are not prepared, so only those need
            // removal.
            if (!mParams.isPrepared()) {
                LOG.logInfo(TAG, "Video watchdog stopped.");
                mHandler.removeCallbacks(mTimeout);
            }
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            LOG.logWarning(TAG, "Info playing video file: {0}", mUrl);
            // Returning false leaves info events unhandled.
            return false;
        }

    @Override
    public ViewGroup.LayoutParams getAttachParameters() {
        // A null result supplies no layout parameters for attaching the root view.
        return null;
    }

    @Override
    public boolean showDefaultCloseButton() {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Playback restarts once the seek to the position saved in onPause finishes.
        mVideo.start();
    }

    /**
     * @return back button blocker
     */
    public BackButtonBlocker getBackButtonBlocker() {
        return mBackButtonBlocker;
    }

    /**
     * @param backButtonBlocker - instance of {@link BackButtonBlocker}
     */
    public void setBackButtonBlocker(BackButtonBlocker backButtonBlocker) {
        mBackButtonBlocker = backButtonBlocker;
    }
}
