/*
 * Shows a text view's content upper-cased with the locale read at construction; the underlying
 * text stays as set, and focus changes need no handling.
 */
package app.main;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformationMethod implements TransformationMethod {

    public AllCapsTransformationMethod(Context context) {
        // Read only once, so a locale change afterwards does not alter casing until a new instance
        // is created.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        if (source != null) {
            return source.toString().toUpperCase(locale);
        }

        return null;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                                     int direction, Rect previouslyFocusedRect) {
    }

    private Locale locale;
}
