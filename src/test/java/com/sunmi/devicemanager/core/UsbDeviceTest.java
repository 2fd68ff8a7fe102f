package com.sunmi.devicemanager.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.UsbWorld;
import com.sunmi.devicemanager.device.Device;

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

    private static List<Device> labelPrinters(IDeviceManagerInterface service) {
        try {
            return service.getDeviceList(16);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
