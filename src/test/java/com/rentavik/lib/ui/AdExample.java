package com.rentavik.lib.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adserver.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * README example: an Activity with a banner RentavikView and an interstitial RentavikView against the stand-in ad
 * server; prints the listener's callbacks. Run: mvn -B test -Dtest=AdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() throws Exception {
        StandInAdServer server = StandInAdServer.start();
        try {
            // One creative per zone: 320x50 for the banner and 300x250 for the interstitial, with
            // the final flag false for the banner and true for the interstitial.
            server.addImageCreative("1000000000000000001", 320, 50, false);
            server.addImageCreative("1000000000000000002", 300, 250, true);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout layout = new LinearLayout(activity);
            activity.setContentView(layout);
            // synchronizedList passes add on to this overridden method, so every callback the
            // Recorders add is printed as well as stored.
            final List<String> events = Collections.synchronizedList(new ArrayList<String>() {
                @Override
                public boolean add(String event) {
                    System.out.println("listener: " + event);
                    return super.add(event);
                }
            });
            RentavikView banner = new RentavikView(activity);
            banner.setPublisherId(RentavikViewTest.PUBLISHER);
            banner.setZoneId("1000000000000000001");
            banner.setRentavikAdListener(new RentavikViewTest.Recorder(events));
            layout.addView(banner, new ViewGroup.LayoutParams(480, 100));
            RentavikView interstitial = new RentavikView(activity);
            interstitial.setPublisherId(RentavikViewTest.PUBLISHER);
            interstitial.setZoneId("1000000000000000002");
            interstitial.setInterstitalMode(true);
            interstitial.setRentavikAdListener(new RentavikViewTest.Recorder(events));
            // The interstitial view only takes a 1x1 slot in the layout.
            layout.addView(interstitial, new ViewGroup.LayoutParams(1, 1));
            // Moves the main looper's clock 11 s forward, past the 10 s request throttle noted in
            // RentavikViewTest.newView.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            banner.sendRequestForAd();
            RentavikViewTest.await(contains(events, "didLoad rentavikImage"));
            interstitial.sendRequestForAd();
            RentavikViewTest.await(contains(events, "present rentavikImage"));
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // A back-key down and up on the decor view closes the interstitial, which is awaited
            // as the dismiss event.
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            RentavikViewTest.await(contains(events, "dismiss rentavikImage"));
            // Prints the number of /trackshow requests logged by the server.
            System.out.println("server: shows tracked " + server.requests("/trackshow").size());
        } finally {
            server.stop();
        }
    }

    /**
     * Turns a membership check into a Callable for RentavikViewTest.await, which calls it after
     * each looper idle.
     */
    private static Callable<Boolean> contains(final List<String> events, final String event) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        };
    }
}
