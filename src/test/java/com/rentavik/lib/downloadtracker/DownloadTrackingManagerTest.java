/*
 * Tests that the download tracker posts a confirmation for the device and stops posting once the
 * server has recorded one. The stub's down and database flags give two kinds of failure: an
 * unreachable endpoint and a reply that records nothing. Each call is followed by awaitIdle, which
 * polls the tracker's static in-progress flag until the background request has finished. Only then
 * are the stub's per-device confirmation counts and the request log checked.
 */
package com.rentavik.lib.downloadtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import adserver.DownloadTrackServerStub;
import adserver.StandInAdServer;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.feature.dtracker.IDownloadTracker;
import com.rentavik.lib.ui.RentavikViewTest;
import com.rentavik.lib.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTrackingManagerTest {

    StandInAdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the static flag clears, so every assertion sees the outcome of the request just
     * sent.
     */
    static void awaitIdle() throws Exception {
        RentavikViewTest.await(() -> !DownloadTrackingManager.sDownloadInProgress);
    }

    @Test
    public void confirmsOncePerDeviceAndRetriesAfterFailedPost() throws Exception {
        server = StandInAdServer.start();
        DownloadTrackServerStub confirm = DownloadTrackServerStub.register(server);
        // With down set, the stub fails the confirmation POST.
        confirm.down = true;
        Application app = RuntimeEnvironment.getApplication();
        RentavikSdk.init(app);
        // Waits for any request started during init before the tracker is called directly.
        awaitIdle();
        IDownloadTracker tracker = FeatureFactory.getDTrackFeature();
        tracker.sendDTRequestIfNeeded(app);
        awaitIdle();
        String deviceId = Utils.getDeviceId(app);
        assertNull(confirm.confirmations.get(deviceId));

        confirm.down = false;
        // The server is reachable but records nothing, so there is still no confirmation and the
        // next call must try again.
        confirm.database = false;
        tracker.sendDTRequestIfNeeded(app);
        awaitIdle();
        assertNull(confirm.confirmations.get(deviceId));

        confirm.database = true;
        tracker.sendDTRequestIfNeeded(app);
        awaitIdle();
        assertEquals(Integer.valueOf(1), confirm.confirmations.get(deviceId));
        // After one recorded confirmation, a further call must add no POST to this path, because
        // the device is already confirmed.
        int posts = server.requests("/scripts/ConfirmDownload.aspx").size();
        tracker.sendDTRequestIfNeeded(app);
        awaitIdle();
        assertEquals(posts, server.requests("/scripts/ConfirmDownload.aspx").size());
    }
}
