/*
 * Drives a RentavikView with server replies whose creatives name an ad network, then checks the
 * listener events and the view tree. Each test builds a reply with serve, hands it straight to
 * AdRequestCallback, and waits on the shared event list that the recorder fills. The
 * setStandInFill flags, switched together by fill, decide whether a network loads. Tests that loop
 * over NETWORKS clear that list on each pass, and the interstitial ones make a fresh view for each
 * network. tearDown switches every flag off again so a later test starts with fill off.
 */
package com.rentavik.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.braneria.sdk.GSFullscreenActivity;
import com.braneria.sdk.GSSdkInfo;
import com.inmobi.androidsdk.IMAdRequest;
import com.jumptap.adtag.JtAdInterstitial;
import com.jumptap.adtag.JtAdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.rentavik.lib.component.networkcomponent.jumptap.JumptapActivity;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Server creatives naming a third-party network, run through the view's queue. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThirdPartyNetworksTest {

    /**
     * One row per network. The first entry is the name put before '?' in the creative's parms,
     * which is also the suffix of its listener events, such as "didLoad admob". The second is that
     * network's parameter JSON. The third is the fully qualified view class that must turn up in
     * the view tree once the banner loads.
     */
    private static final String[][] NETWORKS = {
            {"admob", "{\"pubID\":\"a1\"}", "com.google.ads.AdView"},
            {"inmobi", "{\"appId\":\"i1\"}", "com.inmobi.androidsdk.IMAdView"},
            {"jumptap", "{\"publisherId\":\"j1\"}", "com.jumptap.adtag.JtAdView"},
            {"millennial", "{\"apID\":\"m1\"}", "com.millennialmedia.android.MMAdView"},
            {"braneria", "{\"appId\":\"b1\"}", "com.braneria.sdk.GSMobileBannerAdView"},
    };

    /**
     * Built once per test in setUp and reused by every view that newView makes, so the same
     * activity hosts each replacement view.
     */
    private Activity mActivity;
    private RentavikView mView;
    /**
     * Shared by every Recorder this test makes. Because await only checks that an event is
     * present, the loops clear it before each network so an event from an earlier pass cannot
     * satisfy the wait.
     */
    private final List<String> mEvents = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() runs the activity through its start-up callbacks, so the view set as its content
        // is attached to a window.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        newView();
    }

    private void newView() {
        // Each call replaces mView, and setContentView swaps the old view out. The new recorder
        // writes to the same mEvents list.
        mView = new RentavikView(mActivity);
        mView.setPublisherId("pub_0123456789-abcdefg");
        mView.setZoneId("0123456789012345678");
        mView.setRentavikAdListener(new RentavikViewTest.Recorder(mEvents));
        mActivity.setContentView(mView);
    }

    @After
    public void tearDown() {
        // Switched off after every test so that noFillFailsAndMovesToTheNextNetwork, which never
        // turns fill on, does not inherit it.
        fill(false);
    }

    private static void fill(boolean on) {
        // Both AdRequest classes are switched, since admobUsesPlayServicesWhenDeclared expects the
        // com.google.android.gms view rather than the com.google.ads one.
        com.google.ads.AdRequest.setStandInFill(on);
        com.google.android.gms.ads.AdRequest.setStandInFill(on);
        IMAdRequest.setStandInFill(on);
        JtAdView.setStandInFill(on);
        MMRequest.setStandInFill(on);
        GSSdkInfo.setStandInFill(on);
    }

    /** Hands the server's reply with these creatives to the view's own request callback. */
    private void serve(String... creatives) {
        // Builds one custom entry per creative, with crid counting from 1 in argument order and
        // the quoted creative as parms. For example, serve("a", "b") gives
        // {"name":"custom","crid":1,"parms":"a"},{"name":"custom","crid":2,"parms":"b"} inside the
        // data array.
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < creatives.length; i++) {
            data.append(i > 0 ? "," : "").append("{\"name\":\"custom\",\"crid\":").append(i + 1)
                    .append(",\"parms\":").append(quote(creatives[i])).append('}');
        }
        // The entries are wrapped under a data key before being parsed into a ResponseBean.
        ResponseBean bean = Utils.fromJson("{\"data\":[" + data + "]}", ResponseBean.class);
        AdRequestCallback callback = new AdRequestCallback(mView);
        // Both callback stages run on the test thread, background stage first, so the creatives
        // reach the view's queue without the test sending any request.
        callback.onSuccessInBackground(bean);
        callback.onSuccessUi(bean);
    }

    private void await(String event) throws Exception {
        // Waits through RentavikViewTest.await until the recorder has logged exactly this event
        // string.
        RentavikViewTest.await(() -> mEvents.contains(event));
    }

    private static String quote(String s) {
        // Backslashes are escaped before quotes, because the other order would double the
        // backslashes just added for the quotes. For example, the text {"a":1} comes back as
        // "{\"a\":1}", ready to sit as a JSON string value.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match. isInstance lets subclasses match. Class.forName throws if the named class is not on
     * the classpath.
     */
    private static View find(View v, String className) throws ClassNotFoundException {
        if (Class.forName(className).isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachNetworkShowsItsBanner() throws Exception {
        // Fill is on for every network, and the same view takes all five replies in turn.
        fill(true);
        for (String[] n : NETWORKS) {
            mEvents.clear();
            serve(n[0] + "?" + n[1]);
            await("didLoad " + n[0]);
            View banner = find(mView, n[2]);
            assertNotNull(n[0], banner);
            assertTrue(n[0], ((ViewGroup) banner).getChildCount() > 0);
        }
    }

    @Test
    public void eachNetworkShowsItsInterstitial() throws Exception {
        fill(true);
        for (String[] n : NETWORKS) {
            mEvents.clear();
            newView(); // a view reports one fullscreen at a time
            mView.setInterstitalMode(true);
            // Only braneria gets an added adSize of interstitial; every other network takes its
            // row's parms unchanged.
            String parms = n[0].equals("braneria") ? "{\"appId\":\"b1\",\"adSize\":\"interstitial\"}" : n[1];
            serve(n[0] + "?" + parms);
            // In interstitial mode the test waits for the present event, not didLoad.
            await("present " + n[0]);
        }
        // Jumptap and Braneria show theirs in an activity of their own.
        List<String> started = new ArrayList<String>();
        Intent intent;
        // Drains, in order, every activity the application was asked to start during the loop, and
        // records each class name.
        while ((intent = shadowOf(mActivity.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent.getComponent().getClassName());
            if (JumptapActivity.class.getName().equals(intent.getComponent().getClassName())) {
                // JumptapActivity is built from the very intent that started it, so its view tree
                // can be searched for the JtAdInterstitial.
                Activity a = Robolectric.buildActivity(JumptapActivity.class, intent).setup().get();
                assertNotNull(find(a.getWindow().getDecorView(), JtAdInterstitial.class.getName()));
            }
        }
        assertTrue(started.toString(), started.contains(JumptapActivity.class.getName()));
        assertTrue(started.toString(), started.contains(GSFullscreenActivity.class.getName()));
    }

    @Test
    public void eachNetworkPrecachesItsInterstitialAndShowsItLater() throws Exception {
        fill(true);
        for (String[] n : NETWORKS) {
            mEvents.clear();
            newView();
            mView.setInterstitalMode(true);
            // With precache on, a reply should only lead to precached. The present event is
            // expected only after the later sendRequestForAd.
            mView.setPrecacheRequest(true);
            String parms = n[0].equals("braneria") ? "{\"appId\":\"b1\",\"adSize\":\"interstitial\"}" : n[1];
            serve(n[0] + "?" + parms);
            await("precached " + n[0]);
            // Checked right after precached, so a network that presents at load time fails here,
            // and the message carries the whole event list.
            assertTrue(n[0] + " " + mEvents, !mEvents.contains("present " + n[0]));
            mView.sendRequestForAd();
            await("present " + n[0]);
        }
    }

    /** Braneria sizes are matched in any case, so "300X250" gives the medium rectangle. */
    @Test
    public void braneriaTakesItsSizeInAnyCase() throws Exception {
        fill(true);
        serve("braneria?{\"appId\":\"b1\",\"adSize\":\"300X250\"}");
        // Either outcome ends the wait. A failed load then reaches the assertion with the event
        // list in its message, instead of waiting on a didLoad that never comes.
        RentavikViewTest.await(() -> mEvents.contains("didLoad braneria") || mEvents.contains("failedToLoad braneria"));
        assertNotNull(mEvents.toString(), find(mView, "com.braneria.sdk.GSMediumRectangleAdView"));
    }

    /** A server expiry of 30 days (43200 minutes) keeps a precached ad showable. */
    @Test
    public void precachedAdWithAMonthsExpiryStillShows() throws Exception {
        fill(true);
        mView.setInterstitalMode(true);
        mView.setPrecacheRequest(true);
        // Built by hand because serve cannot set expires. 43200 minutes is 30 days of 1440 minutes
        // each.
        ResponseBean bean = Utils.fromJson("{\"data\":[{\"name\":\"custom\",\"crid\":1,\"expires\":43200,\"parms\":"
                + quote("admob?{\"pubID\":\"a1\"}") + "}]}", ResponseBean.class);
        AdRequestCallback callback = new AdRequestCallback(mView);
        callback.onSuccessInBackground(bean);
        callback.onSuccessUi(bean);
        await("precached admob");
        mView.sendRequestForAd();
        // Either outcome ends the wait, and the assertion then requires present.
        RentavikViewTest.await(() -> mEvents.contains("present admob") || mEvents.contains("failedToLoad admob"));
        assertTrue(mEvents.toString(), mEvents.contains("present admob"));
    }

    /** Publisher targeting from the layout joins the client's targeting, new keys included. */
    @Test
    public void publisherTargetingReachesTheNetworkBesideClientTargeting() throws Exception {
        Map<String, String> client = new HashMap<String, String>();
        client.put("gender", "female");
        // Client targeting gives gender=female; the publisher string gives postalCode=94107 and
        // gender=male. The assertions expect the publisher's gender to win and postalCode to reach
        // the network under the key zip.
        mView.setClientTargetParams(client);
        mView.setPubTargetingParams("{\"postalCode=94107,gender=male\"}");
        fill(true);
        serve("millennial?{\"apID\":\"m1\"}");
        await("didLoad millennial");
        // Read by reflection from the loaded MMAdView's request, so these are the values that view
        // actually holds after the load.
        Map<?, ?> sent = millennialMetaValues();
        assertEquals("94107", sent.get("zip"));
        assertEquals("male", sent.get("gender"));

        mEvents.clear();
        newView(); // no client targeting at all
        // A new view with no client targeting at all; the publisher key must still arrive, here as
        // zip 10115.
        mView.setPubTargetingParams("{\"postalCode=10115\"}");
        serve("millennial?{\"apID\":\"m1\"}");
        await("didLoad millennial");
        assertEquals("10115", millennialMetaValues().get("zip"));
    }

    private Map<?, ?> millennialMetaValues() throws Exception {
        // Both fields are private, so each is opened with setAccessible. The lookup needs an
        // MMAdView in the tree, because a null from find would make request.get fail.
        Field request = MMAdView.class.getDeclaredField("mRequest");
        request.setAccessible(true);
        Field values = MMRequest.class.getDeclaredField("metaValues");
        values.setAccessible(true);
        return (Map<?, ?>) values.get(request.get(find(mView, MMAdView.class.getName())));
    }

    @Test
    public void noFillFailsAndMovesToTheNextNetwork() throws Exception {
        // Fill is never switched on in this test, so admob reports failedToLoad and the queue goes
        // on to the second creative, which fails the same way.
        serve("admob?{\"pubID\":\"a1\"}", "millennial?{\"apID\":\"m1\"}");
        await("failedToLoad millennial");
        int failed = mEvents.indexOf("failedToLoad admob");
        assertTrue(mEvents.toString(), failed >= 0);
        // The millennial attempt must be logged after admob's failure, which shows the creatives
        // are tried in order.
        assertTrue(mEvents.toString(), mEvents.indexOf("attempting millennial") > failed);
    }

    @Test
    public void admobUsesPlayServicesWhenDeclared() throws Exception {
        // Edits the package info held by the shadow package manager. It adds the gms AdActivity
        // and the com.google.android.gms.version meta-data key, so the app appears to declare Play
        // Services.
        PackageInfo info = shadowOf(mActivity.getPackageManager())
                .getInternalMutablePackageInfo(mActivity.getPackageName());
        ActivityInfo adActivity = new ActivityInfo();
        adActivity.name = "com.google.android.gms.ads.AdActivity";
        adActivity.packageName = mActivity.getPackageName();
        adActivity.applicationInfo = info.applicationInfo;
        ActivityInfo[] old = info.activities;
        // The activities array is copied one slot longer and the new entry goes at the end, so the
        // existing entries stay.
        info.activities = java.util.Arrays.copyOf(old, old.length + 1);
        info.activities[old.length] = adActivity;
        // metaData can be null when the manifest declares none, so a Bundle is created before the
        // version is put.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putInt("com.google.android.gms.version", 1);
        fill(true);
        serve("admob?{\"pubID\":\"a1\"}");
        await("didLoad admob");
        // The gms AdView must be present, and the com.google.ads AdView must not.
        assertNotNull(find(mView, "com.google.android.gms.ads.AdView"));
        assertEquals(null, find(mView, "com.google.ads.AdView"));
    }

}
