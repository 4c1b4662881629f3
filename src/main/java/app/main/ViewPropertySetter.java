/*
 * Forwards animation settings to view.animate(), which hands back the same ViewPropertyAnimator
 * each time for a given view, so values set through separate calls here join one animation. That
 * animation begins on the next frame or when start is called, and cancel stops it.
 */
package app.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

/** Forwards ViewPropertyAnimator calls to the view's own platform animator (API 14 on). */
class ViewPropertySetter {
    public static void setDuration(View view, long value) {
        view.animate().setDuration(value);
    }

    public static void setTranslationX(View view, float value) {
        view.animate().translationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.animate().translationY(value);
    }

    public static void setInterpolator(View view, Interpolator value) {
        view.animate().setInterpolator(value);
    }

    public static void setRotation(View view, float value) {
        view.animate().rotation(value);
    }

    public static void start(View view) {
        view.animate().start();
    }

    public static void cancel(View view) {
        view.animate().cancel();
    }

    /**
     * The listener stays on the view's animator for later animations until replaced or cleared.
     */
    public static void setListener(final View view, final ViewAnimationListener listener) {
        if (listener == null) {
            // Null clears the animator's listener so an earlier one is no longer told of later
            // animations.
            view.animate().setListener(null);
            return;
        }
        // The adapter turns Animator callbacks into view callbacks; repeat events are dropped
        // because AnimatorListenerAdapter leaves onAnimationRepeat empty.
        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(view);
            }
        });
    }
}
