/*
 * Checks the Device model on its own. It covers which attributes check() needs for each connection
 * kind, how the 32-character id follows from the fields and is then kept, a parcel round trip with
 * a child device, and how update merges an incoming device while clone copies deeply. The net
 * helper builds a network printer from an address with port 9100.
 */
package com.sunmi.devicemanager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static Device net(String ip) {
        Device d = new Device("Printer", 2, 2);
        d.putAttr("net_ip", ip);
        d.putAttr("net_port", "9100");
        return d;
    }

    @Test
    public void checkPerConnectType() {
        // The second constructor argument picks the connection kind whose attributes check()
        // requires. An unknown kind (64), or 32 given as the third argument, fails.
        assertTrue(new Device("inner", 16, 2).check());
        assertFalse(new Device("bad type", 16, 32).check());
        assertFalse(new Device("bad con", 64, 2).check());
        assertTrue(net("127.0.0.1").check());
        assertFalse(new Device("remote", 1, 1).check());

        // USB needs both usb_pid and usb_vid, Bluetooth needs both the MAC address and a uuid, and
        // serial needs the path, baud rate and flag. With any one of them missing, check() fails.
        Device usb = new Device("usb", 4, 2);
        usb.putAttr("usb_pid", "546");
        assertFalse(usb.check());
        usb.putAttr("usb_vid", "2502");
        assertTrue(usb.check());

        Device bt = new Device("bt", 8, 2);
        bt.putAttr("bt_mac_address", "00:11:22:33:44:55");
        assertFalse(bt.check());
        bt.putAttr("bt_uuid", "00001101-0000-1000-8000-00805F9B34FB");
        assertTrue(bt.check());

        Device serial = new Device("serial", 32, 2);
        serial.putAttr("serial_path", "/dev/ttyS1");
        serial.putAttr("serial_baudrate", "9600");
        assertFalse(serial.check());
        serial.putAttr("serial_flag", "0");
        assertTrue(serial.check());
    }

    @Test
    public void idIsDerivedFromFieldsAndKept() {
        Device a = net("127.0.0.1");
        String id = a.getId();
        assertEquals(32, id.length());
        assertEquals(id, net("127.0.0.1").getId());
        assertNotEquals(id, net("127.0.0.2").getId());

        // Changing an attribute after getId() leaves the id as it was, until clearId() makes it
        // derive again from the current fields.
        a.putAttr("net_ip", "127.0.0.3");
        assertEquals(id, a.getId());
        a.clearId();
        assertEquals(net("127.0.0.3").getId(), a.getId());
        // A device with connection kind 0 gets an empty id.
        assertEquals("", new Device("x", 0, 2).getId());
    }

    @Test
    public void parcelRoundTrip() {
        Device d = net("127.0.0.1");
        d.isDefault = true;
        Device child = new Device("Child", 16, 2);
        child.superId = d.getId();
        d.devices.add(child);

        Parcel parcel = Parcel.obtain();
        d.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Device back = Device.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(d, back);
        assertEquals("Printer", back.name);
        assertEquals(2, back.connectType);
        assertTrue(back.isDefault);
        assertEquals("9100", back.getAttr("net_port"));
        assertEquals(1, back.devices.size());
        // The child comes back inside the devices list and equals the one written.
        assertEquals(child, back.devices.get(0));
    }

    @Test
    public void updateAndClone() {
        Device d = net("127.0.0.1");
        d.putAttr("nickname", "front");
        Device incoming = net("127.0.0.1");
        incoming.isDefault = true;
        // update takes isDefault, the new port and the children, but an empty nickname does not
        // overwrite the one already set.
        incoming.putAttr("nickname", "");
        incoming.putAttr("net_port", "9101");
        incoming.devices.add(new Device("Child", 16, 2));
        assertTrue(d.update(incoming));
        assertTrue(d.isDefault);
        assertEquals("9101", d.getAttr("net_port"));
        assertEquals("front", d.getAttr("nickname"));
        assertEquals(1, d.devices.size());
        // The bare remote device is not merged, and update returns false.
        assertFalse(d.update(new Device("remote", 1, 1)));

        Device copy = d.clone();
        assertEquals(d, copy);
        // clone copies the children as new objects, so changing or clearing the copy leaves d's
        // port and child list as they were.
        assertNotSame(d.devices.get(0), copy.devices.get(0));
        copy.putAttr("net_port", "1");
        copy.devices.clear();
        assertEquals("9101", d.getAttr("net_port"));
        assertEquals(1, d.devices.size());
    }
}
