/*
 * Checks three custom views inside a Robolectric activity: ActiveImageView's image alpha as
 * touches and enabling change, TabImageView's size inside a LinearLayout, and when
 * DetectionKeyboardRelativeLayout calls its listener as its measured height changes. Touches and
 * resizes are fed straight to the views, and the main looper is idled after each touch so posted
 * work runs before the assertions.
 */
package jp.co.evrevan.utility.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.evrevan.orepri.R;
import jp.co.evrevan.utility.ore_library.TabImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Views: ActiveImageView, TabImageView, DetectionKeyboardRelativeLayout.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Sends one event at (x, 50) with down time and event time both now, then runs the main looper
     * so anything the view posts is done before the caller asserts.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activeImageViewDimsWhilePressedAndWhileDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActiveImageView view = new ActiveImageView(activity);
        activity.setContentView(view);
        // Pressed dims the image to alpha 150 and release brings back 255; dragging to x 5000, far
        // outside the view, brings back 255 while the finger is still down.
        touch(view, MotionEvent.ACTION_DOWN, 50);
        assertEquals(150, view.getImageAlpha());
        touch(view, MotionEvent.ACTION_UP, 50);
        assertEquals(255, view.getImageAlpha());
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_MOVE, 5000);
        assertEquals(255, view.getImageAlpha());
        // A scrolling parent takes the gesture.
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_CANCEL, 50);
        assertEquals(255, view.getImageAlpha());

        // Disabling dims to 150 and makes the view unclickable; a touch while disabled leaves it
        // dimmed, and enabling again restores 255 and clickability.
        view.setEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, view.getImageAlpha());
        assertFalse(view.isEnabled());
        assertFalse(view.isClickable());
        touch(view, MotionEvent.ACTION_UP, 50);
        assertEquals(150, view.getImageAlpha());
        view.setEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, view.getImageAlpha());
        assertTrue(view.isClickable());
    }

    /**
     * The qualifiers give a 640 x 480 dp screen at mdpi, where one dp is one pixel, so the screen
     * is 640 pixels wide.
     */
    @Test
    @Config(qualifiers = "w640dp-h480dp-mdpi")
    public void tabImageViewTakesAFifthOfTheScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout tabs = new LinearLayout(activity);
        TabImageView tab = new TabImageView(activity);
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The tab image is 64 x 48 and a tab 640 / 5 = 128 wide.
        tab.setImageResource(R.raw.menuicon_01);
        // The height keeps the image's aspect ratio at the tab's width: 128 × 48 / 64 = 96.
        assertEquals(96, tab.getLayoutParams().height);
        assertEquals(1f, ((LinearLayout.LayoutParams) tab.getLayoutParams()).weight, 0f);
    }

    @Test
    public void keyboardLayoutReportsShrinksAndReturnsOfOver100Pixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetectionKeyboardRelativeLayout layout = new DetectionKeyboardRelativeLayout(activity);
        final List<String> events = new ArrayList<String>();
        layout.setKeyboardListener(new DetectionKeyboardRelativeLayout.KeyboardListener() {
            public void onKeyboardShown() {
                events.add("shown");
            }

            public void onKeyboardHidden() {
                events.add("hidden");
            }
        });
        // From the first height 800, 750 (50 less) reports nothing and 500 reports shown; 650 is
        // still 150 under 800 and reports nothing, and only the return to 800 reports hidden.
        resize(layout, 800);
        resize(layout, 750);
        assertTrue(events.isEmpty());
        resize(layout, 500);
        assertEquals(List.of("shown"), events);
        resize(layout, 650);
        assertEquals(List.of("shown"), events);
        resize(layout, 800);
        assertEquals(List.of("shown", "hidden"), events);
    }

    /**
     * forceLayout makes the next measure run even if the spec matched the last one; an exact
     * 400-wide measure and a layout at the given height then stand in for the window resizing.
     */
    private static void resize(View layout, int height) {
        layout.forceLayout();
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, height);
    }
}
