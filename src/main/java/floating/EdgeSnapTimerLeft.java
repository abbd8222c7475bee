/*
 * Passes a fixed target of 0 to EdgeSnapTimer; fromX is where the release left the widget.
 */
package floating;

import com.ixbenor.LiveExWidgetService;

/**
 * Snaps the widget to the left edge, x = 0.
 */
public class EdgeSnapTimerLeft extends EdgeSnapTimer {
    public EdgeSnapTimerLeft(LiveExWidgetService service, long durationMs, long intervalMs, int fromX) {
        super(service, durationMs, intervalMs, fromX, 0);
    }
}
