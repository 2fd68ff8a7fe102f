/*
 * Robolectric tests of the search screen for printers and label printers. search() opens settings,
 * waits for my devices to load and presses auto search. Rows then come from USB devices plugged in
 * by attach() and from Bluetooth devices, taken either from the shadow adapter's bonded set or
 * from ACTION_FOUND broadcasts. bt() builds those devices on the adapter taken from BtManagers.
 * broadcast() sends a system intent and idles the main looper, so receivers have run before the
 * next assert. The tests cover adding, pairing, the empty-result error view and the label printer
 * dialog, reading saved devices back with mine().
 */
package com.sunmi.devicemanager.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.data.ESCUtil;
import com.sunmi.devicemanager.utils.manager.BtManagers;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/**
 * Search (DeviceFoundFragment), reached by the search button of my devices: USB devices of the
 * type and bonded or discovered Bluetooth printers, pairing, the add dialog, the error view.
 */
public class DeviceFoundFragmentTest extends ScreenTestBase {

    private static final int PRINTER_CLASS = 0x0680; // imaging, printer

    /**
     * Taken from BtManagers. Each test sets enabled and bonded state on its shadow before
     * searching.
     */
    private final BluetoothAdapter adapter = BtManagers.getAdapter();

    /**
     * The shadow gives the device a name, which the row's name line shows, a classic type and a
     * device class. Only some classes are listed: of the two bonded devices below, the one of
     * class 0x0404 gets no row.
     */
    private BluetoothDevice bt(String mac, String name, int deviceClass) {
        BluetoothDevice d = adapter.getRemoteDevice(mac);
        shadowOf(d).setName(name);
        shadowOf(d).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(d).setBluetoothClass(new BluetoothClass(deviceClass));
        return d;
    }

