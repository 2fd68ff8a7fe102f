/*
 * Shared helpers for the settings-screen tests, built on AppTestBase. startSettings() and
 * openSettings() launch SettingActivity and keep it in activity, and find(), rows() and the row
 * helpers read from the fragment currently in fl_content. Every action that changes the UI idles
 * the main looper. await() also advances the looper's clock in 10 ms steps, so delayed posts run
 * while a condition is polled. Dialog helpers work on the latest shown dialog, and NetPrinter with
 * drain() captures bytes the app writes to sockets, on threads of their own.
 */
package com.sunmi.devicemanager.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.usb.UsbDevice;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.UsbWorld;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.ui.activity.SettingActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The settings screen as a user meets it: App with its real services, SettingActivity hosting the
 * device fragments, driven by clicks on views, dialog buttons and popup menu items.
 */
public abstract class ScreenTestBase extends AppTestBase {

    /**
     * Set by startSettings(). Every view lookup goes through it, so one of the start methods must
     * run first.
     */
    protected SettingActivity activity;

    /** Resumed, not yet shown: the main looper has not run since. */
    protected ActivityController<SettingActivity> startSettings() {
        ActivityController<SettingActivity> c = launch(SettingActivity.class);
        activity = c.create().start().resume().get();
        return c;
    }

    /** Shown, with my devices loaded. */
    protected void openSettings() {
        // visible() attaches the window, so views can report isShown(), which click() requires.
        startSettings().visible();
        settle();
    }

    /** As AppTestBase.await, with the main looper's clock running, so delayed posts come due. */
    public static void await(String what, BooleanSupplier cond) {
        AppTestBase.await(what, () -> {
            // 10 ms of looper time per poll, so a post delayed by 300 ms comes due after about 30
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return cond.getAsBoolean();
        });
    }

    protected String str(int id, Object... args) {
        return App.getApp().getString(id, args);
    }

    /** The view with the last id, found through the include ids before it, in the shown fragment. */
    protected View find(int... ids) {
        // Starts from whatever fragment is in fl_content now, so after navigation the same ids
        // resolve in the new screen. Ids are applied in order; e.g. in_top_hint then
        // btn_auto_search reaches the button inside that include.
        View v = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        for (int id : ids) {
            v = v.findViewById(id);
        }
        return v;
    }

    protected static void click(View v) {
        // Fails on hidden or detached views, so a test cannot press what a user could not see. The
        // looper is idled afterwards so work posted by the click has run.
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The device rows as the list lays them out now. */
    protected List<View> rows() {
        // The decor view is measured and laid out at a fixed 1280x800 on every call, so the
        // RecyclerView has children for its current data without waiting for a frame.
        RecyclerView rv = (RecyclerView) find(R.id.rv_device);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        List<View> rows = new ArrayList<>();
        // A hidden list counts as no rows, as when the empty or error view shows. Only children
        // that have been laid out are returned.
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /** The row whose name line holds the name. */
    protected View row(String name) {
        for (View r : rows()) {
            // Matches with contains, so a device name also matches the name in brackets after a
            // nickname. The first match wins.
            if (text(r, R.id.tv_device_nike_name).contains(name)) {
                return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The first button of the row: settings, add or pair. */
    protected View setting(String name) {
        return row(name).findViewById(R.id.btn_device_setting);
    }

    protected String status(String name) {
        return text(row(name), R.id.tv_device_status);
    }

    protected void awaitRows(int n) {
        await(n + " rows", () -> rows().size() == n);
    }

    protected static Dialog dialog() {
        // Robolectric keeps the latest dialog after it closes, so the isShowing check rejects one
        // already dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * In these dialogs the negative button is the test action and the positive one the save
     * action.
     */
    protected static final int TEST = R.id.dialog_hint_negative_tv;
    protected static final int SAVE = R.id.dialog_hint_positive_tv;

    /** Clicks the view with the id in the shown dialog. */
    protected static void press(int id) {
        click(dialog().findViewById(id));
    }

    /** Types into the input row with the id (an in_input include) of the shown dialog. */
    protected static void type(int row, String s) {
        ((EditText) dialog().findViewById(row).findViewById(R.id.edit_text)).setText(s);
    }

    /** Opens the one-line row's menu (an in_item_one_line include) and picks the item titled so. */
    protected static void pick(int row, String title) {
        // The click opens the row's PopupMenu. The item is then chosen by calling the menu's click
        // listener directly, as tapping it would.
        click(dialog().findViewById(row).findViewById(R.id.tv_chosen));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            // contentEquals compares against the title as a CharSequence, which need not be a
            // String.
            if (title.contentEquals(item.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    protected static void awaitToast(String text) {
        // Waits for this exact text as the latest toast, then resets, so a later identical toast
        // is not mistaken for this one.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** My devices of the type, as the device service keeps them. */
    protected static List<Device> mine(int type) {
        try {
            // A RemoteException from the service becomes a test failure.
            return service().getDeviceList(type);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** Plugs a USB printer in (permission granted); the system's broadcast is left to the caller. */
    protected static UsbDevice attach(String name, int vid, int pid) {
        // UsbWorld creates and plugs in the device. No attach broadcast is sent, so a screen sees
        // it only on its next search or when the caller sends one.
        UsbDevice d = UsbWorld.device(name, vid, pid);
        UsbWorld.plugIn(d);
        return d;
    }

    protected static Device netDevice(String name, int type, NetPrinter printer) {
        // connectType 2, with the ip and the listener's port stored as strings.
        Device d = new Device(name, 2, type);
        d.putAttr("net_ip", "127.0.0.1");
        d.putAttr("net_port", printer.port());
        return d;
    }

    /** Copies the stream into out, on a thread of its own, until it ends. */
    protected static ByteArrayOutputStream drain(InputStream in, ByteArrayOutputStream out) {
        new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                // read returns -1 at end of stream, which ends the loop, and an IOException ends
                // the copy quietly. ByteArrayOutputStream methods are synchronized, so other
                // threads may poll size() while this writes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException ignored) {
            }
        }).start();
        return out;
    }

    /** A network printer on 127.0.0.1: it accepts connections and keeps the bytes it receives. */
    protected static class NetPrinter implements Closeable {
        /**
         * Port 0 takes any free port, with a backlog of 5, bound to loopback. This initializer is
         * why the constructor declares IOException.
         */
        private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        private final ByteArrayOutputStream got = new ByteArrayOutputStream();

        public NetPrinter() throws IOException {
            new Thread(() -> {
                try {
                    // Each accepted connection is drained on its own thread into the one shared
                    // buffer. close() makes accept() throw, which ends the loop.
                    while (true) {
                        drain(server.accept().getInputStream(), got);
                    }
                } catch (IOException closed) {
                }
            }).start();
        }

        public String port() {
            return String.valueOf(server.getLocalPort());
        }

        public byte[] bytes() {
            // A snapshot of the bytes so far; later writes do not change it.
            return got.toByteArray();
        }

        @Override
        public void close() throws IOException {
            // Stops accepting new connections; connections already accepted go on draining.
            server.close();
        }
    }
}
