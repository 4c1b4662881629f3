package app.main;

import android.view.View;

/** Hands an animation listener straight to the view's platform animator (API 16 on). */
class ViewListenerSetter {
    /**
     * A null listener clears the one set before. See ViewPropertySetter.setListener.
     */
    public static void setListener(View view, ViewAnimationListener listener) {
        ViewPropertySetter.setListener(view, listener);
    }
}
