/*
 * Animates the widget's horizontal snap with a CountDownTimer: each tick moves x to the point on a
 * straight line from fromX to toX that matches the share of time spent, and onFinish sets toX
 * itself. Subclasses only choose toX.
 */
package floating;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.ixbenor.LiveExWidgetService;

/**
 * Moves the widget window's x from a start value to an edge, one step each tick, over the given
 * duration. The last step lands exactly on the edge.
 */
public abstract class EdgeSnapTimer extends CountDownTimer {
    public final LiveExWidgetService service;
    public final long durationMs;
    public final int fromX;
    public final int toX;

    public EdgeSnapTimer(LiveExWidgetService service, long durationMs, long intervalMs, int fromX, int toX) {
        super(durationMs, intervalMs);
        this.service = service;
        this.durationMs = durationMs;
        this.fromX = fromX;
        this.toX = toX;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Share of the time spent, from 0 toward 1; with durationMs 300 and 200 ms left, done =
        // 100 / 300, about 0.33.
        float done = (durationMs - millisUntilFinished) / (float) durationMs;
        // From fromX 100 toward toX 0 that gives 100 + round(-100 × 0.33) = 100 - 33 = 67.
        moveTo(fromX + Math.round((toX - fromX) * done));
    }

    @Override
    public void onFinish() {
        moveTo(toX);
    }

    private void moveTo(int x) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
        params.x = x;
        service.windowManager.updateViewLayout(service.floatingView, params);
    }
}
