package com.rentavik.lib.component.networkcomponent.rentavik.html;

import static com.rentavik.lib.ui.RentavikViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.ScriptCreatives;
import adserver.StandInAdServer;

import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ormma.OrmmaView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.rewards.RewardsView;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.RentavikViewTest;
import com.rentavik.lib.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Script (HTML) and MRAID ads from a RentavikView, served by the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptAdsTest.PageLoadingWebView.class)
public class ScriptAdsTest {

    /**
     * The single zone that every test registers creatives under and requests from.
     */
    static final String ZONE = "0123456789012345678";
    /**
     * Registers a ready listener. mraidBanner checks that the SDK fires the ready event into the
     * page.
     */
    static final String MRAID_PAGE = "<html><body><script>mraid.addEventListener('ready', function(){});</script></body></html>";

    /** A WebView that, like a browser, finishes loading the markup it is given (Robolectric's does not). */
    @Implements(WebView.class)
    public static class PageLoadingWebView extends ShadowWebView {
        /**
         * Static, so tests can reach the web views the SDK creates without holding references to
         * them. Cleared in setUp.
         */
        static final List<WebView> LOADED = new ArrayList<WebView>();
        static final List<String> JS = new ArrayList<String>();
        @RealObject WebView mReal;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Only http URLs count as page loads. Everything else passed to loadUrl is kept as
            // script for js() to return.
            if (url.startsWith("http")) {
                finishLoading(url);
            } else {
                JS.add(url);
            }
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            finishLoading(baseUrl);
        }

