package com.sunmi.devicemanager.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.ui.activity.SettingActivity;
import com.sunmi.devicemanager.utils.data.ESCUtil;
import com.sunmi.devicemanager.utils.manager.UsbManagers;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/**
 * My devices (DeviceFragment in SettingActivity): loading, the rows, their buttons, back.
 */
public class DeviceFragmentTest extends ScreenTestBase {

    @Test
    public void myPrintersListTestSetDeleteAndBack() throws Exception {
        // try-with-resources closes the listening socket even when an assert fails. The test also
        // closes it early so that the second test print fails.
        try (NetPrinter printer = new NetPrinter()) {
            Device d = netDevice("POS-80", 2, printer);
            d.putAttr("nickname", "前台");
            d.putAttr("sn", "N1");
            service().addDevice(d);
            // addDevice goes through the service, so the test waits until the list reads the
            // device back before opening the screen.
            await("added", () -> !mine(2).isEmpty());

            // Before visible(), only the loading view with the loading hint is shown. Rows appear
            // once the screen is shown and the looper runs.
            ActivityController<SettingActivity> c = startSettings();
            assertEquals(View.VISIBLE, find(R.id.in_loading).getVisibility());
            assertEquals(str(R.string.loading), text(find(R.id.in_loading), R.id.tv_hint));
            c.visible();
            awaitRows(1);
            View row = rows().get(0);
            // The name line is the nickname text followed by the device name in brackets. The ip
            // and sn lines come from net_ip and sn.
            assertEquals(str(R.string.device_nickname_x, "前台") + " (POS-80)", text(row, R.id.tv_device_nike_name));
            assertEquals("127.0.0.1", text(row, R.id.tv_device_ip));
            assertEquals(str(R.string.device_sn_x, "N1"), text(row, R.id.tv_device_sn));
            // the ping finds no answer here
            await("state", () -> status("POS-80").equals(str(R.string.device_offline)));

            // The test print reaches the open listener and succeeds, and its bytes begin with
            // ESCUtil.initPrinter().
            click(row("POS-80").findViewById(R.id.btn_device_test));
            awaitToast(str(R.string.printer_test_success));
            assertArrayEquals(ESCUtil.initPrinter(), Arrays.copyOf(printer.bytes(), 2));
            // Once the server is closed the same print fails, and the toast appends the code
            // (-501).
            printer.close();
            click(row("POS-80").findViewById(R.id.btn_device_test));
            awaitToast(str(R.string.printer_test_failed) + "(-501)");

            // The settings dialog is filled from net_ip. Saving a new nickname reloads the list,
            // which still has one row, now with the new name.
            click(setting("POS-80"));
            assertEquals("127.0.0.1", text(dialog().findViewById(R.id.in_ip), R.id.edit_text));
            type(R.id.in_nickname, "后厨");
            press(SAVE);
            await("renamed", () -> rows().size() == 1 && text(rows().get(0), R.id.tv_device_nike_name)
                    .startsWith(str(R.string.device_nickname_x, "后厨")));

            // Delete removes the device from the service too. The empty view's hint names the
            // printer type.
            click(row("POS-80").findViewById(R.id.btn_device_delete));
            await("empty", () -> find(R.id.in_empty).isShown());
            assertEquals(str(R.string.un_added_device, str(R.string.printer)), text(find(R.id.in_empty), R.id.tv_hint));
            assertTrue(mine(2).isEmpty());

            // Back from my devices finishes the activity.
            click(find(R.id.in_top_title, R.id.iv_l_back));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void manualAddNetworkAndSerialPrinters() throws Exception {
        try (NetPrinter printer = new NetPrinter()) {
            openSettings();
            await("empty", () -> find(R.id.in_empty).isShown());
            click(find(R.id.in_top_hint, R.id.btn_manual_add));
            // chooseType also checks the row heights and waits for the type dialog to close before
            // this dialog is read.
            chooseType(R.id.in_net);
            // The network dialog starts with port 9100.
            assertEquals("9100", text(dialog().findViewById(R.id.in_port), R.id.edit_text));
            type(R.id.in_nickname, "吧台");
            type(R.id.in_ip, "127.0.0.1");
            type(R.id.in_port, printer.port());
            pick(R.id.in_printer_pager, "80");
            // TEST prints to the listener but stores nothing; mine(2) stays empty until SAVE.
            press(TEST);
            await("test page", () -> printer.bytes().length > 0);
            assertTrue(mine(2).isEmpty());
            press(SAVE);
            awaitRows(1);
            Device net = mine(2).get(0);
            // The port is kept as the typed string, and the paper choice 80 as WIDTH_MODE.
            assertEquals(Arrays.asList("吧台", printer.port(), "80"), Arrays.asList(net.getNickName(),
                    net.getAttr("net_port"), net.getAttr("WIDTH_MODE")));

            click(find(R.id.in_top_hint, R.id.btn_manual_add));
            // The serial dialog hides the path row until the advanced set row is pressed.
            chooseType(R.id.in_serial);
            type(R.id.in_nickname, "称重");
            pick(R.id.in_baudrate, "115200");
            assertFalse(dialog().findViewById(R.id.in_path).isShown());
            press(R.id.in_advanced_set);
            pick(R.id.in_path, "/dev/ttyS1");
            pick(R.id.in_stop_bit, "2");
            pick(R.id.in_parity, str(R.string.parity_odd));
            press(SAVE);
            awaitRows(2);
            Device serial = mine(2).get(1);
            // Data bits were never picked and keep "8". Stop bits 2 is stored as "2" and odd
            // parity as "1".
            assertEquals(Arrays.asList("称重", "/dev/ttyS1", "115200", "8", "2", "1"), Arrays.asList(
                    serial.getNickName(), serial.getAttr("serial_path"), serial.getAttr("serial_baudrate"),
                    serial.getAttr("serial_dataBits"), serial.getAttr("serial_stopBits"), serial.getAttr("serial_parity")));
        }
    }

    @Test
    public void setDialogsCheckTheirFieldsFirst() throws Exception {
        openSettings();
        await("empty", () -> find(R.id.in_empty).isShown());
        click(find(R.id.in_top_hint, R.id.btn_manual_add));
        chooseType(R.id.in_net);
        String ip = str(R.string.ip_address);
        // Each case holds nickname, ip, port and the expected toast, with exactly one bad field.
        // "10.0.9" has only three parts, so it gives please_check_x rather than x_null.
        String[][] cases = {{"", "10.0.0.9", "9100", str(R.string.x_null, str(R.string.nickname))},
                {"A", "", "9100", str(R.string.x_null, ip)}, {"A", "10.0.9", "9100", str(R.string.please_check_x, ip)},
                {"A", "10.0.0.9", "", str(R.string.x_null, str(R.string.port))}};
        for (String[] c : cases) {
            type(R.id.in_nickname, c[0]);
            type(R.id.in_ip, c[1]);
            type(R.id.in_port, c[2]);
            // TEST and SAVE must both refuse with the same toast. awaitToast resets the toast
            // between them, so the second press is observed on its own.
            for (int button : new int[]{TEST, SAVE}) {
                press(button);
                awaitToast(c[3]);
            }
        }
        dialog().dismiss();
        click(find(R.id.in_top_hint, R.id.btn_manual_add));
        chooseType(R.id.in_serial);
        // The serial dialog refuses to save without a nickname, and no failed press stored
        // anything.
        press(SAVE);
        awaitToast(str(R.string.x_null, str(R.string.nickname)));
        assertTrue(mine(2).isEmpty());
    }

    @Test
    public void usbRowFollowsPlugsAfterTheListReloads() throws Exception {
        service().addDevice(usbPrinter("USB-80", 22304));
        await("added", () -> mine(2).size() == 1);
        ActivityController<SettingActivity> c = startSettings();
        c.visible();
        awaitRows(1);
        service().addDevice(usbPrinter("USB-58", 22305));
        await("added", () -> mine(2).size() == 2);
        // A second printer is added while the screen is open. Pausing and resuming reloads the
        // list to two rows, and the attach broadcast must then reach the new USB-58 row and make
        // it online.
        c.pause().resume();
        awaitRows(2);
        plug(attach("USB-58", 1155, 22305), UsbManager.ACTION_USB_DEVICE_ATTACHED);
        await("plugged", () -> status("USB-58").equals(str(R.string.device_online)));
    }

    /**
     * connectType 4 with usb_pid and usb_vid as ints. The pid is what sets the two test printers
     * apart.
     */
    private static Device usbPrinter(String name, int pid) {
        Device d = new Device(name, 4, 2);
        d.putAttr("usb_pid", pid);
        d.putAttr("usb_vid", 1155);
        return d;
    }

    /**
     * Sends the USB broadcast from the activity with the device as EXTRA_DEVICE. attach() has
     * already made the manager list it.
     */
    private void plug(UsbDevice usb, String action) {
        activity.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, usb));
    }

