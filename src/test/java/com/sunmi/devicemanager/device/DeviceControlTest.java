/*
 * Drives DeviceControl for a network printer whose port is a local Peer, or no port, or a port
 * just closed. Each caller name has its own buffer, which exists only between enterBuffer and
 * commitBuffer. A commit queues the buffered bytes as one job and reports that job's result code
 * to the Calls callback. The result helper runs one whole enter, write and commit cycle and waits
 * for that code.
 */
package com.sunmi.devicemanager.device;

import static com.sunmi.devicemanager.AppTestBase.await;
import static org.junit.Assert.assertEquals;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.AppTestBase.Calls;
import com.sunmi.devicemanager.AppTestBase.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Collections;

/**
 * Buffers per caller (enter, write, commit and their codes) and the result each job reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    private static DeviceControl control(int port) {
        Device d = new Device("local:NP", 2, 2);
        d.putAttr("net_ip", "127.0.0.1");
        // A port of zero leaves net_port unset, which the -202 case relies on.
        if (port > 0) {
            d.putAttr("net_port", port);
        }
        return DeviceControl.getDeviceControl(App.getApp(), d);
    }

    private static int result(DeviceControl control, byte[] data) {
        Calls calls = new Calls();
        control.enterBuffer("app", true);
        control.writeToBuffer("app", data);
        control.commitBuffer("app", calls);
        await("job result", () -> !calls.states.isEmpty());
        return calls.states.get(0);
    }

    @Test
    public void buffersAreKeptPerCallerUntilCommitted() throws Exception {
        try (Peer printer = new Peer()) {
            DeviceControl control = control(printer.port());
            // Before enterBuffer there is no buffer for "a", so both writes and commits return
            // -204.
            assertEquals(-204, control.writeToBuffer("a", "x".getBytes()));
            assertEquals(-204, control.commitBuffer("a", null));
            assertEquals(0, control.enterBuffer("a", true));
            assertEquals(-302, control.writeToBuffer("a", null));
            control.writeToBuffer("a", "1".getBytes());
            // Passing false keeps what "a" already holds, so its job becomes "12". Passing true
            // for "b" a second time throws away "dropped".
            control.enterBuffer("a", false);
            control.writeToBuffer("a", "2".getBytes());
            control.enterBuffer("b", true);
            control.writeToBuffer("b", "dropped".getBytes());
            control.enterBuffer("b", true);
            control.writeToBuffer("b", "3".getBytes());
            Calls calls = new Calls();
            assertEquals(0, control.commitBuffer("b", calls));
            assertEquals(0, control.commitBuffer("a", calls));
            // Committing removes the caller's buffer, so a later write is refused again. Because b
            // is committed before a, the printer sees "312".
            assertEquals(-204, control.writeToBuffer("a", "4".getBytes()));
            await("both jobs", () -> calls.states.size() == 2);
            assertEquals(Collections.nCopies(2, 0), calls.states);
            await("printed", () -> printer.received().equals("312"));
        }
    }

    @Test
    public void jobResultsReportOpenAndTransmissionFailures() throws Exception {
        try (Peer printer = new Peer()) {
            // An empty job reports -206, a printer with no port -202, and a port nobody listens on
            // -501.
            assertEquals(-206, result(control(printer.port()), new byte[0]));
        }
        assertEquals(-202, result(control(0), "x".getBytes()));
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertEquals(-501, result(control(closedPort), "x".getBytes()));
    }
}
