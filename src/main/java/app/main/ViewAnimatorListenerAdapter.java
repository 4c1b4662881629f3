package app.main;

import android.view.View;

/** ViewAnimationListener with empty methods, for subclasses to override the ones they need. */
public class ViewAnimatorListenerAdapter implements ViewAnimationListener {
    /**
     * The class is not abstract, so it can be passed as it is to ignore every event.
     */
    public void onAnimationStart(View view) {
    }

    public void onAnimationEnd(View view) {
    }

    public void onAnimationCancel(View view) {
    }
}
