/*
 * Checks the online state that checkDevice and checkDeviceAsync report for devices of each
 * connection type. The tests set up the conditions each type depends on (a plugged-in USB device,
 * a bonded Bluetooth address, a child with a superId) and compare the reported states with the
 * expected ones. checkDevice returns the devices with a "state" attribute. checkDeviceAsync
 * reports each device to the listener, then calls onComplete once per call.
 */
package com.sunmi.devicemanager.core;

import static com.sunmi.devicemanager.core.PrintTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.ICheckDeviceListener;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.UsbWorld;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.manager.BtManagers;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Online state per connection type: built-in printer and serial always, USB when attached,
 * Bluetooth when a connection opens, network by ping, a remote terminal's child with its parent.
 */
public class CheckDeviceTest extends AppTestBase {

    /**
     * Every device built here has type 2, the type of the built-in printer, so list(s, 2) returns
     * the built-in printer together with the devices added here.
     */
    private static Device device(String name, int connectType, String key, String value) {
        Device d = new Device(name, connectType, 2);
        d.putAttr(key, value);
        return d;
    }

    /**
     * Whether a USB device is online depends on these attributes. The second test expects "1" only
     * for the device whose vid and pid match the plugged-in device.
     */
    private static Device usb(String name, int vid, int pid) {
        Device d = device(name, 4, "usb_vid", String.valueOf(vid));
        d.putAttr("usb_pid", pid);
        return d;
    }

    @Test
    public void checkDeviceSetsStateOfSavedDevices() throws Exception {
        installPrinterService();
        IDeviceManagerInterface s = service();
        Device serial = device("serial", 32, "serial_path", "/dev/ttyS1");
        serial.putAttr("serial_baudrate", 9600);
        serial.putAttr("serial_flag", 0);
        s.addDevice(serial);
        s.addDevice(usb("unplugged", 1, 2));
        // The test does not assume the adds are done when addDevice returns. It polls until the
        // built-in printer and both added devices are listed, three in all.
        await("added", () -> list(s, 2).size() == 3);

        // No attached USB device has vid 1 and pid 2, so "unplugged" is expected offline; the
        // built-in printer and the serial device are expected online.
        for (Device d : s.checkDevice(list(s, 2))) {
            assertEquals(d.name, d.name.equals("unplugged") ? "0" : "1", d.getAttr("state"));
        }

        // the same device twice and a device that is not saved: answered at once, as given
        List<Device> again = new ArrayList<>(list(s, 2));
        again.add(again.get(0));
        again.add(usb("unsaved", 1, 3));
        List<Device> checked = Executors.newSingleThreadExecutor().submit(() -> s.checkDevice(again))
                .get(5, TimeUnit.SECONDS);
        assertEquals("0", checked.get(again.size() - 1).getAttr("state"));
    }

    @Test
    public void checkDeviceAsyncReportsEachConnectionTypeThenCompletes() throws Exception {
        IDeviceManagerInterface s = remote(service());
        // vid 1155 and pid 22304 match "usb-in" and not "usb-out" (1 and 2), which gives the
        // expected "1" and "0".
        UsbWorld.plugIn(UsbWorld.device("POS", 1155, 22304));
        BluetoothAdapter adapter = BtManagers.getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:66");
        // Only this address is bonded, so "bt-bonded" is expected online and "bt-unknown", with
        // another address, offline.
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));

        Device child = device("child", 1, "net_ip", "127.0.0.1");
        child.superId = "parent-id";
        List<Device> devices = Arrays.asList(
                new Device("inner", 16, 2),
                device("serial", 32, "serial_path", "/dev/ttyS1"),
                usb("usb-in", 1155, 22304),
                usb("usb-out", 1, 2),
                device("bt-bonded", 8, "bt_mac_address", bonded.getAddress()),
                device("bt-unknown", 8, "bt_mac_address", "00:11:22:33:44:77"),
                child,
                device("net", 2, "net_ip", "127.0.0.1"));
        for (Device d : devices) {
            d.putAttr("bt_uuid", BtManagers.PRINTER_UUID);
        }
        // Listener calls may arrive on other threads, hence the concurrent map. Keying by name
        // means a second report for the same device overwrites the first.
        Map<String, String> states = new ConcurrentHashMap<>();
        AtomicInteger completed = new AtomicInteger();
        ICheckDeviceListener listener = new ICheckDeviceListener.Stub() {
            @Override
            public void onDeviceChecked(Device device, int code, String msg) {
                states.put(device.name, msg);
            }

            @Override
            public void onComplete() {
                completed.incrementAndGet();
            }
        };
        s.checkDeviceAsync(devices, listener);
        await("complete", () -> completed.get() == 1);
        // The network device must be reported, but its state is not asserted. It is removed so the
        // exact comparison covers only the other devices.
        assertTrue(states.containsKey("net"));
        states.remove("net");
        Map<String, String> expected = new ConcurrentHashMap<>();
        for (String on : new String[]{"inner", "serial", "usb-in", "bt-bonded", "child"}) {
            expected.put(on, "1");
        }
        expected.put("usb-out", "0");
        expected.put("bt-unknown", "0");
        assertEquals(expected, states);

        // the same device twice and no network device: completes without waiting
        s.checkDeviceAsync(Arrays.asList(devices.get(0), devices.get(0)), listener);
        await("complete again", () -> completed.get() == 2);
    }
}
