package com.rentavik.lib.component.networkcomponent.rentavik.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.RentavikViewTest;

import adserver.StandInAdServer;
import adserver.VideoCreatives;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's own video interstitial, requested by a RentavikView from the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoInterstitialTest {

    /**
     * One zone for each test, since the server and its creatives last for the whole class.
     */
    private static final String ZONE_VIDEO = "6000000000000000001";
    private static final String ZONE_PRECACHE = "6000000000000000002";
    private static final String ZONE_MISSING = "6000000000000000003";
    private static final String ZONE_UNDECLARED = "6000000000000000004";
    private static final String ZONE_PAUSED = "6000000000000000005";
    private static StandInAdServer sServer;
    /**
     * Copy-on-write, so it can be read while the listener appends to it.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<String>();
    private Activity mHost;
    private RentavikView mView;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInAdServer.start();
        // Makes the clip available on the server for every test.
        VideoCreatives.serveClip(sServer);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        // No player is on screen (a test elsewhere may have left its launch unfinished).
        VideoFullscreen.sIsShowingVideoNow = false;
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new RentavikView(mHost);
        mView.setPublisherId("videoPublisher00000001");
        mView.setRentavikAdListener(new RentavikViewTest.Recorder(mEvents));
        mHost.setContentView(mView);
        // The view throttles requests during its first 10 s (measured from boot).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @After
    public void tearDown() {
        // Destroying the view ends its work before the next test builds a new host.
        mView.destroy();
    }

    /**
     * Checks the condition, then asserts that 10 s of wall time have not passed, idles the main
     * looper and sleeps 20 ms. With the looper paused, posted work only runs during these idles.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out; events " + mEvents, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitRequest(final String path) throws Exception {
        await(() -> !sServer.requests(path).isEmpty());
    }

    private Intent awaitLaunch() throws Exception {
        // Also stops on "failedToDisplayAds", so a failed launch ends the wait at once. The null
        // intent then fails the check with the recorded events.
        await(() -> shadowOf(mHost.getApplication()).peekNextStartedActivity() != null
                || mEvents.contains("failedToDisplayAds"));
        Intent intent = shadowOf(mHost.getApplication()).getNextStartedActivity();
        assertNotNull(mEvents.toString(), intent);
        return intent;
    }

    /**
     * Depth-first search that returns the first match in child order, including v itself, or null
     * if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void videoPlaysWithTrackingThenEndCardAndCloses() throws Exception {
        StandInAdServer.Creative creative = VideoCreatives.addVideoCreative(
                sServer, ZONE_VIDEO, VideoCreatives.CLIP_PATH, "<div>Thanks for watching</div>");
        mView.setZoneId(ZONE_VIDEO);
        mView.sendRequestForAd();
        Intent intent = awaitLaunch();
        assertEquals(RentavikFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        await(() -> sServer.requests("/pixel/show").contains("crid=" + creative.crid));
        assertTrue(mEvents.toString(), mEvents.contains("present rentavikVideo"));

        // Robolectric only records the start, so the player activity is built from the captured
        // intent.
        ActivityController<RentavikFullscreenActivity> player =
                Robolectric.buildActivity(RentavikFullscreenActivity.class, intent).setup();
        VideoView video = find(player.get().getWindow().getDecorView(), VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://127.0.0.1" + VideoCreatives.CLIP_PATH, shadow.getVideoPath());
        // The player prepares the clip, plays past its middle, then completes it.
        MediaPlayer mediaPlayer = new MediaPlayer();
        // With a 2000 ms duration, seeking to 1000 ms reaches the midpoint. One second of looper
        // time later the middle pixel is sent, but the end pixel is not.
        shadow.setDuration(2000);
        shadow.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        video.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitRequest("/pixel/" + ZONE_VIDEO + "/middle");
        assertTrue(sServer.requests("/pixel/" + ZONE_VIDEO + "/end").isEmpty());
        // Completion sends the end pixel and finishes the player.
        shadow.getOnCompletionListener().onCompletion(mediaPlayer);
        awaitRequest("/pixel/" + ZONE_VIDEO + "/end");

        // The MRAID end card covers the host and the player closes.
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        MraidView endCard = find(mHost.getWindow().getDecorView(), MraidView.class);
        assertNotNull(endCard);
        shadowOf(Looper.getMainLooper()).idle();
        // The end card is still up, so the video must not be reported as dismissed yet.
        assertFalse(mEvents.toString(), mEvents.contains("dismiss rentavikVideo"));

        // The close button is the container's last child and becomes visible after 2 s. Clicking
        // it removes the end card and reports exactly one dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CloseableContainer<?> container = find(mHost.getWindow().getDecorView(), CloseableContainer.class);
        View close = container.getChildAt(container.getChildCount() - 1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(mHost.getWindow().getDecorView(), MraidView.class));
        assertEquals(mEvents.toString(), 1, mEvents.stream().filter(e -> e.equals("dismiss rentavikVideo")).count());
    }

    @Test
    public void precachedVideoPlaysFromTheCache() throws Exception {
        String url = "http://127.0.0.1/content/precache.mp4";
        // Serves the clip's bytes under a separate path, so this cache entry belongs to this test
        // alone.
        sServer.putContent("/content/precache.mp4", Files.readAllBytes(Paths.get(VideoCreatives.CLIP_FILE)));
        VideoCreatives.addVideoCreative(sServer, ZONE_PRECACHE, "/content/precache.mp4", null);
        mView.setZoneId(ZONE_PRECACHE);
        // The first precache starts the download; the creative can be precached once the file is in the cache.
        mView.precacheAd();
        // hasFileInCache returns the cached file's path once the download has finished.
        await(() -> VideoCache.getInstance() != null && VideoCache.getInstance().hasFileInCache(url, url) != null);
        await(() -> mEvents.contains("failedToDisplayAds"));
        // Moves past the 10 s request throttle before the second precache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        mView.precacheAd();
        await(() -> mEvents.contains("precached rentavikVideo"));
        // Precaching alone must not launch the player.
        assertEquals(null, shadowOf(mHost.getApplication()).peekNextStartedActivity());

        mView.sendRequestForAd();
        Intent intent = awaitLaunch();
        String path = VideoCache.getInstance().hasFileInCache(url, url);
        // The launch intent carries the local cached path, not the http URL.
        assertEquals(path, intent.getStringExtra("videoUrl"));
        ActivityController<RentavikFullscreenActivity> player =
                Robolectric.buildActivity(RentavikFullscreenActivity.class, intent).setup();
        ShadowVideoView shadow = shadowOf(find(player.get().getWindow().getDecorView(), VideoView.class));
        assertEquals(path, shadow.getVideoPath());
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.toString(), mEvents.contains("dismiss rentavikVideo"));
    }

    @Test
    public void missingVideoFails() throws Exception {
        VideoCreatives.addVideoCreative(sServer, ZONE_MISSING, "/content/missing.mp4", null);
        mView.setZoneId(ZONE_MISSING);
        // Precaching: the download answers 404, so nothing is cached and precaching keeps failing.
        mView.precacheAd();
        awaitRequest("/content/missing.mp4");
        await(() -> mEvents.contains("failedToDisplayAds"));
        mEvents.clear();
        // Moves past the request throttle before each later request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        mView.precacheAd();
        await(() -> mEvents.contains("failedToDisplayAds"));
        assertFalse(mEvents.toString(), mEvents.contains("precached rentavikVideo"));

        // Playing: the player reports an error, the activity closes without tracking the video.
        mEvents.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        mView.sendRequestForAd();
        Intent intent = awaitLaunch();
        ActivityController<RentavikFullscreenActivity> player =
                Robolectric.buildActivity(RentavikFullscreenActivity.class, intent).setup();
        ShadowVideoView shadow = shadowOf(find(player.get().getWindow().getDecorView(), VideoView.class));
        // A player error finishes the activity. The video is reported as dismissed and no end
        // pixel is sent.
        shadow.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.toString(), mEvents.contains("dismiss rentavikVideo"));
        assertTrue(sServer.requests("/pixel/" + ZONE_MISSING + "/end").isEmpty());
    }

    @Test
    public void loadWatchdogWaitsOutAPauseAndRestartsOnResume() throws Exception {
        VideoCreatives.addVideoCreative(sServer, ZONE_PAUSED, VideoCreatives.CLIP_PATH, null);
        mView.setZoneId(ZONE_PAUSED);
        mView.sendRequestForAd();
        ActivityController<RentavikFullscreenActivity> player =
                Robolectric.buildActivity(RentavikFullscreenActivity.class, awaitLaunch()).setup();
        // The user leaves while the clip still loads and stays away past the 10 s watchdog.
        player.pause();
        // While paused, 11 s of looper time pass without the load watchdog finishing the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(player.get().isFinishing());
        // Back again, the clip loads anew and gets the full 10 s.
        player.resume();
        // After resume the watchdog counts from zero: the player is still open 9 s later and
        // finishing 2 s after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(player.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
    }

    @Test
    public void undeclaredPlayerActivityFailsInsteadOfShowing() throws Exception {
        // Makes starting an undeclared activity fail, then removes the player activity from the
        // package manager. The request must then fail to load rather than present.
        shadowOf(mHost.getApplication()).checkActivities(true);
        shadowOf(mHost.getPackageManager()).removeActivity(new ComponentName(mHost, RentavikFullscreenActivity.class));
        VideoCreatives.addVideoCreative(sServer, ZONE_UNDECLARED, VideoCreatives.CLIP_PATH, null);
        mView.setZoneId(ZONE_UNDECLARED);
        mView.sendRequestForAd();
        await(() -> mEvents.contains("failedToDisplayAds"));
        assertTrue(mEvents.toString(), mEvents.contains("failedToLoad rentavikVideo"));
        assertFalse(mEvents.toString(), mEvents.contains("present rentavikVideo"));
        // The showing flag is left false after the failed launch.
        assertFalse(VideoFullscreen.sIsShowingVideoNow);
    }

}
