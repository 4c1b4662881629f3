/*
 * Robolectric tests that drive a paused Choreographer one frame at a time to check the view
 * animation helpers. Before each test, attachViews places two views in a FrameLayout inside a
 * started activity. idleFor advances the main looper in 10 ms steps so that intermediate frames
 * really run. The shared recorder appends each listener callback to log, and the tests compare the
 * callback order against that string. The tests cover mid-animation values, start, end and cancel
 * callbacks, group start and cancel, and the ViewCompat pass-through statics.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationTest {
    private View one;
    private View two;
    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty log.
     */
    private final StringBuilder log = new StringBuilder();
    private final ViewAnimationListener recorder = new ViewAnimationListener() {
        public void onAnimationStart(View view) { log.append("start "); }
        public void onAnimationEnd(View view) { log.append("end "); }
        public void onAnimationCancel(View view) { log.append("cancel "); }
    };

    @Before
    public void attachViews() {
        // Unpaused, Robolectric jumps the clock to each frame and animations end at once.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        one = new View(activity);
        two = new View(activity);
        root.addView(one);
        root.addView(two);
        activity.setContentView(root);
        // Lets layout and the first frames settle before any animation starts.
        idleFor(100);
    }

    /** Advances the clock in small steps so that every animation frame in between runs. */
    private static void idleFor(long ms) {
        // For example, idleFor(500) runs 50 steps of 10 ms, and an ms value that is not a multiple
        // of 10 rounds up by one step.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void animatorMovesTheViewReportsAndCancels() {
        ViewPropertyAnimator animator = ViewCompat.getViewPropertyAnimatorCompat(one);
        animator.setListener(recorder).setDuration(1000)
                .setInterpolator(t -> t < 1f ? 0.5f : 1f).translationX(40f).rotation(90f).start();
        idleFor(500);
        assertEquals(20f, one.getTranslationX(), 0f);
        assertEquals(45f, one.getRotation(), 0f);
        assertEquals("start ", log.toString());
        // By 1500 ms the fraction has reached 1, so the interpolator gives 1 and the end callback
        // fires.
        idleFor(1000);
        assertEquals(40f, one.getTranslationX(), 0f);
        assertEquals(90f, one.getRotation(), 0f);
        assertEquals("start end ", log.toString());

        // Reuses the animator, expecting its listener, duration and interpolator to carry over: it
        // runs from 40 to 0, and half of that is 20.
        animator.translationX(0f).start();
        idleFor(500);
        // Per the log below, a cancel reports cancel followed by end, and the view stays where the
        // frame left it.
        animator.cancel();
        idleFor(1000);
        assertEquals(20f, one.getTranslationX(), 0f);
        assertEquals("start end start cancel end ", log.toString());
    }

    @Test
    public void groupStartsOnceAndCancelsAll() {
        ViewPropertyAnimator a = ViewCompat.getViewPropertyAnimatorCompat(one);
        ViewPropertyAnimator b = ViewCompat.getViewPropertyAnimatorCompat(two);
        // Only a gets the recorder, so log reflects a alone.
        a.setListener(recorder).setDuration(1000).translationX(30f);
        b.setDuration(1000).translationY(50f);
        AnimationGroup group = new AnimationGroup().add(a).add(b);
        group.start();
        // A second start must not restart the group, so only one "start " is logged.
        group.start();
        idleFor(1500);
        assertEquals(30f, one.getTranslationX(), 0f);
        assertEquals(50f, two.getTranslationY(), 0f);
        assertEquals("start end ", log.toString());

        group.cancel();
        a.translationX(0f);
        b.translationY(0f);
        // No interpolator was set here, so the halfway values must fall strictly between the ends.
        group.start();
        idleFor(500);
        group.cancel();
        // Values are captured right after the cancel and compared after another 1000 ms, which
        // shows that both animations stopped.
        float x = one.getTranslationX();
        float y = two.getTranslationY();
        idleFor(1000);
        assertTrue(x > 0f && x < 30f && y > 0f && y < 50f);
        assertEquals(x, one.getTranslationX(), 0f);
        assertEquals(y, two.getTranslationY(), 0f);
    }

    @Test
    public void viewCompatStaticsReachTheView() {
        boolean[] ran = new boolean[1];
        ViewCompat.postOnAnimation(one, () -> ran[0] = true);
        idleFor(100);
        assertTrue(ran[0]);

        ViewCompat.setAlpha(one, 0.25f);
        ViewCompat.setTranslationX(one, 7f);
        ViewCompat.setTranslationY(one, 9f);
        ViewCompat.setLayerType(one, View.LAYER_TYPE_SOFTWARE, null);
        assertEquals(0.25f, ViewCompat.getAlpha(one), 0f);
        assertEquals(7f, one.getTranslationX(), 0f);
        assertEquals(9f, one.getTranslationY(), 0f);
        assertEquals(View.LAYER_TYPE_SOFTWARE, one.getLayerType());

        int atMost50 = View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.AT_MOST);
        // A request of 80 under AT_MOST 50 is clamped to 50 and gets MEASURED_STATE_TOO_SMALL ORed
        // in.
        assertEquals(50 | View.MEASURED_STATE_TOO_SMALL, ViewCompat.resolveSizeAndState(80, atMost50, 0));
        // The manifest declares no RTL support, so the test grants it to let the view resolve RTL.
        one.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        one.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        assertEquals(View.LAYOUT_DIRECTION_RTL, ViewCompat.getLayoutDirection(one));
    }
}
