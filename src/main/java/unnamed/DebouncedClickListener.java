/*
 * Wraps a click listener and drops any click that comes within 500 ms of the last click it passed
 * on, timed with the elapsed-realtime clock.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only if the previous one on the view was at least 500 ms earlier, so a
 * double tap does not run the action twice.
 */
public class DebouncedClickListener implements View.OnClickListener {

    private static final long INTERVAL_MILLIS = 500;

    private final View.OnClickListener listener;
    /**
     * Starting at -500 lets the very first click pass even when elapsedRealtime is still small
     * just after boot.
     */
    private long lastClick = -INTERVAL_MILLIS;

    /** view is the view the listener is set on. */
    public DebouncedClickListener(View view, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot block or release clicks. Only
        // clicks that pass update lastClick: taps at 0, 300 and 600 ms pass at 0 and 600.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL_MILLIS) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
