package com.sunmi.devicemanager.device.io.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.UsbWorld;
import com.sunmi.devicemanager.core.PrintTest;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.CacheUtils;
import com.sunmi.devicemanager.utils.data.ESCUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The inner label printer on USB: settings on open, jobs held while status frames report a busy
 * command or the paper sensor, and the page flag caching the label offset for the next job.
 */
@Config(shadows = {UsbWorld.Manager.class, UsbWorld.Connection.class})
public class InnerLabelUsbPortTest extends AppTestBase {

    private IDeviceManagerInterface service;
    private Device printer;

    /** The printer is plugged in at start; the service adds it and opens it (16 setting bytes). */
    @Before
    public void setUp() throws Exception {
        UsbWorld.reset();
        CacheUtils.getInstance().setPrintLabelOffset(0);
        UsbWorld.plugIn(UsbWorld.device("TPU", 2502, 546));
        service = service();
        await("printer opened", () -> UsbWorld.sent().length == 16);
        printer = service.getDeviceList(16).get(0);
    }

    private static byte[] frame(int sensorByte, int cmdState) {
        byte[] f = new byte[48];
        f[42] = (byte) sensorByte;
        f[44] = (byte) cmdState;
        return f;
    }

    private static String tail(int from) {
        byte[] sent = UsbWorld.sent();
        return new String(Arrays.copyOfRange(sent, from, sent.length));
    }

    @Test
    public void statusFramesHoldJobsUntilPrinterIsReady() throws Exception {
        Device d = printer;
        UsbWorld.Connection.IN.add(new byte[47]);
        UsbWorld.Connection.IN.add(frame(0, 1));
        await("busy frame read", UsbWorld.Connection.IN::isEmpty);
        Thread.sleep(50);
        Calls calls = new Calls();
        service.enterBuffer(d, true);
        service.sendData(d, "label".getBytes());
        service.commitBuffer(d, calls);
        Thread.sleep(300);
        UsbWorld.Connection.IN.add(frame(0x20, 0));
        Thread.sleep(300);
        assertEquals(16, UsbWorld.sent().length);
        assertTrue(calls.states.isEmpty());

        UsbWorld.Connection.IN.add(frame(0, 0));
        await("job printed", () -> !calls.states.isEmpty());
        assertEquals(Collections.singletonList(0), calls.states);
        assertEquals("\u001fM\u0001\u001fD\u0007\u0008label", tail(16));
    }

    @Test
    public void pageFlagCachesOffsetFedBeforeNextJob() throws Exception {
        Device d = printer;
        d.putAttr("label_print_offset", 3);
        service.updateDevice(d);
        // the port reopens with the new settings (and the service opens it once more)
        await("reopened", () -> UsbWorld.sent().length == 48);
        assertEquals("\u001d(F\u0004\u0000\u0002\u0000\u0018\u0000", tail(39));
        assertEquals(0, service.sendDataForOutEvent(d, ESCUtil.setPageFlag()));
        assertEquals(24, CacheUtils.getInstance().getPrintLabelOffset());
        assertEquals("\u001d\u000c", tail(48));

        Calls calls = new Calls();
        service.enterBuffer(d, true);
        service.sendData(d, "label".getBytes());
        service.commitBuffer(d, calls);
        await("job printed", () -> !calls.states.isEmpty());
        // settings, then back 24 + 5 dots and forward 5, then the job
        assertEquals("\u001fM\u0001\u001fD\u0007\u0008\u001bK\u001d\u001bJ\u0005label", tail(50));
    }

    @Test
    public void unpluggingEndsAHeldJobAndTheNextConnectionStartsReady() throws Exception {
        // the second busy frame is read once the first has been handled
        UsbWorld.Connection.IN.add(frame(0, 1));
        UsbWorld.Connection.IN.add(frame(0, 1));
        await("busy frames read", UsbWorld.Connection.IN::isEmpty);
        Calls held = new Calls();
        service.enterBuffer(printer, true);
        service.sendData(printer, "held".getBytes());
        service.commitBuffer(printer, held);
        Thread.sleep(300);
        UsbWorld.detach(UsbWorld.device("TPU", 2502, 546));
        await("held job ended", () -> !held.states.isEmpty());
        assertEquals(Collections.singletonList(-206), held.states);

        UsbWorld.plugIn(UsbWorld.device("TPU", 2502, 546));
        PrintTest.print(service, printer, "label");
        assertTrue(tail(16).endsWith("label"));
    }
}
