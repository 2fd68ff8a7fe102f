/*
 * Exercises the saved device list through the device service. It adds devices (one is rejected),
 * updates one, sets defaults and deletes, then stops the app and binds the service again to see
 * the list, defaults and attributes survive. Device type picks the list: 0 returns every saved
 * device, while 2 and 16 return only devices of that type.
 */
package com.sunmi.devicemanager.core;

import static com.sunmi.devicemanager.core.PrintTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.device.Device;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The device list: add (checked), update, default per type, delete, lists by type, and the list
 * kept across a restart of the service.
 */
public class DeviceListTest extends AppTestBase {

    /**
     * Its type 16 puts it in list(s, 16), apart from the two network printers in list(s, 2).
     */
    private static Device serialLabelPrinter() {
        Device d = new Device("local:LP", 32, 16);
        d.putAttr("serial_path", "/dev/ttyS1");
        d.putAttr("serial_baudrate", 9600);
        d.putAttr("serial_flag", 0);
        return d;
    }

    @Test
    public void addUpdateDefaultDeleteAndListByType() throws Exception {
        try (Peer p1 = new Peer(); Peer p2 = new Peer()) {
            IDeviceManagerInterface s = service();
            Device a = netPrinter(p1);
            Device b = netPrinter(p2);
            // It has an IP address but no net_port. Of the four devices added, only three are
            // expected in the list, so this one is rejected.
            Device noPort = new Device("local:bad", 2, 2);
            noPort.putAttr("net_ip", "127.0.0.1");
            Device label = serialLabelPrinter();
            for (Device d : Arrays.asList(a, noPort, b, label)) {
                s.addDevice(d);
            }
            await("added", () -> list(s, 0).size() == 3);
            // a comes before b, matching the order in which they were added.
            assertEquals(Arrays.asList(a, b), list(s, 2));
            assertEquals(Arrays.asList(label), list(s, 16));

            // The clone carries the change, so a itself is never modified before it is used again
            // below.
            Device renamed = a.clone();
            renamed.putAttr("nickname", "前台");
            s.updateDevice(renamed);
            await("renamed", () -> list(s, 2).get(0).getAttr("nickname").equals("前台"));

            // Three calls across two types leave one default per type: b replaces a in type 2, and
            // label stays the default of type 16.
            s.setDefaultDevice(a);
            s.setDefaultDevice(label);
            s.setDefaultDevice(b);
            await("b default", () -> list(s, 2).get(1).isDefault);
            assertFalse(list(s, 2).get(0).isDefault);
            assertTrue(list(s, 16).get(0).isDefault);

            // Asserted without waiting, so the test expects the delete to be visible as soon as
            // the call returns.
            s.deleteDevice(a);
            assertEquals(Arrays.asList(b, label), list(s, 0));
        }
    }

    @Test
    public void listIsKeptAcrossRestartWithBuiltInPrinterAsFirstDefault() throws Exception {
        // With the printer service installed, a fresh list holds just the built-in printer, marked
        // default, with connectType 16.
        installPrinterService();
        IDeviceManagerInterface s = service();
        List<Device> first = list(s, 0);
        assertEquals(1, first.size());
        assertTrue(first.get(0).isDefault);
        assertEquals(16, first.get(0).connectType);

        Device label = serialLabelPrinter();
        label.putAttr("nickname", "后厨");
        s.addDevice(label);
        s.setDefaultDevice(label);
        await("label default", () -> list(s, 16).size() == 1 && list(s, 16).get(0).isDefault);

        // Stopping the app and binding again gives a new service instance, which must rebuild its
        // list from what was kept.
        stopApp();
        App.bindDeviceService();
        IDeviceManagerInterface restarted = service();
        assertEquals(new HashSet<>(Arrays.asList(first.get(0), label)), new HashSet<>(list(restarted, 0)));
        // After the restart the built-in printer is still the default of type 2, and the label
        // printer the default of type 16.
        assertTrue(list(restarted, 2).get(0).isDefault);
        Device keptLabel = list(restarted, 16).get(0);
        assertTrue(keptLabel.isDefault);
        assertEquals("后厨", keptLabel.getAttr("nickname"));
        assertEquals("/dev/ttyS1", keptLabel.getAttr("serial_path"));
    }
}
