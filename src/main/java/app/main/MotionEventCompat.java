package app.main;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Helper for accessing MotionEvent methods that were added on Android API 5 and later while
 * maintaining backward compatibility with older platform versions
 *
 */
public class MotionEventCompat {
    /**
     * Returns the action masked with 0xff (without pointer data).
     */
    public static int getActionMasked(MotionEvent event) {
        // Keeps the low byte, the action code, dropping pointer index bits; 0x0105 gives 0x05.
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    /**
     * Interface for the full API.
     */
    interface MotionEventCompatImpl {
    }

    /**
     * Interface implementation that doesn't use anything about API 5.
     */
    static class MotionEventCompatBase implements MotionEventCompatImpl {
    }

    /**
     * Interface implementation for devices with at least API 5.
     */
    static class MotionEventCompatEclair implements MotionEventCompatImpl {
    }

    /**
     * Chosen once at class load by API level; neither implementation declares any methods.
     */
    static MotionEventCompatImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= 5) {
            IMPL = new MotionEventCompatEclair();
        } else {
            IMPL = new MotionEventCompatBase();
        }
    }
}
