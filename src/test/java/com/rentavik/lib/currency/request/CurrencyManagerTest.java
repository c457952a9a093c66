package com.rentavik.lib.currency.request;

import static com.rentavik.lib.ui.RentavikViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import adserver.CurrencyServerStub;
import adserver.StandInAdServer;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.currency.BalanceUpdateInfo;
import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.feature.currency.ICurrencyListener;
import com.rentavik.lib.feature.currency.ICurrencyManager;
import com.rentavik.lib.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CurrencyManagerTest {

    StandInAdServer server;
    CurrencyServerStub store;
    Application app;
    ICurrencyManager manager;
    /**
     * Volatile so that a value written by a listener callback is seen by the await loops polling
     * from the test thread.
     */
    volatile Map<String, BalanceUpdateInfo> updated;
    volatile Map<String, BalanceUpdateInfo> failed;

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        store = CurrencyServerStub.register(server);
        app = RuntimeEnvironment.getApplication();
        RentavikSdk.init(app);
        manager = FeatureFactory.getCurrencyFeature();
        // Existing listeners are removed first, so only the listener added below writes the
        // updated and failed fields.
        manager.removeAllCurrencyListeners();
        manager.addCurrencyListener(new ICurrencyListener() {
            public void didUpdateBalance(Map<String, BalanceUpdateInfo> data) { updated = data; }
            public void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> data) { failed = data; }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }


    @Test
    public void userIdLinksDeviceAccountThenUpdateBringsServerBalance() throws Exception {
        final String deviceId = Utils.getDeviceId(app);
        store.credit("pub", deviceId, "gold", 5);
        store.credit("pub", "user-1", "gold", 10);

        // Passing a user id merges the device account into the user account: 5 + 10 gives the
        // expected 15, and the device's gold entry is then gone from the stub.
        manager.initManager(app, "pub", "user-1");
        await(() -> manager.getBalance("gold") == 15);
        assertNull(store.balance("pub", deviceId, "gold"));
        assertEquals("user-1", manager.getUserId());

        store.credit("pub", "user-1", "gold", 3);
        // Taking 20 from 15 returns 0, so the local balance stops at zero rather than going
        // negative; the 3 credited just before is not yet seen locally.
        assertEquals(0, manager.decreaseBalance(20, "gold"));
        manager.checkForUpdate();
        await(() -> updated != null);
        // The update reports the move from the local 0 to the server's 3.
        assertEquals(0, updated.get("gold").getOldBalance());
        assertEquals(3, updated.get("gold").getBalance());
        assertEquals(1, manager.backupFileNames().length);
    }

    @Test
    public void failedRequestReachesDidFailToUpdateBalance() throws Exception {
        // Unknown publisher and no user id, so getUserId stays null.
        manager.initManager(app, "pub-unknown");
        assertNull(manager.getUserId());
        // increaseBalance returns the new local balance right away, before any server round trip.
        assertEquals(4, manager.increaseBalance(4, "gold"));
        manager.checkForUpdate();
        await(() -> failed != null);
        // The failure callback still carries the local balance of 4.
        assertEquals(4, failed.get("gold").getBalance());

        // Clearing the field makes the next await wait for a new callback; stopping the server
        // makes the second update fail as well, and updated must stay null throughout.
        failed = null;
        server.stop();
        manager.checkForUpdate();
        await(() -> failed != null);
        assertNull(updated);
    }
}
