/*
 * Checks both kinds of skeleton screen on one layout. Over a RecyclerView, show puts count shimmer
 * items in the list, and hide gives the real adapter back. Over a plain view, show puts the
 * skeleton into the view's slot in its parent with the same layout params, and hide restores the
 * view. The list has a fixed height of 400 px, so its three items can be laid out.
 */
package com.sunmi.widget.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.skeleton.animation.NoShimer;
import com.sunmi.widget.skeleton.animation.Shimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.supercharge.shimmerlayout.ShimmerLayout;

@RunWith(RobolectricTestRunner.class)
public class SkeletonTest {
    @Test
    public void w4SkeletonOverRecyclerViewAndOverView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TextView text = new TextView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        root.addView(text);
        activity.setContentView(root);
        // any adapter stands for the list's real content
        RecyclerView.Adapter real = new NoShimer.Builder().count(1).create().getSkeletonAdapter();

        SkeletonScreen listScreen = new Skeleton.Builder().bind(list).adapter(real)
                .skeleton(new Shimer.Builder().count(3).create()).create().getSkeletonScreen();
        // Binding sets the real adapter on the list at once, before show.
        assertSame(real, list.getAdapter());
        listScreen.show();
        // Idling runs the layout that creates the three skeleton children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        assertTrue(list.getChildAt(0) instanceof ShimmerLayout);
        listScreen.hide();
        assertSame(real, list.getAdapter());

        ViewGroup.LayoutParams params = text.getLayoutParams();
        SkeletonScreen viewScreen = new Skeleton.Builder().bind(text)
                .skeleton(new NoShimer.Builder().create()).create().getSkeletonScreen().show();
        // The skeleton takes index 1, the text's place, and the text is detached; hide must
        // reverse both.
        View skeleton = root.getChildAt(1);
        assertNull(text.getParent());
        assertSame(params, skeleton.getLayoutParams());
        viewScreen.hide();
        assertSame(text, root.getChildAt(1));
        assertNull(skeleton.getParent());
    }
}
