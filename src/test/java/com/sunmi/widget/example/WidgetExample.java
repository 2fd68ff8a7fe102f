/*
 * Lays out a vertical root with a label-and-switch row above a RecyclerView that takes the
 * remaining height. It then puts a shimmer skeleton on the list, opens the switch, and shows an
 * input dialog with text typed in. After the main looper runs for 500 ms, it draws the activity's
 * decor view, dims it, and draws the dialog's decor view centred on top, because the dialog has
 * its own window that the activity's decor view does not hold. FileOutputStream creates no
 * folders, so target must exist when this runs.
 */
package com.sunmi.widget.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.button.SwitchButton;
import com.sunmi.widget.dialog.InputDialog;
import com.sunmi.widget.skeleton.Skeleton;
import com.sunmi.widget.skeleton.animation.Shimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The widget library as an app uses it: a switch row, a skeleton over a list while it loads and an
 * input dialog on top. Writes what the screen shows to target/widget-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetExample {

    @Test
    public void showWidgets() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(activity);
        // Padding is in pixels: 32 px is 16 dp at the xhdpi density set in Config.
        row.setPadding(32, 32, 32, 32);
        TextView label = new TextView(activity);
        label.setText("自动连接");
        label.setTextSize(16);
        // Width 0 with weight 1 gives the label all the width the switch leaves over, which pushes
        // the switch to the right end.
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        SwitchButton switchButton = new SwitchButton(activity);
        row.addView(switchButton);
        root.addView(row);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Height 0 with weight 1 makes the list fill the height below the row.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);

        // The skeleton binds the list with PrinterAdapter as its content and shows six shimmer
        // items. show is called at once, so the picture catches the loading state.
        new Skeleton.Builder().bind(list).adapter(new PrinterAdapter())
                .skeleton(new Shimer.Builder().count(6).create()).create().getSkeletonScreen().show();
        switchButton.setOpen(true);
        InputDialog dialog = new InputDialog.Builder().setTitle("设备昵称").setHint("请输入昵称")
                .setEditType(true).build(activity);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("前台打印机");
        // 500 ms on the main looper lets the layout, the switch change and the shimmer run before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        View screen = activity.getWindow().getDecorView();
        View dialogView = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Black at alpha 0x66, which is 102 of 255 or about 40 percent, dims the screen behind the
        // dialog.
        canvas.drawColor(0x66000000);
        // Centres the dialog. For example, on a 720 px wide screen (360 dp at xhdpi), a dialog 600
        // px wide is shifted right by 60 px.
        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                (screen.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        File png = new File("target/widget-example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    /** The list's real content, shown once loading is done. */
    private static class PrinterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each row is a bare TextView. The anonymous subclass is needed because
         * RecyclerView.ViewHolder is abstract.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("打印机 " + (position + 1));
        }

        @Override
        public int getItemCount() {
            // Three rows. While loading, the skeleton shows its own six items instead.
            return 3;
        }
    }
}
