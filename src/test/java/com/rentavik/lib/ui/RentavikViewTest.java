package com.rentavik.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adserver.StandInAdServer;

import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.service.HostsProviderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RentavikViewTest {

    /**
     * Publisher and zone are shared by every test here; AdExample reuses the publisher.
     */
    static final String PUBLISHER = "pub-0123456789abcdefgh";
    static final String ZONE = "0123456789012345678";

    StandInAdServer server;
    Activity activity;
    /**
     * Synchronized because Recorder callbacks may add to the list while the test thread reads it.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A RentavikView in the activity's layout, its callbacks recorded in {@link #events}. */
    RentavikView newView(boolean interstitial) {
        RentavikView view = new RentavikView(activity);
        view.setPublisherId(PUBLISHER);
        view.setZoneId(ZONE);
        view.setInterstitalMode(interstitial);
        view.setRentavikAdListener(new Recorder(events));
        // Each call replaces the activity's content view, so only the newest view is attached.
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 100));
        // Requests are throttled to one per 10 s of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return view;
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds, each of which idles the main looper, checks the condition, then waits
        // 25 ms of real time and advances Robolectric's uptime clock by 25 ms. That gives roughly
        // 10 s for background threads and lets delayed main-looper tasks become due.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
            SystemClock.sleep(25);
        }
        // Reached only after all 400 rounds, about 10 s, pass without the condition holding.
        throw new AssertionError("condition not met " );
    }

    /**
     * Matches a whole recorded string exactly, for example didLoad rentavikImage.
     */
    Callable<Boolean> event(final String name) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(name);
            }
        };
    }

    /**
     * True once the server has logged at least one request to the path.
     */
    Callable<Boolean> requested(final String path) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(path).isEmpty();
            }
        };
    }

    /**
     * Depth-first search in child order that returns the view itself if it is an ImageView,
     * otherwise the first ImageView below it, or null if there is none.
     */
    static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void initFetchesConfigurationAndHostLists() throws Exception {
        // These two settings are then expected in UriConstants' primary host and in the string
        // Constants.GLOBAL_ADAPTOR_TIMEOUT.
        server.setConfiguration("primaryhost", "localhost");
        server.setConfiguration("globalAdaptorTimeout", "30000");
        newView(false);
        await(requested("/config"));
        assertTrue(server.requests("/config").get(0).contains(PUBLISHER));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "localhost".equals(UriConstants.getInstance().getPrimaryHost())
                        && "30000".equals(Constants.GLOBAL_ADAPTOR_TIMEOUT);
            }
        });
        // The returned list is ignored; after this call the test waits for a /serverlist request
        // and then for the ad provider's level-two hosts to include 127.0.0.1.
        HostsProviderManager.getAdProvider().getLevelTwoHosts();
        await(requested("/serverlist"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HostsProviderManager.getAdProvider().getLevelTwoHosts().contains("127.0.0.1");
            }
        });
    }

    @Test
    public void imageBannerIsShownShowTrackedAndClickTracked() throws Exception {
        server.addImageCreative(ZONE, 320, 50, false);
        RentavikView view = newView(false);
        view.sendRequestForAd();
        await(event("didLoad rentavikImage"));
        ImageView image = findImage(view);
        assertNotNull(image);
        // The bitmap width of 320 matches the creative added above.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        await(requested("/trackshow"));
        assertTrue(server.requests("/trackshow").get(0).contains("show-"));
        await(requested("/pixel/show"));

        // Touches go to the image's parent; a down at 0 ms and an up at 10 ms at (5, 5) make a
        // tap.
        View wrapper = (View) image.getParent();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        await(event("clicked rentavikImage"));
        await(requested("/trackclick"));
        assertTrue(server.requests("/trackclick").get(0).contains("click-"));
        // Polls until the activity has started an intent, which must be ACTION_VIEW for the
        // landing URL.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/landing", browser.getDataString());
    }

    @Test
    public void imageInterstitialIsShownAndClosed() throws Exception {
        server.addImageCreative(ZONE, 300, 250, true);
        RentavikView view = newView(true);
        view.sendRequestForAd();
        await(event("present rentavikImage"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searched from the decor view, so the whole window is covered and not only the
        // RentavikView.
        ImageView image = findImage(decor);
        assertNotNull(image);
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(event("dismiss rentavikImage"));
    }

    @Test
    public void noConnectionReportsFailure() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the failure is reported without any /ad
        // request reaching the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.addImageCreative(ZONE, 320, 50, false);
        newView(false).sendRequestForAd();
        await(event("failedToDisplayAds"));
        assertTrue(server.requests("/ad").isEmpty());
    }

    @Test
    public void emptyAdReplyReportsFailure() throws Exception {
        // With no creative the server's reply is empty, and exactly one /ad request is made.
        newView(false).sendRequestForAd();
        await(event("failedToDisplayAds"));
        assertEquals(1, server.requests("/ad").size());
    }

    @Test
    public void requestAfterAThrottledPrecacheIsShown() throws Exception {
        server.addImageCreative(ZONE, 320, 50, false);
        RentavikView view = newView(false);
        view.sendRequestForAd();
        await(event("didLoad rentavikImage"));
        // The precache comes right after a load, inside the 10 s throttle, so it is reported as
        // throttled.
        view.precacheAd();
        await(event("throttled"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Clearing drops the earlier didLoad, so the await below needs a new load after the clock
        // has moved 11 s on; the finished request must not report the throttled precache.
        events.clear();
        view.sendRequestForAd();
        await(event("finish"));
        assertFalse(events.toString(), events.contains("precached rentavikImage"));
        await(event("didLoad rentavikImage"));
    }

    @Test
    public void throttledRequestArmsNoLoadTimeout() throws Exception {
        server.addImageCreative(ZONE, 320, 50, false);
        RentavikView view = newView(false);
        view.sendRequestForAd();
        await(event("didLoad rentavikImage"));
        // This request has a 2000 ms timeout and is throttled; moving 3 s on must bring no failure
        // callback, and the last error must stay THROTTLE.
        view.sendRequestForAd(2000);
        await(event("throttled"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(events.toString(), events.contains("failedToDisplayAds"));
        assertEquals(LastRentavikError.THROTTLE, view.getLastError());
    }

    @Test
    public void expiredLoadTimeoutIsTheLastError() throws Exception {
        // The latch holds the /ad reply for up to 10 s, so the request is still open when the
        // clock moves 3 s past the 2000 ms timeout. Releasing it afterwards lets the empty reply
        // arrive, and the last error must still be REQUEST_TIMED_OUT.
        final CountDownLatch answer = new CountDownLatch(1);
        server.setResponder("/ad", new StandInAdServer.Responder() {
            @Override
            public String respond(String body) throws Exception {
                answer.await(10, TimeUnit.SECONDS);
                return "{}";
            }
        });
        RentavikView view = newView(false);
        view.sendRequestForAd(2000);
        await(requested("/ad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answer.countDown();
        await(event("failedToDisplayAds"));
        assertEquals(LastRentavikError.REQUEST_TIMED_OUT, view.getLastError());
    }

    @Test
    public void codeBuiltViewsAreDistinctAndSizeChangesReportOldThenNew() throws Exception {
        // Two views built in code on the same activity must not be equal.
        assertFalse(new RentavikView(activity).equals(new RentavikView(activity)));
        newView(false);
        // Attaching at 480x100 reports a change from 0x0 to the layout size.
        await(event("size 0x0 -> 480x100"));
    }

    /** Records the listener's callbacks. */
    public static final class Recorder implements IRentavikAdListener {
        final List<String> events;

        public Recorder(List<String> events) {
            this.events = events;
        }

        public void adNetworkDismissFullScreen(String adNetwork) { events.add("dismiss " + adNetwork); }
        public void adNetworkPresentFullScreen(String adNetwork) { events.add("present " + adNetwork); }
        public void adNetworkWasClicked(String adNetwork) { events.add("clicked " + adNetwork); }
        public void failedToLoad(String adNetwork) { events.add("failedToLoad " + adNetwork); }
        public void requestThrottled(int seconds) { events.add("throttled"); }
        public void attemptingToLoad(String adNetwork) { events.add("attempting " + adNetwork); }
        public void startRequestToServer() { events.add("start"); }
        public void finishRequestToServer() { events.add("finish"); }
        public void failedToDisplayAds() { events.add("failedToDisplayAds"); }
        public void didLoad(String adNetwork, boolean userInitiated) { events.add("didLoad " + adNetwork); }
        public void didPrecacheAd(String adNetwork) { events.add("precached " + adNetwork); }
        public void onCollapse() { events.add("collapse"); }
        public void onExpand(boolean fullScreen) { events.add("expand"); }
        public void onHide() { events.add("hide"); }
        public void onShow() { }
        /**
         * Formats a change as size WxH -> WxH, for example size 0x0 -> 480x100.
         */
        public void viewDidChangeSize(AdSize oldSize, AdSize newSize) {
            events.add("size " + oldSize.getWidth() + "x" + oldSize.getHeight() + " -> " + newSize.getWidth() + "x"
                    + newSize.getHeight());
        }
    }
}
