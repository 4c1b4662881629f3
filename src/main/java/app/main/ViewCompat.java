/*
 * Routes View feature calls through one implementation picked by platform version when the class
 * loads; every public static method forwards to IMPL. ViewCompatBase supplies fallbacks:
 * fixed-delay posting, left-to-right direction, full alpha, zero minimum sizes, auto accessibility
 * importance, a new animator per call, and setters that do nothing. Each subclass for a higher API
 * level overrides only what that level adds and inherits the rest, while ViewCompatApi7,
 * ViewCompatApi9 and ViewCompatApi19 add nothing of their own. From API 11 the work goes to
 * ViewIcs, ViewJellybean, ViewLayoutHelper and ViewLollipop.
 */
package app.main;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Helper for accessing features in {@link View} introduced after API
 * level 4 in a backwards compatible fashion.
 *
 */
public class ViewCompat {
    /**
     * Interface for the full API.
     */
    interface ViewCompatImpl {
        /**
         * Posts the Runnable to run on a later animation frame, after the given delay.
         *
         * @param runnable The Runnable that will execute.
         * @param delayMillis the delay (in milliseconds) until the Runnable
         *        will be executed.
         */
        public void postOnAnimationDelayed(View view, Runnable runnable, long delayMillis);

        /**
         * Posts a Runnable that will be executed on the next animation frame.
         *
         * @param runnable The Runnable that will execute.
         *
         * @see #postOnAnimationDelayed(View, Runnable, long)
         */
        public void postOnAnimation(View view, Runnable runnable);

        /**
         * Returns the layout direction of the view.
         */
        public int getLayoutDirection(View view);

        /**
         * Sets the type of layer onto which this view is to be rendered.
         */
        public void setLayerType(View view, int layerType, Paint paint);

        /**
         * Combines a desired size with a measure spec and a child's measured state; the base
         * version drops that state.
         */
        public int resolveSizeAndState(int size, int measureSpec, int childMeasuredState);

        public int getMinimumHeight(View view);

        public float getAlpha(View view);

        public int getMinimumWidth(View view);

        /**
         * Returns an animator for the view; from API 14 one instance is cached per view.
         */
        public ViewPropertyAnimator getViewPropertyAnimatorCompat(View view);

        public void setTranslationX(View view, float x);

        public void setTranslationY(View view, float y);

        public void setAlpha(View view, float alpha);

        public int getImportantForAccessibility(View view);

        public void requestApplyInsets(View view);

        public void jumpDrawablesToCurrentState(View view);
    }

    /**
     * Interface implementation that doesn't use anything about API 4.
     */
    static class ViewCompatBase implements ViewCompatImpl {
        /**
         * Null until ViewCompatApi14 first asks for an animator; the base classes never use it.
         * Weak keys let entries go once their views are no longer referenced elsewhere.
         */
        WeakHashMap<View, ViewPropertyAnimator> viewAnimators = null;

        public void postOnAnimation(View view, Runnable runnable) {
            // Emulates next-frame posting with a plain delay of getFrameDelay() milliseconds, 10
            // in this class.
            view.postDelayed(runnable, getFrameDelay());
        }

        public void postOnAnimationDelayed(View view, Runnable runnable, long delayMillis) {
            // The frame delay adds to the caller's delay: a 100 ms request runs after 110 ms here.
            view.postDelayed(runnable, getFrameDelay() + delayMillis);
        }

        /**
         * Delay in milliseconds used to emulate posting on the next animation frame.
         */
        long getFrameDelay() {
            return 10;
        }

        /**
         * Layer types are ignored below API 11; ViewCompatApi11 forwards them.
         */
        public void setLayerType(View view, int layerType, Paint paint) {

        }

        public int getLayoutDirection(View view) {
            // Left-to-right is reported until ViewCompatApi17 asks ViewLayoutHelper.
            return View.LAYOUT_DIRECTION_LTR;
        }

        public int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
            // View.resolveSize keeps only the size bits, so childMeasuredState has no effect on
            // this path.
            return View.resolveSize(size, measureSpec);
        }

        public int getMinimumHeight(View view) {
            // 0 regardless of the view's own minimum height until API 11, where ViewIcs is asked.
            return 0;
        }

