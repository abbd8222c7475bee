/*
 * Robolectric tests that create a fresh LiveExWidgetService for each test and check several
 * things: what creation sets up, how touches on its root container tap, drag, snap or remove the
 * widget, how it reacts to a rotation, and its binder and teardown. A receiver registered in setUp
 * catches the broadcasts the service sends through LocalBroadcastManager and keeps their action
 * names in sent. Robolectric's paused main looper holds those broadcasts, touch follow-ups and
 * snap animations until a test idles or advances it, so the helpers and tests do that before
 * asserting.
 */
package com.ixbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveExWidgetServiceTest {
    /**
     * Action names in delivery order; nothing is added until the main looper is idled.
     */
    private final List<String> sent = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sent.add(intent.getAction());
        }
    };
    private ServiceController<LiveExWidgetService> controller;
    private LiveExWidgetService service;

    @Before
    public void setUp() {
        // Registered before the service is built, because LocalBroadcastManager picks its
        // receivers when a broadcast is sent, so the FetchData sent during create would otherwise
        // be missed.
        IntentFilter filter = new IntentFilter(WidgetAction.FetchData.getValue());
        filter.addAction(WidgetAction.ResumeApp.getValue());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        controller = Robolectric.buildService(LiveExWidgetService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager keeps a static instance, so the receiver is removed rather than
        // left registered past the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    private List<View> windows() {
        // Robolectric's shadow lists the views added through the service's window manager, in the
        // order addView was called.
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.windowManager);
        return windowManager.getViews();
    }

    private WindowManager.LayoutParams widgetParams() {
        // The cast holds because the floating view was added to a window manager with
        // WindowManager.LayoutParams; x and y are its window position.
        return (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
    }

    private void moveWidget(int x, int y) {
        WindowManager.LayoutParams params = widgetParams();
        params.x = x;
        params.y = y;
        // Goes through updateViewLayout rather than only editing the params object, so the window
        // manager holds the new position too.
        service.windowManager.updateViewLayout(service.floatingView, params);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the last argument is the meta state;
        // idling afterwards runs whatever the service posted in response, such as showing or
        // hiding views.
        service.rootContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long ms) {
        // Advances the paused looper's clock and runs the tasks due within ms; the tests give 600
        // ms for a snap animation to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void createAddsBothWindowsFindsEveryViewAndAsksForData() throws Exception {
        // The remove target's window is added before the widget's and stays hidden until a drag
        // starts.
        assertEquals(Arrays.asList(service.removeWidgetView, service.floatingView), windows());
        assertEquals(View.GONE, service.removeWidgetView.getVisibility());
        assertEquals(0, widgetParams().x);
        // The widget starts at the left edge, 60% of the way down the screen, truncated to an int.
        assertEquals((int) (service.screenSize.y * 0.6), widgetParams().y);
        // getFields lists only public fields, so this checks that every public View field was
        // found during create; the field name labels a failure.
        for (Field field : LiveExWidgetService.class.getFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                assertNotNull(field.getName(), field.get(service));
            }
        }
        // The FetchData broadcast from create is delivered only on this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("FetchData"), sent);
    }

    @Test
    public void leaderboardButtonAsksToResumeTheApp() {
        // performClick calls the listener directly; the idle then delivers the still-pending
        // FetchData from create and then the ResumeApp from the click.
        service.leaderboardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("FetchData", "ResumeApp"), sent);
    }

    @Test
    public void tapExpandsTheCollapsedWidgetAndCloseCollapsesIt() {
        // Down and up only 2 and 1 pixels apart count as a tap rather than a drag, so the
        // collapsed view gives way to the expanded one.
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_UP, 12, 301);
        assertEquals(View.GONE, service.collapseView.getVisibility());
        assertEquals(View.VISIBLE, service.expandedView.getVisibility());

        // The close button reverses the swap with no touch involved.
        service.closeButton.performClick();
        assertEquals(View.VISIBLE, service.collapseView.getVisibility());
        assertEquals(View.GONE, service.expandedView.getVisibility());
    }

    @Test
    public void dragFollowsTheFingerThenSnapsToTheNearerEdge() {
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        // Pressing alone is enough to show the remove target.
        assertEquals(View.VISIBLE, service.removeWidgetView.getVisibility());
        touch(MotionEvent.ACTION_MOVE, 110, 250);
        // x gains the 100-pixel finger move from 0; y drops by the 50-pixel move from its start of
        // (int)(0.6 × screenSize.y), which the asserted 232 pins at 282.
        assertEquals(100, widgetParams().x);
        assertEquals(232, widgetParams().y);

        touch(MotionEvent.ACTION_UP, 110, 250);
        assertEquals(View.GONE, service.removeWidgetView.getVisibility());
        // The target hides at once on release, but the snap is animated, so the clock is advanced;
        // at x 100 the widget is nearer the left edge and ends at 0 with y untouched.
        idleFor(600);
        assertEquals(0, widgetParams().x);
        assertEquals(232, widgetParams().y);
    }

    @Test
    public void releaseOverTheRemoveTargetStopsTheService() {
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        int[] target = new int[2];
        // Top-left corner of the remove target on screen; the finger then moves 10 pixels inside
        // it.
        service.removeWidgetView.getLocationOnScreen(target);
        touch(MotionEvent.ACTION_MOVE, target[0] + 10, target[1] + 10);
        touch(MotionEvent.ACTION_UP, target[0] + 10, target[1] + 10);
        // Releasing there calls stopSelf, which the shadow records.
        assertTrue(shadowOf(service).isStoppedBySelf());
        idleFor(600);
        // The drag moved x by target[0] from 0, and the wait did not move it off that spot.
        assertEquals(target[0], widgetParams().x);
    }

    @Test
    public void snapEndsOnTheNearerEdge() {
        // moveWidget only places the widget; snapToEdge takes the x to judge by as its own
        // argument, here 200, past the midpoint, so the widget ends flush with the right edge.
        moveWidget(200, 100);
        service.snapToEdge(200);
        idleFor(600);
        assertEquals(service.screenSize.x - service.floatingView.getWidth(), widgetParams().x);

        // Exactly on the midpoint goes left.
        moveWidget(service.screenSize.x / 2, 100);
        service.snapToEdge(service.screenSize.x / 2);
        idleFor(600);
        assertEquals(0, widgetParams().x);
    }

    @Test
    public void rotationMovesAWidgetThatNoLongerFitsAndSnapsIt() {
        int width = service.screenSize.x;
        int height = service.screenSize.y;
        // The lowest y at which the whole widget plus the edge offset still fits on the portrait
        // screen.
        moveWidget(100, height - service.floatingView.getHeight() - service.getEdgeOffsetPx());
        // The qualifier change updates the resources' configuration, which is then handed to the
        // service as a rotation would be.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(service.getResources().getConfiguration());

        assertEquals(Orientation.Landscape, service.orientation);
        // Width and height swap: the landscape width is the portrait height.
        assertEquals(height, service.screenSize.x);
        assertEquals(width, service.screenSize.y);
        // The old y no longer fits the shorter landscape height, so y becomes 60% of the largest y
        // that fits there, (new height − widget height − offset) × 0.6, truncated.
        int fits = (int) ((width - (service.floatingView.getHeight() + service.getEdgeOffsetPx())) * 0.6);
        assertEquals(fits, widgetParams().y);
        idleFor(600);
        // After the snap the widget sits flush with the right edge of the landscape screen.
        assertEquals(height - service.floatingView.getWidth(), widgetParams().x);

        // A change that is not a rotation keeps the orientation and the screen size.
        Configuration night = new Configuration(service.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES;
        // Only uiMode differs from the current configuration, so the orientation stays and
        // screenSize must not be swapped back.
        service.onConfigurationChanged(night);
        assertEquals(Orientation.Landscape, service.orientation);
        assertEquals(height, service.screenSize.x);
    }

    @Test
    public void bindHandsTheBinderAndDestroyRemovesBothWindows() {
        // onBind gives back the very instance held in the binder field.
        assertSame(service.binder, service.onBind(new Intent()));
        // destroy runs onDestroy, which has to take both windows off the window manager.
        controller.destroy();
        assertTrue(windows().isEmpty());
    }
}
