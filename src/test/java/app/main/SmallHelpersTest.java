/*
 * Robolectric tests for three small helpers, each test standing alone. Upper-casing must follow
 * the locale of the context it is given. A tracker must keep earlier values when handed
 * Integer.MIN_VALUE and swap its pair when reversed. Action masking must strip the pointer index
 * bits.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {
    @Test
    public void allCapsUsesTheContextLocale() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration turkish = new Configuration(context.getResources().getConfiguration());
        // Turkish upper-cases i to dotted İ, so the next assertion passes only if the helper uses
        // the given context's locale rather than the default.
        turkish.setLocale(new Locale("tr", "TR"));
        assertEquals("TITLE", new AllCapsTransformationMethod(context).getTransformation("title", null));
        assertEquals("TİTLE", new AllCapsTransformationMethod(context.createConfigurationContext(turkish))
                .getTransformation("title", null));
        // Null text must come back as null rather than throw.
        assertNull(new AllCapsTransformationMethod(context).getTransformation(null, null));
    }

    @Test
    public void dualValueTrackerKeepsSentinelsAndCrossesWhenReversed() {
        DualValueTracker tracker = new DualValueTracker();
        tracker.reset(3, 4);
        // Integer.MIN_VALUE means "keep": the second value stays 4 from the reset while the first
        // takes 5.
        tracker.update(5, Integer.MIN_VALUE);
        assertEquals(5, tracker.committedFirst);
        assertEquals(4, tracker.committedSecond);
        tracker.reversed = true;
        // Once reversed, the pair crosses, so 7 lands in committedSecond and 9 in committedFirst.
        tracker.update(7, 9);
        assertEquals(9, tracker.committedFirst);
        assertEquals(7, tracker.committedSecond);
        // The asserts expect that a MIN_VALUE first argument leaves initialFirst at 3 and
        // committedFirst at 9. They also expect committedSecond to take 1 and pending to be
        // cleared.
        tracker.reset(Integer.MIN_VALUE, 1);
        assertEquals(false, tracker.pending);
        assertEquals(3, tracker.initialFirst);
        assertEquals(9, tracker.committedFirst);
        assertEquals(1, tracker.committedSecond);
    }

    @Test
    public void actionMaskedDropsThePointerIndex() {
        // ACTION_POINTER_DOWN is 5 and the shift is 8, so action is 5 | 256 = 261, and masking
        // must give back 5.
        int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0f, 0f, 0);
        assertEquals(MotionEvent.ACTION_POINTER_DOWN, MotionEventCompat.getActionMasked(event));
    }
}