    /** Rows keep their own height (a type row 56dp, a setting row 48dp); the chosen type is marked. */
    private static void chooseType(int row) {
        Dialog types = dialog();
        View chosen = types.findViewById(row);
        View other = types.findViewById(row == R.id.in_net ? R.id.in_serial : R.id.in_net);
        // Heights are read once the dialog is laid out, before the click.
        assertEquals(dp(56), chosen.getHeight());
        click(chosen);
        // After the click, the chosen row's mark color must differ from the other row's.
        assertNotEquals(mark(other), mark(chosen));
        // 300 ms of looper time lets the type dialog close. dialog() then returns the newest
        // dialog, the printer settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(types.isShowing());
        assertEquals(dp(48), dialog().findViewById(R.id.in_printer_pager).getHeight());
    }

    /**
     * Rounds dp times the display density, e.g. 56dp at density 1.5 is 84 px.
     */
    private static int dp(int dp) {
        return Math.round(dp * App.getApp().getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the color of the selection image's current drawable state. The cast requires that
     * state to be a ColorDrawable.
     */
    private static int mark(View row) {
        return ((ColorDrawable) ((ImageView) row.findViewById(R.id.aciv_select)).getDrawable().getCurrent()).getColor();
    }

    @Test
    public void labelPrintersFeedPageAndShowTheSupportList() throws Exception {
        try (NetPrinter printer = new NetPrinter()) {
            Device d = netDevice("GP-3120", 16, printer);
            d.putAttr("inner", "0");
            service().addDevice(d);
            Device inner = new Device("TPU201", 4, 16);
            inner.putAttr("usb_pid", 546);
            inner.putAttr("usb_vid", 2502);
            inner.putAttr("inner", "1");
            service().addDevice(inner);
            await("added", () -> mine(16).size() == 2);

            openSettings();
            click(activity.findViewById(R.id.tv_label_print));
            awaitRows(2);
            // The label tab shows no manual add button.
            assertFalse(find(R.id.in_top_hint, R.id.btn_manual_add).isShown());
            // The TPU201 row starts offline and follows the attach and detach broadcasts.
            assertEquals(str(R.string.device_offline), status("TPU201"));
            UsbDevice usb = attach("TPU", 2502, 546);
            plug(usb, UsbManager.ACTION_USB_DEVICE_ATTACHED);
            await("plugged", () -> status("TPU201").equals(str(R.string.device_online)));
            // The shadow manager drops the device before the detach broadcast, so the screen finds
            // it gone.
            shadowOf(UsbManagers.instance().getUsbManager()).removeUsbDevice(usb);
            plug(usb, UsbManager.ACTION_USB_DEVICE_DETACHED);
            await("unplugged", () -> status("TPU201").equals(str(R.string.device_offline)));

            // Feed page sends the text FORMFEED\r\n to the network label printer.
            click(row("GP-3120").findViewById(R.id.btn_device_feed_page));
            await("page fed", () -> new String(printer.bytes()).equals("FORMFEED\r\n"));

            // The hint icon opens a popup whose message is the support list string.
            click(find(R.id.in_top_hint, R.id.iv_hints));
            View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(str(R.string.label_printer_support_list), text(popup, R.id.tv_msg));
        }
    }
}
