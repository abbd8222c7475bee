/*
 * The target x is computed once, at construction, from screenSize.x and the widget's current
 * width, so later size changes don't move it.
 */
package floating;

import com.ixbenor.LiveExWidgetService;

/**
 * Snaps the widget to the right edge: the usable width less the widget's width.
 */
public class EdgeSnapTimerRight extends EdgeSnapTimer {
    public EdgeSnapTimerRight(LiveExWidgetService service, long durationMs, long intervalMs, int fromX) {
        super(service, durationMs, intervalMs, fromX, service.screenSize.x - service.floatingView.getWidth());
    }
}
