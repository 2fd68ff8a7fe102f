/*
 * Drives SwitchButton inside a Robolectric activity with native graphics, checking its open state,
 * its listener calls and the colours it draws. add makes a button the only child of a new content
 * view and records open and close calls into heard. touch sends synthetic events at a given x,
 * settle runs the main looper for 400 ms, and pixel renders the view into a bitmap and reads its
 * middle row. Each test settles after a touch or setOpen before checking the state.
 */
package com.sunmi.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sunmi.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchButtonTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity and an empty
     * heard list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private SwitchButton add(SwitchButton button) {
        LinearLayout root = new LinearLayout(activity);
        root.addView(button);
        activity.setContentView(root);
        button.setListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void open() {
                heard.add("open");
            }

            @Override
            public void close() {
                heard.add("close");
            }
        });
        // Idling the main looper runs the layout pass, so getWidth and getHeight are set before
        // any pixel or touch.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    private void touch(SwitchButton button, int action, float x) {
        // Down time, event time and meta state are zero and y is fixed at 5, so only x varies
        // between calls.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Colour at x on the middle line of the drawn switch. */
    private int pixel(SwitchButton button, int x) {
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, button.getHeight() / 2);
    }

    @Test
    public void w5FromXmlAndFromCodeTapAndSetOpen() {
        SwitchButton light = add(new SwitchButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isOpen, "true").addAttribute(R.attr.isStyle, "2").build()));
        assertTrue(light.isOpen());
        // right is the centre of the right round end: width minus half the height. The same x is
        // reused below for holo, which relies on both buttons having the same size.
        int right = light.getWidth() - light.getHeight() / 2;
        assertEquals(0xFFFFFFFF, pixel(light, right));

        SwitchButton holo = add(new SwitchButton(activity));
        int left = holo.getHeight() / 2;
        assertFalse(holo.isOpen());
        assertEquals(0xFFFFFFFF, pixel(holo, left));
        // When closed, the right end shows the track colour 0xFFBBBBC7 while the left end is
        // white.
        assertEquals(0xFFBBBBC7, pixel(holo, right));
        // the ball's rim shows on the white row
        assertEquals(0xFF6B7280, pixel(holo, 1));

        // A down and an up at the same x, with no move between, count as a tap and open the closed
        // switch.
        touch(holo, MotionEvent.ACTION_DOWN, 10);
        touch(holo, MotionEvent.ACTION_UP, 10);
        settle();
        assertTrue(holo.isOpen());
        assertEquals(0xFFFFFFFF, pixel(holo, right));
        // When open, x 2 near the left edge shows 0xFFFF6000.
        assertEquals(0xFFFF6000, pixel(holo, 2));

        holo.setOpen(false);
        settle();
        assertFalse(holo.isOpen());
        // setOpen(false) produced a close call, so setOpen reports to the listener just as a tap
        // does.
        assertEquals(Arrays.asList("open", "close"), heard);
    }

    @Test
    public void dragBackToItsEdgeKeepsTheStateDragAcrossFlipsIt() {
        SwitchButton button = add(new SwitchButton(activity));
        // Dragging from 5 to 15 and releasing back at 5 leaves the switch closed and makes no
        // listener call, since heard later holds only one open.
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_MOVE, 15);
        touch(button, MotionEvent.ACTION_UP, 5);
        settle();
        assertFalse(button.isOpen());

        touch(button, MotionEvent.ACTION_DOWN, 5);
        // Dragging to 40 and releasing there opens the switch, and the listener hears exactly one
        // open.
        touch(button, MotionEvent.ACTION_MOVE, 40);
        touch(button, MotionEvent.ACTION_UP, 40);
        settle();
        assertTrue(button.isOpen());
        assertEquals(Arrays.asList("open"), heard);
    }

    @Test
    public void aLargeSwitchKeepsItsRoundEndsBesideASmallOne() {
        // The four-argument constructor is given null attributes and resized to 200 by 100. Adding
        // a second, default-size switch afterwards must not change how the large one draws its
        // ends.
        SwitchButton large = add(new SwitchButton(activity, null, 0, 0));
        large.setLayoutParams(new LinearLayout.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        add(new SwitchButton(activity));
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        large.draw(new Canvas(bitmap));
        // outside the round right end
        assertEquals(0, bitmap.getPixel(188, 12));
    }

    @Test
    public void setOpenWithinTheAnimationTurnsItBack() {
        SwitchButton button = add(new SwitchButton(activity));
        // The second setOpen comes before the looper runs, so the first change is still under way;
        // the final state must be the last one asked for.
        button.setOpen(true);
        button.setOpen(false);
        settle();
        assertFalse(button.isOpen());
    }
}
