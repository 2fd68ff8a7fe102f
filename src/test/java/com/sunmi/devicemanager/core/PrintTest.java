package com.sunmi.devicemanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.manager.BtManagers;
import com.sunmi.peripheral.printer.InnerPrinterManager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Buffered print (enterBuffer, sendData, commitBuffer) through each kind of port, receiving, and
 * testDevice, all through the device service as App binds it.
 */
public class PrintTest extends AppTestBase {

    static List<Device> list(IDeviceManagerInterface s, int type) {
        try {
            return s.getDeviceList(type);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    public static Calls print(IDeviceManagerInterface s, Device d, String text) throws RemoteException {
        Calls calls = new Calls();
        assertEquals(0, s.enterBuffer(d, true));
        assertEquals(0, s.sendData(d, text.getBytes()));
        assertEquals(0, s.commitBuffer(d, calls));
        await("print result", () -> !calls.states.isEmpty());
        assertEquals(Collections.singletonList(0), calls.states);
        return calls;
    }

    static int direct(IDeviceManagerInterface s, Device d, byte[] bytes) {
        try {
            return s.sendDataForOutEvent(d, bytes);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds the device and waits until its port is set up (USB ports wait for permission). */
    static Device add(IDeviceManagerInterface s, Device d) throws RemoteException {
        s.addDevice(d);
        await("device added", () -> list(s, d.type).contains(d) && enter(s, d) == 0);
        return d;
    }

    static int enter(IDeviceManagerInterface s, Device d) {
        try {
            return s.enterBuffer(d, true);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void networkPrinterPrintsForAnotherAppAndBadCallsAnswerCodes() throws Exception {
        try (Peer peer = new Peer()) {
            IDeviceManagerInterface s = remote(service());
            Device d = add(s, netPrinter(peer));
            print(s, d, "net job");
            await("job at printer", () -> peer.received().equals("net job"));

            assertEquals(-201, s.enterBuffer(new Device("local:none", 2, 2), true));
            assertEquals(-204, s.sendData(d, "x".getBytes()));
            assertEquals(-204, s.commitBuffer(d, null));
            assertEquals(0, s.enterBuffer(d, true));
            assertEquals(-302, s.sendData(d, null));

            // a direct send (the cash-drawer pulse) answers 0 once delivered; no bytes, -302
            assertEquals(0, direct(s, d, new byte[]{0x1b, 0x70, 0x00, 0x19, (byte) 0xfa}));
            await("pulse at printer", () -> peer.received().startsWith("net job\u001bp\u0000\u0019"));
            assertEquals(-302, direct(s, d, null));
        }
    }

    @Test
    public void serialPortPrintsAndDeliversReceivedBytes() throws Exception {
        File tty = File.createTempFile("ttyS", null);
        IDeviceManagerInterface s = service();
        Device d = new Device("local:SP", 32, 2);
        d.putAttr("serial_path", tty.getPath());
        d.putAttr("serial_baudrate", 115200);
        d.putAttr("serial_flag", 0);
        d.putAttr("long_connection", "1");
        add(s, d);
        print(s, d, "serial job");
        assertEquals("serial job", new String(Files.readAllBytes(tty.toPath())));

        Calls rx = new Calls();
        s.registerReceiveData(d, rx);
        try (FileOutputStream line = new FileOutputStream(tty, true)) {
            line.write("ACK".getBytes());
            await("bytes received", () -> rx.data().equals("ACK"));
            s.unregisterReceiveData(d);
            line.write("late".getBytes());
            Thread.sleep(200);
        }
        assertEquals("ACK", rx.data());
    }

    @Test
    public void bluetoothPrinterPrints() throws Exception {
        BluetoothAdapter adapter = BtManagers.getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bt = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(adapter).setBondedDevices(Collections.singleton(bt));
        IDeviceManagerInterface s = service();
        Device d = new Device("local:BT", 8, 2);
        d.putAttr("bt_mac_address", bt.getAddress());
        d.putAttr("bt_uuid", BtManagers.PRINTER_UUID);
        add(s, d);
        print(s, d, "bt job");
        // the port closes after the job, so the printer's end of the socket reads to its end
        InputStream printer = shadowOf(bt.createRfcommSocketToServiceRecord(UUID.fromString(BtManagers.PRINTER_UUID)))
                .getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b; (b = printer.read()) != -1; ) {
            got.write(b);
        }
        assertEquals("bt job", got.toString());
    }

    @Test
    public void builtInPrinterIsDefaultAndPrints() throws Exception {
        installPrinterService();
        IDeviceManagerInterface s = service();
        Device inner = list(s, 2).get(0);
        assertTrue(inner.isDefault);
        assertEquals(16, inner.connectType);
        print(s, inner, "inner job");
        assertTrue(new String(InnerPrinterManager.getInstance().getReceivedData()).endsWith("inner job"));
        assertEquals(0, direct(s, inner, "drawer".getBytes()));
        assertTrue(new String(InnerPrinterManager.getInstance().getReceivedData()).endsWith("drawer"));
    }

    @Test
    public void testDeviceSendsToConfiguredAndUnconfiguredDevices() throws Exception {
        try (Peer saved = new Peer(); Peer other = new Peer(); Peer fresh = new Peer()) {
            IDeviceManagerInterface s = service();
            Device d = add(s, netPrinter(saved));
            Device edited = d.clone();
            edited.putAttr("net_port", other.port());
            assertEquals(0, s.testDevice(edited, "test page".getBytes()));
            await("test page at edited port", () -> other.received().equals("test page"));
            // once the job has run, the saved settings are back
            await("saved port back", () -> direct(s, d, "x".getBytes()) == 0 && saved.received().startsWith("x"));
            assertEquals(String.valueOf(saved.port()), list(s, 2).get(0).getAttr("net_port"));

            assertEquals(0, s.testDevice(netPrinter(fresh), "test page".getBytes()));
            await("test page at new printer", () -> fresh.received().equals("test page"));
            assertEquals(1, list(s, 2).size());
        }
    }
}
