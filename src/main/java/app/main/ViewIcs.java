/*
 * Static pass-throughs to View and ValueAnimator methods from API 11, each call going straight to
 * the platform with no checks or state of its own.
 */
package app.main;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.View;

/** View calls available from API 11, used by ViewCompat. */
class ViewIcs {
    public static long getFrameDelay() {
        // The frame delay is one process-wide value in milliseconds, not tied to any view.
        return ValueAnimator.getFrameDelay();
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        // Packs the chosen size with the too-small state bit: size 150 under an AT_MOST 100 spec
        // gives 100 with MEASURED_STATE_TOO_SMALL set.
        return View.resolveSizeAndState(size, measureSpec, childMeasuredState);
    }

    public static int getMinimumHeight(View view) {
        return view.getMinimumHeight();
    }

    public static float getAlpha(View view) {
        return view.getAlpha();
    }

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void jumpDrawablesToCurrentState(View view) {
        view.jumpDrawablesToCurrentState();
    }
}