    /**
     * Both extras are always added, whatever the action. Idling the main looper delivers the
     * broadcast before returning, so the caller may assert right away.
     */
    private static void broadcast(String action, BluetoothDevice d, int bondState) {
        App.getApp().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, bondState));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * My devices must have finished loading (in_loading hidden) before the search button is
     * pressed. The title assert proves the search screen has replaced the list.
     */
    private void search() {
        openSettings();
        await("my devices", () -> !find(R.id.in_loading).isShown());
        click(find(R.id.in_top_hint, R.id.btn_auto_search));
        assertEquals(str(R.string.search_title_x, str(R.string.printer)), text(find(R.id.in_top_title), R.id.tv_c_title));
    }

    @Test
    public void listsUsbAndBluetoothPrintersAndAddsOne() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bonded = bt("00:11:22:33:44:66", "BT-58", PRINTER_CLASS);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded,
                bt("00:11:22:33:44:67", "Headset", 0x0404))));
        // USB-80 is attached before the search, so the first round finds it. Together with bonded
        // BT-58 that makes two rows, and the found count reads 2.
        attach("USB-80", 1155, 22304);

        search();
        awaitRows(2);
        assertEquals(str(R.string.found_x_device, 2), text(find(R.id.in_top_hint), R.id.tv_h_title));
        row("USB-80");
        // A device found by discovery adds a third row, whose first button reads the bonded
        // string.
        broadcast(BluetoothDevice.ACTION_FOUND, bt("00:11:22:33:44:77", "BT-80", PRINTER_CLASS), 0);
        awaitRows(3);
        assertEquals(str(R.string.bonded), text(row("BT-80"), R.id.btn_device_setting));

        // The first button of a bonded printer opens the add dialog titled for printers.
        click(setting("BT-58"));
        assertEquals(str(R.string.add_to_my_device_x, str(R.string.printer)), text(dialog().findViewById(R.id.dialog_hint_title)));
        type(R.id.in_nickname, "蓝牙机");
        // The shadow socket for this device and PRINTER_UUID exposes what the app writes. drain()
        // copies it into got on another thread, and the wait below polls its size.
        ByteArrayOutputStream got = drain(shadowOf(bonded.createRfcommSocketToServiceRecord(
                UUID.fromString(BtManagers.PRINTER_UUID))).getOutputStreamSink(), new ByteArrayOutputStream());
        // TEST prints a page over that socket, and its first two bytes must equal
        // ESCUtil.initPrinter().
        press(TEST);
        await("test page", () -> got.size() > 2);
        assertArrayEquals(ESCUtil.initPrinter(), Arrays.copyOf(got.toByteArray(), 2));
        // SAVE stores the device. The row gets the added mark and hides its first button, and the
        // stored Device keeps the typed nickname and the Bluetooth address under bt_mac_address.
        press(SAVE);
        await("marked added", () -> text(row("BT-58"), R.id.tv_device_add).equals(str(R.string.added)));
        assertFalse(setting("BT-58").isShown());
        Device mine = mine(2).get(0);
        assertEquals(Arrays.asList("蓝牙机", bonded.getAddress()), Arrays.asList(mine.getNickName(),
                mine.getAttr("bt_mac_address")));

        // Back returns to my devices, showing the one saved printer and the my_device_x title.
        click(find(R.id.in_top_title, R.id.iv_l_back));
        awaitRows(1);
        assertEquals(str(R.string.my_device_x, str(R.string.printer)), text(find(R.id.in_top_hint), R.id.tv_h_title));
    }

    @Test
    public void pairsAnUnbondedPrinterFirst() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        BluetoothDevice found = bt("00:11:22:33:44:88", "BT-P", PRINTER_CLASS);
        search();
        settle(); // discovery has started
        broadcast(BluetoothDevice.ACTION_FOUND, found, 0);
        awaitRows(1);
        // The first click cannot pair, as the fail_str_bluetooth_bond toast shows.
        // setCreatedBond(true) makes the shadow's next createBond succeed, so the second click
        // starts pairing.
        click(setting("BT-P"));
        awaitToast(str(R.string.fail_str_bluetooth_bond));
        shadowOf(found).setCreatedBond(true);

        click(setting("BT-P"));
        // the system ends discovery, then reports the pairing
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, 0);
        // While BOND_BONDING, the row's first button reads bonding and is disabled, so it cannot
        // be pressed twice.
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found, BluetoothDevice.BOND_BONDING);
        await("bonding", () -> text(row("BT-P"), R.id.btn_device_setting).equals(str(R.string.bonding)));
        assertFalse(setting("BT-P").isEnabled());

        // The bonded set is updated before BOND_BONDED is sent. The list afterwards still has one
        // row, now offering add, and its click opens the add dialog instead of pairing again.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(found)));
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found, BluetoothDevice.BOND_BONDED);
        await("bonded", () -> rows().size() == 1 && text(setting("BT-P")).equals(str(R.string.add)));
        click(setting("BT-P"));
        assertEquals(str(R.string.add_to_my_device_x, str(R.string.printer)), text(dialog().findViewById(R.id.dialog_hint_title)));
    }

    @Test
    public void aScanRunningBeforeTheSearchDoesNotEndIt() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        adapter.startDiscovery(); // another app's scan, cancelled by the search
        search();
        settle(); // discovery has started
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, 0); // the cancelled scan's end
        broadcast(BluetoothDevice.ACTION_FOUND, bt("00:11:22:33:44:99", "BT-Q", PRINTER_CLASS), 0);
        // BT-Q is listed, so the finished broadcast from the cancelled scan did not end this
        // search.
        awaitRows(1);
        row("BT-Q");
    }

    @Test
    public void nothingFoundShowsTheErrorViewAndSearchesAgain() {
        shadowOf(adapter).setEnabled(false);
        search();
        assertEquals(str(R.string.search_hint_x, str(R.string.printer)), text(find(R.id.in_loading), R.id.tv_hint));
        // With Bluetooth off and nothing attached, the loading hint shows. After four seconds of
        // looper time the error view reports 0 found and gives the USB hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await("error view", () -> find(R.id.in_error).isShown());
        assertEquals(str(R.string.found_x_device, 0), text(find(R.id.in_error), R.id.tv_count_hint));
        assertEquals(str(R.string.fail_str_usb_x, str(R.string.printer)), text(find(R.id.in_error), R.id.tv_fail_usb));

        // A USB printer attached now is listed by a new round started from the error view's own
        // search button.
        attach("USB-58", 1155, 22305);
        click(find(R.id.in_error, R.id.btn_auto_search));
        awaitRows(1);
        row("USB-58");
    }

    @Test
    public void labelSearchListsUsbLabelPrintersAndTheirDialogKeepsTheSettings() {
        // With no label printers saved, the label tab shows the empty view. A search with nothing
        // attached ends in the error view.
        openSettings();
        click(activity.findViewById(R.id.tv_label_print));
        await("my label printers", () -> find(R.id.in_empty).isShown());
        click(find(R.id.in_top_hint, R.id.btn_auto_search));
        await("error view", () -> find(R.id.in_error).isShown());

        // Of the two attached devices only one row results, and it is found by TPU201 although the
        // attached name is TPU.
        attach("TPU", 2502, 546);
        attach("USB-80", 1155, 22304);
        click(find(R.id.in_error, R.id.btn_auto_search));
        awaitRows(1);
        click(setting("TPU201"));
        // The dialog opens with a nickname already filled in and with defaults of 100%, normal
        // speed, label type and 0mm offset.
        assertEquals("Acme标签打印机", text(dialog().findViewById(R.id.in_nickname), R.id.edit_text));
        assertEquals(Arrays.asList("100%", str(R.string.prt_speed_normal), str(R.string.prt_type_label), "0mm"),
                Arrays.asList(chosen(R.id.in_printer_pager), chosen(R.id.in_printer_speed),
                        chosen(R.id.in_printer_type), chosen(R.id.in_printer_offset)));
        // Choosing the normal type hides the offset row, so the type is set back to label before
        // the offset is picked.
        pick(R.id.in_printer_type, str(R.string.prt_type_normal));
        assertFalse(dialog().findViewById(R.id.in_printer_offset).isShown());
        pick(R.id.in_printer_type, str(R.string.prt_type_label));
        pick(R.id.in_printer_pager, "60%");
        pick(R.id.in_printer_speed, str(R.string.prt_speed_fast));
        pick(R.id.in_printer_mode, str(R.string.prt_mode_continue));
        pick(R.id.in_printer_offset, "3mm");
        press(SAVE);
        await("marked added", () -> text(row("TPU201"), R.id.tv_device_add).equals(str(R.string.added)));
        Device label = mine(16).get(0);
        // Every attribute is stored as a string, e.g. the 3mm offset as "3" and the 60% choice as
        // "60".
        assertEquals(Arrays.asList("4", "10", "1", "0", "3", "60"), Arrays.asList(label.getAttr("concentration"),
                label.getAttr("speed"), label.getAttr("label_print_type"), label.getAttr("label_print_mode"),
                label.getAttr("label_print_offset"), label.getAttr("WIDTH_MODE")));
        // a new round marks it from my devices
        click(find(R.id.in_top_hint, R.id.btn_auto_search));
        await("marked again", () -> rows().size() == 1 && text(row("TPU201"), R.id.tv_device_add).equals(str(R.string.added)));
        // leaving before a round's result arrives
        click(find(R.id.in_top_hint, R.id.btn_auto_search));
        // Back is pressed while the new round runs. settle() then runs the pending work, so a
        // result that arrives after the screen has left must not fail the test.
        click(find(R.id.in_top_title, R.id.iv_l_back));
        settle();
    }

    /**
     * The choice shown on a one-line row of the open dialog.
     */
    private static String chosen(int row) {
        return text(dialog().findViewById(row), R.id.tv_chosen);
    }
}
