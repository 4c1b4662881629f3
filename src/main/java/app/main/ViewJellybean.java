/*
 * Static pass-throughs to View methods from API 16, holding no state.
 */
package app.main;

import android.view.View;

/** View calls available from API 16, used by ViewCompat. */
class ViewJellybean {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
        view.postOnAnimationDelayed(action, delayMillis);
    }

    public static int getMinimumWidth(View view) {
        return view.getMinimumWidth();
    }

    @SuppressWarnings("deprecation")
    public static void requestApplyInsets(View view) {
        // Asks for a new fitSystemWindows pass; ViewLollipop uses requestApplyInsets for the same
        // job.
        view.requestFitSystemWindows();
    }
}