        public float getAlpha(View view) {
            // Views are opaque below API 11.
            return 1f;
        }

        public int getMinimumWidth(View view) {
            // 0 regardless of the view's own minimum width until ViewCompatApi16 asks
            // ViewJellybean.
            return 0;
        }

        public ViewPropertyAnimator getViewPropertyAnimatorCompat(View view) {
            // A new animator on every call here, so no state carries over between calls for the
            // same view.
            return new ViewPropertyAnimator(view);
        }

        /**
         * This setter and the two after it do nothing below API 11, so translation and alpha stay
         * unchanged.
         */
        public void setTranslationX(View view, float x) {
        }

        public void setTranslationY(View view, float y) {
        }

        public void setAlpha(View view, float alpha) {
        }

        public int getImportantForAccessibility(View view) {
            // Auto is reported until ViewCompatApi17 asks ViewLayoutHelper.
            return View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
        }

        /**
         * Dropped below API 16; ViewCompatApi16 forwards to ViewJellybean and ViewCompatApi21 to
         * ViewLollipop.
         */
        public void requestApplyInsets(View view) {
        }

        /**
         * Does nothing until ViewCompatApi11 forwards it.
         */
        public void jumpDrawablesToCurrentState(View view) {
        }
    }

    /**
     * Interface implementation for devices with at least API 7.
     */
    static class ViewCompatApi7 extends ViewCompatBase {
    }

    /**
     * Interface implementation for devices with at least API 9.
     */
    static class ViewCompatApi9 extends ViewCompatApi7 {
    }

    /**
     * Interface implementation for devices with at least API 11.
     */
    static class ViewCompatApi11 extends ViewCompatApi9 {
        @Override
        long getFrameDelay() {
            // Also changes the delay used by the base class's two posting methods, which stay in
            // effect until ViewCompatApi16 replaces them.
            return ViewIcs.getFrameDelay();
        }

        @Override
        public void setLayerType(View view, int layerType, Paint paint) {
            ViewIcs.setLayerType(view, layerType, paint);
        }

        @Override
        public int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
            return ViewIcs.resolveSizeAndState(size, measureSpec, childMeasuredState);
        }

        @Override
        public int getMinimumHeight(View view) {
            return ViewIcs.getMinimumHeight(view);
        }

        @Override
        public float getAlpha(View view) {
            return ViewIcs.getAlpha(view);
        }

        @Override
        public void setTranslationX(View view, float x) {
            ViewIcs.setTranslationX(view, x);
        }

        @Override
        public void setTranslationY(View view, float y) {
            ViewIcs.setTranslationY(view, y);
        }

        @Override
        public void setAlpha(View view, float alpha) {
            ViewIcs.setAlpha(view, alpha);
        }

        @Override
        public void jumpDrawablesToCurrentState(View view) {
            ViewIcs.jumpDrawablesToCurrentState(view);
        }
    }

    /**
     * Interface implementation for devices with at least API 14.
     */
    static class ViewCompatApi14 extends ViewCompatApi11 {
        static boolean initialized = false;

        @Override
        public ViewPropertyAnimator getViewPropertyAnimatorCompat(View view) {
            // Created on first request, so an instance that never animates allocates no map; IMPL
            // is one instance, so the cache is shared by every caller.
            if (viewAnimators == null) {
                viewAnimators = new WeakHashMap<View, ViewPropertyAnimator>();
            }
            ViewPropertyAnimator anim = viewAnimators.get(view);
            // A view already in the map gets its cached animator back, so repeated calls share
            // state; otherwise one is created and stored.
            if (anim == null) {
                anim = new ViewPropertyAnimator(view);
                viewAnimators.put(view, anim);
            }
            return anim;
        }


    }

    /**
     * Interface implementation for devices with at least V16 APIs.
     */
    static class ViewCompatApi16 extends ViewCompatApi14 {
        @Override
        public void postOnAnimation(View view, Runnable runnable) {
            // From API 16 posting goes to ViewJellybean, so getFrameDelay no longer affects these
            // calls.
            ViewJellybean.postOnAnimation(view, runnable);
        }

        @Override
        public void postOnAnimationDelayed(View view, Runnable runnable, long delayMillis) {
            ViewJellybean.postOnAnimationDelayed(view, runnable, delayMillis);
        }

        @Override
        public int getMinimumWidth(View view) {
            return ViewJellybean.getMinimumWidth(view);
        }

        @Override
        public void requestApplyInsets(View view) {
            ViewJellybean.requestApplyInsets(view);
        }
    }

    /**
     * Interface implementation for devices with at least V17 APIs.
     */
    static class ViewCompatApi17 extends ViewCompatApi16 {
        @Override
        public int getLayoutDirection(View view) {
            return ViewLayoutHelper.getLayoutDirection(view);
        }

        @Override
        public int getImportantForAccessibility(View view) {
            return ViewLayoutHelper.getImportantForAccessibility(view);
        }
    }

    /**
     * Interface implementation for devices with at least API 19.
     */
    static class ViewCompatApi19 extends ViewCompatApi17 {
    }

    /**
     * Interface implementation for devices with at least API 21.
     */
    static class ViewCompatApi21 extends ViewCompatApi19 {
        @Override
        public void requestApplyInsets(View view) {
            ViewLollipop.requestApplyInsets(view);
        }
    }

    /**
     * Chosen once when the class loads; every static method below forwards to it.
     */
    static ViewCompatImpl IMPL;

    static {
        final int version = Build.VERSION.SDK_INT;
        // Checked from the highest level down and the first match wins; e.g. SDK 18 fails 21 and
        // 19, matches 17 and gets ViewCompatApi17, which inherits API 16's posting and API 14's
        // animator cache.
        if (version >= 21) {
            IMPL = new ViewCompatApi21();
        } else if (version >= 19) {
            IMPL = new ViewCompatApi19();
        } else if (version >= 17) {
            IMPL = new ViewCompatApi17();
        } else if (version >= 16) {
            IMPL = new ViewCompatApi16();
        } else if (version >= 14) {
            IMPL = new ViewCompatApi14();
        } else if (version >= 11) {
            IMPL = new ViewCompatApi11();
        } else if (version >= 9) {
            IMPL = new ViewCompatApi9();
        } else if (version >= 7) {
            IMPL = new ViewCompatApi7();
        } else {
            IMPL = new ViewCompatBase();
        }
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        IMPL.postOnAnimation(view, runnable);
    }

    public static void postOnAnimationDelayed(View view, Runnable runnable, long delayMillis) {
        IMPL.postOnAnimationDelayed(view, runnable, delayMillis);
    }

    /**
     * No effect below API 11.
     */
    public static void setLayerType(View view, int layerType, Paint paint) {
        IMPL.setLayerType(view, layerType, paint);
    }

    /**
     * Left-to-right below API 17, even in right-to-left locales.
     */
    public static int getLayoutDirection(View view) {
        return IMPL.getLayoutDirection(view);
    }

    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        return IMPL.resolveSizeAndState(size, measureSpec, childMeasuredState);
    }

    public static int getMinimumHeight(View view) {
        return IMPL.getMinimumHeight(view);
    }

    /**
     * Always 1 below API 11, whatever alpha the view has.
     */
    public static float getAlpha(View view) {
        return IMPL.getAlpha(view);
    }

    public static int getMinimumWidth(View view) {
        return IMPL.getMinimumWidth(view);
    }

    /**
     * Below API 14 each call returns a new animator; from API 14 the same view gets the same
     * cached one.
     */
    public static ViewPropertyAnimator getViewPropertyAnimatorCompat(View view) {
        return IMPL.getViewPropertyAnimatorCompat(view);
    }

    public static void setTranslationX(View view, float x) {
        IMPL.setTranslationX(view, x);
    }

    public static void setTranslationY(View view, float y) {
        IMPL.setTranslationY(view, y);
    }

    public static void setAlpha(View view, float alpha) {
        IMPL.setAlpha(view, alpha);
    }

    public static int getImportantForAccessibility(View view) {
        return IMPL.getImportantForAccessibility(view);
    }

    /**
     * No effect below API 16.
     */
    public static void requestApplyInsets(View view) {
        IMPL.requestApplyInsets(view);
    }

    public static void jumpDrawablesToCurrentState(View view) {
        IMPL.jumpDrawablesToCurrentState(view);
    }
}
