package com.sunmi.devicemanager.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sunmi.devicemanager.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.Charset;

/**
 * Test pages and page flags per kind of printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunmiUtilsTest {

    private static Device printer(int type, String inner, String vid, String pid) {
        Device d = new Device("p", 4, type);
        d.putAttr("inner", inner);
        d.putAttr("usb_vid", vid);
        d.putAttr("usb_pid", pid);
        return d;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, Charset.forName("ISO-8859-1"));
    }

    private static String gb(String s) {
        return text(s.getBytes(Charset.forName("GB18030")));
    }

    @Test
    public void testPagesAndPageFlagsPerPrinter() {
        String receipt = text(SunmiUtils.getTestData(printer(2, "", "", "")));
        assertTrue(receipt.startsWith("\u001b@\u001c&"));
        assertTrue(receipt.contains(gb("打印测试\n")));
        // the logo (240 x 80) as a raster image: 30 bytes a row, 80 rows
        assertTrue(receipt.contains("\u001dv0\u0000\u001e\u0000P\u0000"));
        assertTrue(receipt.endsWith("\u001dV\u0000"));

        String innerLabel = text(SunmiUtils.getTestData(printer(16, "1", "2502", "546")));
        assertTrue(innerLabel.startsWith("\u001b@\u001dv0"));
        assertTrue(innerLabel.endsWith("\u001d\u000c"));

        String gp = text(SunmiUtils.getTestData(printer(16, "0", "26728", "1280")));
        assertTrue(gp.startsWith("SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\n"));
        assertTrue(gp.contains("DIRECTION 0\r\nBITMAP 20,5,38,232,0,"));
        assertTrue(gp.endsWith("\r\nPRINT 1\r\n"));

        byte[] hp = SunmiUtils.getTestData(printer(16, "0", "8401", "28680"));
        String head = "SIZE 60 mm,40 mm\r\nGAP 2 mm,0 mm\r\nCLS\r\nBITMAP 0,0,60,320,1,";
        assertTrue(text(hp).startsWith(head));
        assertTrue(text(hp).endsWith("PRINT 1,1\r\n"));
        // one bit a pixel, inverted: white margin 0xFF, the label's dark box 0x00
        assertEquals((byte) 0xFF, hp[head.length()]);
        assertEquals(0, hp[head.length() + 160 * 60 + 30]);

        assertEquals(0, SunmiUtils.getTestData(printer(16, "0", "1", "2")).length);
        assertEquals(0, SunmiUtils.getTestData(printer(4, "", "", "")).length);

        assertArrayEquals(new byte[]{0x1d, 0x0c}, SunmiUtils.getPageFlag(printer(16, "1", "", "")));
        Device continuous = printer(16, "1", "", "");
        continuous.putAttr("label_print_type", 0);
        assertEquals(0, SunmiUtils.getPageFlag(continuous).length);
        assertEquals("FORMFEED\r\n", new String(SunmiUtils.getPageFlag(printer(16, "0", "", ""))));
        assertEquals(0, SunmiUtils.getPageFlag(printer(2, "", "", "")).length);
    }
}
