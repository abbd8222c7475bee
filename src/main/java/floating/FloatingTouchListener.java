/*
 * Turns raw touch events into window moves: ACTION_DOWN stores the window and finger positions on
 * service, ACTION_MOVE places the window at the start position plus the finger's travel, and
 * ACTION_UP chooses between expand, remove and snap. The start values live on service, so they
 * persist between the events of one gesture.
 */
package floating;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ixbenor.LiveExWidgetService;

/**
 * Drags the widget window with the finger. While a finger is down the remove target shows; a
 * release over it stops the service, a tap on the collapsed widget expands it, and any other
 * release snaps the widget to the nearer edge.
 */
public class FloatingTouchListener implements View.OnTouchListener {
    public final LiveExWidgetService service;

    public FloatingTouchListener(LiveExWidgetService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
        // Travel since the last ACTION_DOWN; on ACTION_DOWN itself it is computed from the
        // previous gesture's values and then ignored.
        int travelX = (int) event.getRawX() - service.touchX;
        int travelY = (int) event.getRawY() - service.touchY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.initialX = params.x;
                service.initialY = params.y;
                service.touchX = (int) event.getRawX();
                service.touchY = (int) event.getRawY();
                service.removeWidgetView.setVisibility(View.VISIBLE);
                return true;

            case MotionEvent.ACTION_MOVE:
                // For example, params.x 50 at down and a finger moved from raw x 300 to 340 gives
                // x = 50 + 40 = 90.
                params.x = service.initialX + travelX;
                params.y = service.initialY + travelY;
                service.windowManager.updateViewLayout(service.floatingView, params);
                return true;

            case MotionEvent.ACTION_UP:
                // Tested while the target is still shown, before it is set GONE on the next line.
                boolean overRemoveTarget = isOverRemoveTarget((int) event.getRawX(), (int) event.getRawY());
                service.removeWidgetView.setVisibility(View.GONE);
                int slop = ViewConfiguration.get(service).getScaledTouchSlop();
                // A tap needs both axes under the slop, such as travel (5, -3) with slop 8; this
                // is checked first, so a tap over the remove target never stops the service.
                if (Math.abs(travelX) < slop && Math.abs(travelY) < slop) {
                    // A tap on the expanded widget changes nothing; only the collapsed view
                    // expands.
                    if (service.collapseView.getVisibility() == View.VISIBLE) {
                        service.collapseView.setVisibility(View.GONE);
                        service.expandedView.setVisibility(View.VISIBLE);
                    }
                } else if (overRemoveTarget) {
                    service.stopSelf();
                } else {
                    service.snapToEdge(params.x);
                }
                return true;
        }
        return false;
    }

    private boolean isOverRemoveTarget(int x, int y) {
        int[] location = new int[2];
        service.removeWidgetView.getLocationOnScreen(location);
        // Half-open bounds: a point at left + width or top + height lies outside.
        return x >= location[0] && x < location[0] + service.removeWidgetView.getWidth()
                && y >= location[1] && y < location[1] + service.removeWidgetView.getHeight();
    }
}