        private void finishLoading(final String url) {
            LOADED.add(mReal);
            // The callbacks are posted, so they arrive on the next looper idle, after the load
            // call has returned. getWebViewClient() is read when the runnable runs, so a client
            // set after the load still receives them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getWebViewClient().onPageStarted(mReal, url, null);
                    getWebViewClient().onPageFinished(mReal, url);
                }
            });
        }
    }

    StandInAdServer server;
    Activity activity;
    RentavikView rentavikView;
    /**
     * Each method has its own lock, since await polls the list while the listener adds to it.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        PageLoadingWebView.LOADED.clear();
        PageLoadingWebView.JS.clear();
        // A fresh server for each test, stopped in tearDown.
        server = StandInAdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new view on every call, so rentavikView always refers to the latest request.
     */
    void request(boolean interstitial) throws Exception {
        rentavikView = new RentavikView(activity);
        rentavikView.setPublisherId("pub-0123456789abcdefgh");
        rentavikView.setZoneId(ZONE);
        rentavikView.setInterstitalMode(interstitial);
        rentavikView.setRentavikAdListener(new RentavikViewTest.Recorder(events));
        activity.setContentView(rentavikView, new ViewGroup.LayoutParams(480, 100));
        // Moves the clock 11 s ahead before asking for an ad, past the view's 10 s start-up
        // throttle on requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        rentavikView.sendRequestForAd();
    }


    /**
     * Polls through RentavikViewTest.await until an event equal to name has been recorded.
     */
    void awaitEvent(final String name) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(name);
            }
        });
    }

    /**
     * Walks up the parent chain from view and stops at the first parent that is not a View, such
     * as the window root. Returns true also when view is group itself.
     */
    static boolean contains(ViewGroup group, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    /** Loads an inline MRAID banner and returns its view once the creative got the ready event. */
    MraidView mraidBanner() throws Exception {
        ScriptCreatives.addMraid(server, ZONE, MRAID_PAGE, false);
        request(false);
        awaitEvent("didLoad rentavikScript");
        // The first web view loaded in the test is the MRAID creative's.
        MraidView mraid = (MraidView) PageLoadingWebView.LOADED.get(0);
        // The creative's markup must have had the SDK's window.mraidview script added before it
        // was loaded.
        assertTrue(shadowOf(mraid).getLastLoadDataWithBaseURL().data.contains("window.mraidview"));
        assertTrue(contains(rentavikView, mraid));
        // This call also drains JS, so the caller's later js() checks see only script from its own
        // actions.
        assertTrue(js().contains("fireReadyEvent"));
        return mraid;
    }

    /** The JavaScript the SDK has run in its web views since the last call. */
    static String js() {
        // Joins with newlines, then empties the list.
        String all = String.join("\n", PageLoadingWebView.JS);
        PageLoadingWebView.JS.clear();
        return all;
    }

    @Test
    public void scriptBannerLoadsInlineHtmlAndTracksItsLinkClick() throws Exception {
        ScriptCreatives.addInline(server, ZONE, "<a href='http://127.0.0.1/landing'>Hi</a>", false);
        request(false);
        awaitEvent("didLoad rentavikScript");
        WebView web = PageLoadingWebView.LOADED.get(0);
        assertTrue(contains(rentavikView, web));
        // The inline HTML is loaded wrapped in a centred div.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<div align=\"center\"><a href"));

        // true means the SDK handles the link itself. It then reports the click, opens the landing
        // page in a browser and sends a /trackclick request containing the click id.
        assertTrue(getClient(web).shouldOverrideUrlLoading(web, "http://127.0.0.1/landing"));
        awaitEvent("clicked rentavikScript");
        Intent browser = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/landing", browser.getDataString());
        assertTrue(server.requests("/trackclick").get(0).contains("click-"));
    }

    @Test
    public void redirectBannerLoadsTheCreativePageByUrl() throws Exception {
        // The redirect creative is loaded by URL from the server's host, not as inline markup.
        ScriptCreatives.addRedirect(server, ZONE, "/content/page.html", "<b>page</b>", false);
        request(false);
        awaitEvent("didLoad rentavikScript");
        WebView web = PageLoadingWebView.LOADED.get(0);
        assertEquals("http://127.0.0.1/content/page.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(contains(rentavikView, web));
    }

    static android.webkit.WebViewClient getClient(WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    /**
     * Peeks until an activity start is queued, then takes it, so the next call waits for a new
     * one.
     */
    Intent awaitStartedActivity() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * An interstitial web view is added to the window's decor view, not to rentavikView. Only an
     * ACTION_DOWN back key is sent before the test waits for the dismiss event.
     */
    @Test
    public void scriptInterstitialIsShownOverTheWindowAndClosedWithBack() throws Exception {
        ScriptCreatives.addInline(server, ZONE, "<b>Full</b>", true);
        request(true);
        awaitEvent("present rentavikScript");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        WebView web = PageLoadingWebView.LOADED.get(0);
        assertTrue(contains(decor, web));
        assertFalse(contains(rentavikView, web));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitEvent("dismiss rentavikScript");
        assertFalse(contains(decor, web));
    }

    @Test
    public void ormmaAndRewardsCreativesGetTheirOwnWebViews() throws Exception {
        StandInAdServer.Creative ormma = ScriptCreatives.addInline(server, ZONE, "<b>ormma</b>", false);
        // The test pairs this adType extra, a 320x50 size with extendedProperty 0x400, with an
        // OrmmaView.
        ormma.extra.put("adType", new JSONObject().put("width", 320).put("height", 50).put("extendedProperty", 0x400));
        request(false);
        awaitEvent("didLoad rentavikScript");
        assertTrue(PageLoadingWebView.LOADED.get(0) instanceof OrmmaView);

        // The second request swaps in a creative with dataType 0x10. Events are cleared so
        // awaitEvent waits for the new didLoad, and the clock again moves 11 s ahead before the
        // request.
        server.clearCreatives(ZONE);
        ScriptCreatives.addInline(server, ZONE, "<b>offers</b>", false).dataType = 0x10;
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        rentavikView.sendRequestForAd();
        awaitEvent("didLoad rentavikScript");
        // Index 1 is the second web view loaded in this test.
        assertTrue(PageLoadingWebView.LOADED.get(1) instanceof RewardsView);
    }

    @Test
    public void mraidInterstitialTakesOrientationAndClosesFromJs() throws Exception {
        ScriptCreatives.addMraid(server, ZONE, MRAID_PAGE, true);
        request(true);
        awaitEvent("present rentavikScript");
        MraidView mraid = (MraidView) PageLoadingWebView.LOADED.get(0);
        // The placement type is sent to the creative's script as 'interstitial'.
        assertTrue(js().contains("placementType: 'interstitial'"));
        // With forceOrientation "landscape" the host activity is asked for
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE once the looper runs.
        mraid.changeOrientationProperiesInLive("{\"allowOrientationChange\":false,\"forceOrientation\":\"landscape\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        mraid.close();
        awaitEvent("dismiss rentavikScript");
        assertFalse(contains((ViewGroup) activity.getWindow().getDecorView(), mraid));
    }

    @Test
    public void mraidExpandThenCloseFromJs() throws Exception {
        MraidView mraid = mraidBanner();
        // A null URL with width and height of -1 moves this same view into an overlay. The view
        // leaves rentavikView until close puts it back.
        mraid.expand(null, "{\"width\":-1,\"height\":-1,\"useCustomClose\":false,"
                + "\"allowOrientationChange\":true,\"forceOrientation\":\"none\"}");
        // Expanding completes within one second of looper time. The creative is then told
        // 'expanded' and the listener receives "expand".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(js().contains("state:'expanded'"));
        assertTrue(events.contains("expand"));
        assertTrue(mraid.getOpenedOverlay().isShowing());
        assertFalse(contains(rentavikView, mraid));

        mraid.close();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing sends the creative 'default' and the listener "collapse", and the view is back
        // inside rentavikView.
        assertTrue(js().contains("state:'default'"));
        assertTrue(events.contains("collapse"));
        assertTrue(contains(rentavikView, mraid));
    }

    @Test
    public void mraidResizeFromJs() throws Exception {
        MraidView mraid = mraidBanner();
        // Resizing to 200x120 opens an overlay in which the view's parent is given the scaled
        // width.
        mraid.resize("{\"width\":200,\"height\":120,\"offsetX\":0,\"offsetY\":0,"
                + "\"customClosePosition\":\"top-left\",\"allowOffscreen\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js().contains("state:'resized'"));
        assertTrue(mraid.getOpenedOverlay().isShowing());
        // If the view has no View parent, -1 is compared, so the assertion fails.
        assertEquals((int) Utils.scale(200), mraid.getParent() instanceof View
                ? ((View) mraid.getParent()).getLayoutParams().width : -1);
    }

    @Test
    public void mraidOpenIsTrackedAsAClickAndOpensTheUrl() throws Exception {
        MraidView mraid = mraidBanner();
        // Opening a URL is reported as a click and launches an ACTION_VIEW activity for that URL.
        mraid.open("http://127.0.0.1/offer");
        awaitEvent("clicked rentavikScript");
        Intent browser = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/offer", browser.getDataString());
    }

    @Test
    public void mraidPlayVideoOpensTheVideoPlayer() throws Exception {
        MraidView mraid = mraidBanner();
        // The clip URL is passed to RentavikFullscreenActivity in its "videoUrl" extra.
        mraid.playVideo("http://127.0.0.1/content/clip.mp4");
        Intent player = awaitStartedActivity();
        assertEquals(RentavikFullscreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1/content/clip.mp4", player.getStringExtra("videoUrl"));
    }

    @Test
    public void mraidCreateCalendarEventOpensTheCalendar() throws Exception {
        MraidView mraid = mraidBanner();
        // Only the description is checked on the launched intent.
        mraid.createCalendarEvent("{\"description\":\"Sale\",\"start\":\"2030-01-02T10:00:00+00:00\"}");
        Intent calendar = awaitStartedActivity();
        assertEquals("Sale", calendar.getStringExtra("description"));
    }

    @Test
    public void malformedMraidCallFiresTheErrorEvent() throws Exception {
        MraidView mraid = mraidBanner();
        // The argument is not valid JSON. The creative receives fireErrorEvent naming
        // 'createCalendarEvent'.
        mraid.createCalendarEvent("{description: oops");
        shadowOf(Looper.getMainLooper()).idle();
        String js = js();
        assertTrue(js.contains("mraidview.fireErrorEvent("));
        assertTrue(js.contains("'createCalendarEvent'"));
    }

    @Test
    public void mraidStorePictureSavesItAfterTheUserAgrees() throws Exception {
        // Makes Utils report that external storage is writable. It is cleared to null at the end
        // of the test.
        Utils.setCanWriteToSdCard(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        MraidView mraid = mraidBanner();
        mraid.storePicture("http://127.0.0.1" + ScriptCreatives.PICTURE_PATH);
        shadowOf(Looper.getMainLooper()).idle();
        // The picture is only saved after the positive button of the confirmation dialog is
        // pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File dir = new File(Environment.getExternalStorageDirectory(), "customAssets");
        // The first broadcast is the media-scanner request for the saved file. The file must be a
        // non-empty .png in customAssets on external storage.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty();
            }
        });
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(dir, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(saved.length() > 0);
        Utils.setCanWriteToSdCard(null);
    }

}
