/*
 * Drives the service against UsbWorld, the shadowed USB manager and connection, which records
 * every byte written and how many connections are open. One test attaches the inner label printer
 * twice and expects a single entry plus its settings bytes. Another sends jobs to a plain USB
 * printer and to an external label printer. The last makes writes fail and checks that the job is
 * still delivered over one connection. UsbWorld is reset before each test, so sent bytes and open
 * connections start empty.
 */
package com.sunmi.devicemanager.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.UsbWorld;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.SunmiUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@Config(shadows = {UsbWorld.Manager.class, UsbWorld.Connection.class})
public class UsbDeviceTest extends AppTestBase {

    @Before
    public void setUp() {
        UsbWorld.reset();
    }

    @Test
    public void attachAddsInnerLabelPrinterOnce() throws Exception {
        IDeviceManagerInterface service = service();
        UsbWorld.attach(UsbWorld.device("TPU", 2502, 546));
        await("label printer added", () -> labelPrinters(service).size() == 1);
        // Attaching the same device a second time must not add another label printer, which the
        // final size check confirms once the settings have been sent.
        UsbWorld.attach(UsbWorld.device("TPU", 2502, 546));
        Device d = labelPrinters(service).get(0);
        assertEquals("TPU201", d.name);
        assertEquals("1", d.getAttr("inner"));
        assertEquals("1", d.getAttr("state"));
        // settings go out as the port opens: page mode, darkness and speed, return offset
        await("settings sent", () -> UsbWorld.sent().length >= 16);
        assertArrayEquals(new byte[]{0x1F, 0x4D, 1, 0x1F, 0x44, 7, 8}, Arrays.copyOf(UsbWorld.sent(), 7));
        assertEquals(1, labelPrinters(service).size());
    }

    @Test
    public void usbPrintersPrintAndExternalLabelPrinterGetsSpeedAndDensityFirst() throws Exception {
        IDeviceManagerInterface service = service();
        UsbWorld.attach(UsbWorld.device("POS-80", 1155, 22304));
        Device printer = pos80();
        PrintTest.print(service, PrintTest.add(service, printer), "usb job");
        // A plain USB printer receives the job bytes unchanged, with nothing put in front of them.
        assertEquals("usb job", new String(UsbWorld.sent()));

        UsbWorld.reset();
        UsbWorld.attach(UsbWorld.device("GP", 26728, 1280));
        Device label = new Device("GP", 4, 16);
        label.putAttr("usb_vid", 26728);
        label.putAttr("usb_pid", 1280);
        // needLabelDevice turns the generic USB device into the label printer that gets added, and
        // that printer receives the speed and density lines before the job text.
        PrintTest.print(service, PrintTest.add(service, SunmiUtils.needLabelDevice(label)), "label job");
        assertEquals("SPEED 3.0\r\nDENSITY 12\r\nlabel job", new String(UsbWorld.sent()));
    }

    @Test
    public void failedTransferClosesTheOldConnectionAndRetries() throws Exception {
        IDeviceManagerInterface service = service();
        UsbWorld.attach(UsbWorld.device("POS-80", 1155, 22304));
        Device printer = pos80();
        PrintTest.add(service, printer);
        await("port opened", () -> UsbWorld.openConnections() == 1);
        // With failWrite set, the write is refused, yet the job still arrives whole and the open
        // count stays at one. So the failed connection is closed before the retry opens another.
        UsbWorld.Connection.failWrite = true;
        PrintTest.print(service, printer, "usb job");
        assertEquals("usb job", new String(UsbWorld.sent()));
        assertEquals(1, UsbWorld.openConnections());
    }

    private static Device pos80() {
        Device printer = new Device("local:POS-80", 4, 2);
        printer.putAttr("usb_vid", 1155);
        printer.putAttr("usb_pid", 22304);
        return printer;
    }

    private static List<Device> labelPrinters(IDeviceManagerInterface service) {
        try {
            // getDeviceList declares a checked exception, so it is rethrown as an AssertionError
            // and the helper can be called inside await.
            return service.getDeviceList(16);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
