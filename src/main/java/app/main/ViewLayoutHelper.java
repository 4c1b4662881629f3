package app.main;

import android.view.View;

/** View calls available from API 17, used by ViewCompat. */
class ViewLayoutHelper {
    /**
     * This returns the resolved direction, View.LAYOUT_DIRECTION_LTR or RTL.
     */
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static int getImportantForAccessibility(View view) {
        return view.getImportantForAccessibility();
    }
}
