/*
 * Checks that when the server setting gestureDebug is on, a long press and then a fling on the
 * ad's HierarchyAwareLayout reveal its debug view. The test configures the server, attaches a view
 * and moves past the request throttle. It waits for the configuration file to be saved, then loads
 * an image ad. It finds the layout by walking up from the image, sends synthetic touches, and then
 * checks the visibility of the first and last children and the text the debug view paints.
 */
package com.rentavik.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import adserver.StandInAdServer;

import com.rentavik.lib.component.networkcomponent.HierarchyAwareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugViewTest {

    /**
     * Builds a MotionEvent at (x, 25) with meta state 0 and sends it straight to the view,
     * bypassing the window.
     */
    static void touch(View view, int action, long downTime, long time, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, 25, 0));
    }

    /** Server setting gestureDebug=on: long press, then a fling, swaps the ad for the debug view. */
    @Test
    public void longPressThenFlingShowsTheAdsDebugView() throws Exception {
        StandInAdServer server = StandInAdServer.start();
        RentavikView view = null;
        try {
            server.setConfiguration("gestureDebug", "on");
            server.addImageCreative("9876543210987654321", 320, 50, false);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final List<String> events = Collections.synchronizedList(new ArrayList<String>());
            view = new RentavikView(activity);
            view.setPublisherId("pub-9876543210abcdefgh");
            view.setZoneId("9876543210987654321");
            view.setRentavikAdListener(new RentavikViewTest.Recorder(events));
            activity.setContentView(view, new ViewGroup.LayoutParams(480, 100));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            // The setting reaches the ad's controller only once the configuration has arrived (and been saved).
            RentavikViewTest.await(() -> activity.getFileStreamPath("server_cfg_pub-9876543210abcdefgh").exists());
            view.sendRequestForAd();
            RentavikViewTest.await(() -> events.contains("didLoad rentavikImage"));
            View ad = RentavikViewTest.findImage(view);
            // Climbs from the ImageView until the current view's parent is the
            // HierarchyAwareLayout, so ad ends up as that layout's direct child.
            while (!(ad.getParent() instanceof HierarchyAwareLayout)) {
                ad = (View) ad.getParent();
            }
            HierarchyAwareLayout layout = (HierarchyAwareLayout) ad.getParent();
            // Child 0 is kept as the debug view; the last child is later expected to be hidden.
            View debug = layout.getChildAt(0);

            // Down, then the looper is advanced by the long-press timeout plus 100 ms so that the
            // long press fires before the release.
            long t = SystemClock.uptimeMillis();
            touch(layout, MotionEvent.ACTION_DOWN, t, t, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            t = SystemClock.uptimeMillis();
            // Ends the long press, then sends a fling that shares down time t: x goes from 10 to
            // 150 at 20 ms and to 300 at 40 ms, which is 290 px in 40 ms.
            touch(layout, MotionEvent.ACTION_UP, t, t, 10);
            touch(layout, MotionEvent.ACTION_DOWN, t, t, 10);
            touch(layout, MotionEvent.ACTION_MOVE, t, t + 20, 150);
            touch(layout, MotionEvent.ACTION_UP, t, t + 40, 300);
            // Runs work posted by the gesture handling before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(View.VISIBLE, debug.getVisibility());
            assertEquals(View.GONE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
            // Draws onto a 480x100 bitmap first; the debug view's toString must already contain
            // the publisher/zone line.
            debug.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)));
            assertTrue(debug.toString(), debug.toString().contains("p/z: pub-9876543210abcdefgh/9876543210987654321"));
            // Every row is painted, not only the network line.
            final List<String> painted = new ArrayList<String>();
            // A Canvas subclass records each drawText string, so the assertion below checks the
            // text actually drawn rather than toString.
            debug.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    painted.add(text);
                    super.drawText(text, x, y, paint);
                }
            });
            assertTrue(painted.toString(), painted.contains("p/z: pub-9876543210abcdefgh/9876543210987654321"));
        } finally {
            if (view != null) {
                // Null only if setup failed before the view was built; otherwise the view is
                // destroyed even when an assertion fails.
                view.destroy();
            }
            server.stop();
        }
    }
}
