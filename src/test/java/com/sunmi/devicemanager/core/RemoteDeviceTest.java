/*
 * Registers a remote terminal whose long connection points at a local Peer socket, lets the peer
 * send a device list frame and then a data frame, and checks what the service makes of them. The
 * list entries come back as children of type 2 with the remote as their parent. A frame named
 * after a child reaches only the callbacks registered for that child.
 */
package com.sunmi.devicemanager.core;

import static com.sunmi.devicemanager.core.PrintTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.nsdlib.DataBean;

import org.junit.Test;

import java.util.Collections;

/**
 * A remote terminal in my devices (RemotePort to a peer on 127.0.0.1): its device list becomes
 * children shown by type, and its data frames reach the callbacks registered for a child.
 */
public class RemoteDeviceTest extends AppTestBase {

    @Test
    public void remoteChildrenAreListedAndReceiveTheirData() throws Exception {
        try (Peer terminal = new Peer()) {
            IDeviceManagerInterface s = service();
            // The attributes point the remote at the peer's own socket on this machine, so every
            // frame the service reads comes from terminal.
            Device remote = new Device("T2==SN1", 1, 1);
            remote.name = "T2";
            remote.putAttr("sn", "SN1");
            remote.putAttr("net_ip", "127.0.0.1");
            remote.putAttr("net_port", terminal.port());
            remote.putAttr("long_connection", "1");
            s.addDevice(remote);
            Device printer = new Device("local:Printer", 16, 2);
            printer.uuid = "child-printer";
            // sent once the long connection is open; read once someone listens to the terminal
            terminal.send(new DataBean((byte) 68, (byte) 1, true, "device_list",
                    JSON.toJSONString(Collections.singletonList(printer)).getBytes()).result);
            Calls remoteCalls = new Calls();
            s.registerReceiveData(remote, remoteCalls);
            await("child listed", () -> list(s, 2).size() == 1);
            Device child = list(s, 2).get(0);
            assertEquals("child-printer", child.getId());
            // The child keeps the printer's uuid as its id, but it takes its parent from the
            // remote and connection type 1, not the 16 it was sent with.
            assertEquals(remote.getId(), child.superId);
            assertEquals(1, child.connectType);

            Calls childCalls = new Calls();
            s.registerReceiveData(child, childCalls);
            terminal.send(new DataBean((byte) 5, (byte) 2, true, "child-printer", "paper out".getBytes()).result);
            await("child data", () -> childCalls.data().equals("paper out"));
            // The callback is handed the very Device object that the list returned, not a copy of
            // it.
            assertSame(child, childCalls.devices.get(0));
            assertEquals("", remoteCalls.data());
        }
    }
}
