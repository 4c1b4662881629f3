package app.main;

import android.view.View;

/** View calls available from API 21, used by ViewCompat. */
class ViewLollipop {
    /**
     * This is the API 21 form; ViewJellybean.requestApplyInsets is the older one.
     */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
