/*
 * Maps device models and type codes to serial ports, display strings, menus and icons, and builds
 * the raw bytes the app sends to printers. Label settings travel in pairs: each getLabelX turns a
 * UI string into the code stored for the device, and the matching getLabelXStr turns that code
 * back, both with a default. getTestData picks a test page by device type and the inner attribute.
 * Internal label printers and receipt printers get ESC command bytes. Two USB label printers,
 * matched by vid/pid, get plain-text label commands (SIZE, GAP, CLS, PRINT) with an embedded
 * bitmap. needLabelDevice sets the type, inner and WIDTH_MODE attributes that getTestData and
 * getPageFlag read.
 */
package com.sunmi.devicemanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.devicemanager.utils.data.ESCUtil;
import com.sunmi.devicemanager.utils.data.gprinter.GLUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SunmiUtils {

    /**
     * Build.MODEL strings matched in getDeviceSerialPath; each _d variant maps to a different port
     * than its base model.
     */
    interface Cts {
        // Build.MODEL values
        String N1 = "N1";
        String N1_D = "N1_d";
        String T1 = "T1";
        String T1mini = "T1mini";
        String T2 = "T2";
        String T2lite = "T2lite";
        String T2mini = "T2mini";
        String S2 = "S2";
        String X2 = "X2";
        String D2 = "D2";
        String D2_D = "D2_d";
        String D1s = "D1s";
        String D1s_D = "D1s_d";
    }

    /**
     * Returns the serial device node for the running model, grouping models that share a port. Any
     * unlisted model yields an empty string, so callers must treat "" as no serial port. Matching
     * is exact and case-sensitive, so "t2" falls to the default.
     */
    public static String getDeviceSerialPath() {
        String path = "";
        switch (Build.MODEL) {
            case Cts.T1:
            case Cts.T1mini:
                path = "/dev/ttyHSL1";
                break;
            case Cts.T2:
            case Cts.S2:
            case Cts.T2lite:
            case Cts.X2:
            case Cts.T2mini:
                path = "/dev/ttyHSL3";
                break;
            case Cts.N1:
            case Cts.D2:
            case Cts.D1s:
                path = "/dev/ttyS1";
                break;
            case Cts.N1_D:
            case Cts.D2_D:
            case Cts.D1s_D:
                path = "/dev/ttyS3";
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Resolves a Cons.Type code to a localized label through the application context. SCAN, SCALE
     * and TYPE_ALL share the generic device label, and unknown codes give an empty string.
     */
    public static String getDeviceType(int type) {
        switch (type) {
            case Cons.Type.REMOTE:
                return App.getApp().getString(R.string.remote_device);
            case Cons.Type.PRINT:
                return App.getApp().getString(R.string.printer);
            case Cons.Type.TYPE_ALL:
            case Cons.Type.SCAN:
            case Cons.Type.SCALE:
                return App.getApp().getString(R.string.device);
            case Cons.Type.LABEL_PRINT:
                return App.getApp().getString(R.string.label_printer);
            default:
                return "";
        }
    }

    /**
     * Every branch, including default, returns the same string resource id, so the argument does
     * not change the result.
     */
    public static int getDeviceConnectHint(int type){
        switch (type) {
            case Cons.Type.REMOTE:
                return R.string.shared_menu_printer_hints;
            case Cons.Type.PRINT:
                return R.string.shared_menu_printer_hints;
            case Cons.Type.LABEL_PRINT:
                return R.string.shared_menu_printer_hints;
            case Cons.Type.TYPE_ALL:
            case Cons.Type.SCAN:
            default:
                return R.string.shared_menu_printer_hints;
        }
    }

    /**
     * Picks the screen title for a device list of the given type. SCAN uses the generic device
     * string, while SCALE, unlike in getDeviceType, falls to the default empty string.
     */
    public static String getDeviceTitle(int type) {
        switch (type) {
            case Cons.Type.TYPE_ALL:
                return App.getApp().getString(R.string.main_str_my_device);
            case Cons.Type.REMOTE:
                return App.getApp().getString(R.string.main_str_remote_device);
            case Cons.Type.PRINT:
                return App.getApp().getString(R.string.main_str_printer);
            case Cons.Type.SCAN:
                return App.getApp().getString(R.string.device);
            case Cons.Type.LABEL_PRINT:
                return App.getApp().getString(R.string.main_str_label_printer);
            default:
                return "";
        }
    }

    /**
     * Converts a density percentage shown in the UI to the printer's level code, with 40%..100%
     * mapping to "3".."7". Any other text, such as "50%", keeps the default "7". As with any
     * String switch, a null str throws NullPointerException.
     */
    public static String getLabelConcentration(String str) {
        String value = "7";
        switch (str) {
            case "100%":
                value = "7";
                break;
            case "80%":
                value = "6";
                break;
            case "70%":
                value = "5";
                break;
            case "60%":
                value = "4";
                break;
            case "40%":
                value = "3";
                break;
        }
        return value;
    }

    /**
     * Inverse of getLabelConcentration: "5" gives "70%", and unknown codes fall back to "100%". An
     * unlisted percentage therefore round-trips to 100%, for example "50%" -> "7" -> "100%".
     */
    public static String getLabelConcentrationStr(String data) {
        String value = "100%";
        switch (data) {
            case "3":
                value = "40%";
                break;
            case "4":
                value = "60%";
                break;
            case "5":
                value = "70%";
                break;
            case "6":
                value = "80%";
                break;
            case "7":
                value = "100%";
                break;
        }
        return value;
    }

    /**
     * Compares str with the localized speed names, so it only matches text produced in the same
     * locale. Normal gives "8", fast "10" and express "14". Anything else, including null, gives
     * "8", because equals(null) is false.
     */
    public static String getLabelSpeed(Context context, String str) {
        String value = "8";
        if (context.getString(R.string.prt_speed_normal).equals(str)) {
            value = "8";
        } else if (context.getString(R.string.prt_speed_fast).equals(str)) {
            value = "10";
        } else if (context.getString(R.string.prt_speed_express).equals(str)) {
            value = "14";
        }
        return value;
    }

    /**
     * Reverse lookup of getLabelSpeed. Unknown codes show the normal speed name, and a null data
     * throws from the switch.
     */
    public static String getLabelSpeedStr(Context context, String data) {
        switch (data) {
            case "8":
                return context.getString(R.string.prt_speed_normal);
            case "10":
                return context.getString(R.string.prt_speed_fast);
            case "14":
                return context.getString(R.string.prt_speed_express);
            default:
                return context.getString(R.string.prt_speed_normal);
        }
    }

    /**
     * Label mode maps to "1" and normal paper to "0". Unmatched or null text also gives "1", so
     * the default is label printing.
     */
    public static String getLabelPrintType(Context context, String str) {
        String value = "1";
        if (context.getString(R.string.prt_type_label).equals(str)) {
            value = "1";
        } else if (context.getString(R.string.prt_type_normal).equals(str)) {
            value = "0";
        }
        return value;
    }

    /**
     * Reverse of getLabelPrintType, with the label name as the fallback for any code other than
     * "0".
     */
    public static String getLabelPrintTypeStr(Context context, String data) {
        switch (data) {
            case "1":
                return context.getString(R.string.prt_type_label);
            case "0":
                return context.getString(R.string.prt_type_normal);
            default:
                return context.getString(R.string.prt_type_label);
        }
    }

    /**
     * Next-one mode gives "1" and continue gives "0". Anything else gives "1", matching the
     * fallback of getLabelPrintModeStr.
     */
    public static String getLabelPrintMode(Context context, String str) {
        String value = "1";
        if (context.getString(R.string.prt_mode_next_one).equals(str)) {
            value = "1";
        } else if (context.getString(R.string.prt_mode_continue).equals(str)) {
            value = "0";
        }
        return value;
    }

    /**
     * Reverse of getLabelPrintMode; unknown codes display the next-one mode name.
     */
    public static String getLabelPrintModeStr(Context context, String data) {
        switch (data) {
            case "1":
                return context.getString(R.string.prt_mode_next_one);
            case "0":
                return context.getString(R.string.prt_mode_continue);
            default:
                return context.getString(R.string.prt_mode_next_one);
        }
    }

    /**
     * Chooses the speed options menu from the USB pid/vid attributes. The two label printer pairs
     * also tested in needLabelDevice and getTestData each get their own menu, and every other
     * device gets the generic one. Both attributes of a pair must match, so a device matching only
     * one of them uses the generic menu.
     */
    public static int getSpeedMenuId(Device device) {
        if (device.equalsAttr("usb_pid", "1280") && device.equalsAttr("usb_vid", "26728")) {
            return R.menu.printer_label_gp_speed;
        } else if (device.equalsAttr("usb_pid", "28680") && device.equalsAttr("usb_vid", "8401")) {
            return R.menu.printer_label_hp_speed;
        } else {
            return R.menu.printer_speed;
        }
    }

    /**
     * Builds the bytes of a printer test page. A device that matches no branch, or whose try block
     * throws, gets an empty array, so callers should check the length before sending.
     */
    public static byte[] getTestData(Device device) {
        byte[] testData = new byte[0];
        int width;

        // Paper width read from WIDTH_MODE, with 58 passed as the fallback. needLabelDevice stores
        // 60, 58 or 80 here for the label printers it recognizes.
        width = device.getAttr("WIDTH_MODE", 58);
        if (device.type == Cons.Type.PRINT) {
            Bitmap bmp = BitmapFactory.decodeResource(App.getApp().getResources(), R.raw.printer_logo);
            try {
                // Both formats use the current time: the date goes into the header line, and the
                // full timestamp goes into the print-time line and the QR code content.
                String startDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
                String printDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
                // Pieces are concatenated in order, so init must stay first and the cutter last.
                // Text is encoded with ESCUtil.CHARSET_NAMES[17], the same index passed to
                // setTextCharacter(17), so the bytes match the character set the printer was told
                // to use.
                testData = BytesUtil.byteMerger(
                        // 初始化打印机
                        ESCUtil.initPrinter(),
                        // 设置字符
                        ESCUtil.setTextCharacter(17),
                        // 两行空行
                        ESCUtil.nextLine(2),
                        // 居中对齐
                        ESCUtil.alignCenter(),
                        // 打印logo
                        ESCUtil.printBitmap(bmp),
                        ESCUtil.feedDots(24),
                        // 粗体
                        ESCUtil.boldOn(),
                        // 放大一倍
                        ESCUtil.setTextSize(2, 2),
                        "打印测试\n".getBytes(ESCUtil.CHARSET_NAMES[17]),
                        ESCUtil.boldOff(),
                        //正常大小
                        ESCUtil.setTextSize(1, 1),
                        // 两行空行
                        ESCUtil.nextLine(2),
                        // 左对齐
                        ESCUtil.alignLeft(),
                        ESCUtil.printTextLeftRight(width, 17, "日期:" + startDate, "操作员:acme", 1, 1),
                        ("打印时间:" + printDate +"\n").getBytes(ESCUtil.CHARSET_NAMES[17]),
                        ESCUtil.printLine(width, 1, 1),

                        ESCUtil.feedDots(25),
                        // Title
                        ESCUtil.printTexts(width, 17,
                                1, 1,
                                new float[]{2, 1.2f, 1.1f},
                                new int[]{0, 1, 2},
                                new String[]{"品名", "数量", "金额"}),

                        ESCUtil.printLine(width, 1, 1),

                        ESCUtil.printTextsAutoWrap(width, 17,
                                1, 1,
                                new float[]{2, 1.2f, 1.1f},
                                new int[]{0, 1, 2},
                                new String[]{"试测试测试测试测试测试测试", "2", "5.00"}),
                        ESCUtil.printTextsAutoWrap(width, 17,
                                1, 1,
                                new float[]{2, 1.2f, 1.1f},
                                new int[]{0, 1, 2},
                                new String[]{"test.test.test.test.test", "3", "5.00"}),

                        ESCUtil.printLine(width, 1, 1),

                        ESCUtil.printTextsAutoWrap(width, 17,
                                1, 1,
                                new float[]{2, 1.2f, 1.1f},
                                new int[]{0, 0, 2},
                                new String[]{"", "订单总价", "25.00"}),
                        ESCUtil.printTextsAutoWrap(width, 17,
                                1, 1,
                                new float[]{2, 1.2f, 1.1f},
                                new int[]{0, 0, 2},
                                new String[]{"", "订单优惠", "5.00"}),
                        ESCUtil.printTextsAutoWrap(width, 17,
                                1, 1,
                                new float[]{2, 1.2f, 1.1f},
                                new int[]{0, 0, 2},
                                new String[]{"", "支付方式", "现金"}),
                        ESCUtil.boldOn(),
                        ESCUtil.printTextsAutoWrap(width, 17,
                                1, 1,
                                new float[]{2, 1.2f, 1.1f},
                                new int[]{0, 0, 2},
                                new String[]{"", "实收", "￥" + "20.00"}),
                        ESCUtil.boldOff(),

                        ESCUtil.printLine(width, 1, 1),
                        // 居中对齐
                        ESCUtil.alignCenter(),

                        ESCUtil.getPrintBarCode("2015112910", 8,
                                80, 2, 2),
                        ESCUtil.nextLine(1),
                        ESCUtil.getPrintQRCode2("https://docs.acme.example/?time=" + printDate, 320),

                        ESCUtil.nextLine(1),
                        ESCUtil.feedDots(12),
                        "扫码获取更多信息\n".getBytes(ESCUtil.CHARSET_NAMES[17]),
                        ESCUtil.nextLine(6),
                        ESCUtil.cutter()
                );

            } catch (Exception e) {
            }
        } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "1")) {
            // Internal label printers receive the bitmap through ESC commands, scaled against
            // WIDTH_MODE. The bytes end with ESCUtil.setPageFlag, the same bytes getPageFlag
            // returns for these printers in label mode.
            Bitmap bmp = BitmapFactory.decodeResource(App.getApp().getResources(), R.raw.label_test_60_37);
            testData = BytesUtil.byteMerger(
                    ESCUtil.initPrinter(),
                    ESCUtil.printBitmap(bmp, width, bmp.getWidth(), bmp.getHeight()),
                    ESCUtil.setPageFlag()
            );
        } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "0")) {
            // External USB label printers are told apart by vid/pid. A device with inner "0" that
            // matches neither pair leaves testData empty.
            try {
                if (device.equalsAttr("usb_pid", "1280") && device.equalsAttr("usb_vid", "26728")) {
                    Bitmap bmp = BitmapFactory.decodeResource(App.getApp().getResources(), R.raw.label_test_60_37);
                    // The test image is scaled to 304 by 232 pixels and drawn at (20, 5) on a 40
                    // by 30 mm label. Each command line ends in CRLF.
                    Bitmap scaled = BytesUtil.scaleBitmap(bmp, 304, 232);
                    testData = BytesUtil.byteMerger(
                            "SIZE 40 mm,30 mm\r\n".getBytes(),
                            "GAP 2 mm,0 mm\r\n".getBytes(),
                            "CLS\r\n".getBytes(),
                            "DIRECTION 0\r\n".getBytes(),
                            SunmiUtils.addGLBitmap(20, 5, scaled.getWidth(), scaled),
                            "PRINT 1\r\n".getBytes());
                } else if (device.equalsAttr("usb_pid", "28680") && device.equalsAttr("usb_vid", "8401")) {
                    Bitmap bmp = BitmapFactory.decodeResource(App.getApp().getResources(), R.raw.label_test_60_37);
                    // This printer gets a 480 by 320 image on a 60 by 40 mm label, sent with
                    // isinvert true. A dark pixel that handleBitmap packs as 1 is therefore
                    // flipped to 0 before sending.
                    bmp = BytesUtil.scaleBitmap(bmp, 480, 320);
                    testData = BytesUtil.byteMerger(
                            ("SIZE " + 60 + " mm,40 mm\r\n").getBytes(),
                            ("GAP " + 2 + " mm,0 mm\r\n").getBytes(),
                            "CLS\r\n".getBytes(),
                            SunmiUtils.addHprtImage(0, 0, bmp, true),
                            "PRINT 1,1\r\n".getBytes());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return testData;
    }

    /**
     * Returns the bytes to send after a label. Internal label printers in label mode
     * (label_print_type 1, also the fallback passed to getAttr) get the ESC page flag. External
     * label printers get FORMFEED. Everything else gets an empty array, including internal
     * printers set to normal paper.
     */
    public static byte[] getPageFlag(Device device) {
        if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "1") && device.getAttr("label_print_type", 1) == 1) {
            return ESCUtil.setPageFlag();
        } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "0")) {
            return "FORMFEED\r\n".getBytes();
        } else {
            return new byte[0];
        }
    }

    /**
     * Wraps a bitmap in a GLUtils draw command at (xPos, yPos), followed by CRLF; a null bitmap
     * yields an empty array.
     */
    public static byte[] addGLBitmap(int xPos, int yPos, int width, Bitmap bitmap) {
        byte[] bs = new byte[0];
        if (null != bitmap) {
            // Detail bitmap width and height
            int xScale = (width + 7) / 8 * 8;
            // xScale rounds width up to a multiple of 8, and yScale keeps the bitmap's aspect
            // ratio with integer truncation. For example, width 301 on a 300 by 200 bitmap gives
            // xScale 304 and yScale 304*200/300 = 202.
            int yScale = xScale * bitmap.getHeight() / bitmap.getWidth();
            Log.d("BMP", "bmp.getWidth() " + bitmap.getWidth());

            bs = BytesUtil.byteMerger(
                    GLUtils.printTscDraw(xPos, yPos, 0, GLUtils.resizeImage(bitmap,
                    xScale, yScale)), "\r\n".getBytes());
        }
        return bs;
    }

    /**
     * bWidth is the row width in bytes, rounding the pixel width up to whole bytes: 480 pixels
     * give 60, 481 give 61. The packed rows are prefixed with a BITMAP header carrying x, y, that
     * byte width, the height and the tail "1".
     */
    public static byte[] addHprtImage(int x, int y, Bitmap bitmap, boolean isinvert) throws Exception {
        int bWidth = bitmap.getWidth() % 8 == 0 ? bitmap.getWidth() / 8
                : bitmap.getWidth() / 8 + 1;
        return handleBitmap(x, y, bWidth, bitmap.getHeight(), "1",
                handleBitmap(bitmap), isinvert);
    }

    // Packs the bitmap into 1 bit per pixel rows; dark pixels set their bit
    private static byte[] handleBitmap(Bitmap bitmap) throws Exception {
        try {
            byte[] data;
            int k = 0, count = 0;

            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();

            // count is bytes per row times rows, with each row padded to a whole byte: a 481 by
            // 320 image needs 61 * 320 = 19520 bytes.
            if (bmpWidth % 8 == 0) {
                count = bmpWidth / 8 * bmpHeight;
            } else {
                count = (bmpWidth / 8 + 1) * bmpHeight;
            }
            // realWidth is the padded row width in pixels, used below to move k to the start of
            // each next row.
            int realWidth = bmpWidth % 8 == 0 ? bmpWidth :(bmpWidth / 8 + 1) * 8;

            data = new byte[count];
            for (int i = 0; i < count; i++) {
                data[i] = 0x00;
            }

            for (int j = 0; j < bmpHeight; j++) {
                int i = 0, trans = 0;
                int pixArr[] = new int[bmpWidth];
                // Reads one row at a time, so pixArr is only one row wide.
                bitmap.getPixels(pixArr, 0, bmpWidth, 0, j, bmpWidth, 1);
                // i is the bit position 1..8 inside the current byte. When it passes 8, k moves to
                // the next byte and i restarts at 1.
                for (int x = 0; x < bmpWidth; x++) {
                    i++;
                    int p = pixArr[x];
                    if(i > 8){
                        k ++;
                        i = 1;
                    }
                    // Opaque white is skipped outright. Other pixels set their bit only when the
                    // mean of red, green and blue is below 128, so light greys stay 0. Bits fill
                    // from the most significant: i = 1 gives 1 << 7 = 0x80, and i = 8 gives 0x01.
                    // Alpha plays no part in the mean, so a fully transparent black pixel still
                    // sets its bit.
                    if(p != Color.WHITE) {
                        trans = 1 << 8 - i;
                        int average = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
                        if (average < 128) {
                            data[k] |= trans;
                        }
                    }
                }
                // k is reset to the first byte of row j + 1 instead of relying on the increments,
                // so a row's partial last byte is never shared with the next row. With width 481
                // (realWidth 488), row 0 ends at k = 60 and row 1 starts at 61.
                k = realWidth / 8 * (j + 1);
            }
            return data;
        } catch (Exception e) {
            // Any exception is printed and null is returned instead of the packed array.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the header text encoded as GBK and appends the data after it. With isinvert, every
     * bit of data is flipped in place, so the caller's array changes too.
     */
    private static byte[] handleBitmap(int x, int y, int bWidth,
                                   int bHeight, String tail, byte[] data, boolean isinvert) throws Exception {
        // For example, x 0, y 0, bWidth 60, bHeight 320 and tail "1" give "BITMAP 0,0,60,320,1,",
        // followed directly by the raw bytes with no line break.
        byte[] front = ("BITMAP " + x + "," + y + "," + bWidth + "," + bHeight + ","
                + tail + ",").getBytes("GBK");

        if (isinvert) {
            for (int i = 0; i < data.length; i++) {
                data[i] ^= 0xFF;
            }
        }
        return BytesUtil.byteMerger(front, data);
    }

    /**
     * Recognizes three label printers by USB pid/vid. It changes the passed device in place,
     * setting its name, the LABEL_PRINT type and default attributes, and returns that same object.
     * Any other device is left unchanged and null is returned. The first pair gets inner "1" and a
     * long connection; the other two get inner "0", which selects the command style used by
     * getTestData and getPageFlag.
     */
    public static Device needLabelDevice(Device device) {
        boolean isNeedLabel = false;
        if (device.equalsAttr("usb_pid", "546") && device.equalsAttr("usb_vid", "2502")) {
            isNeedLabel = true;
            device.name = "TPU201";
            device.type = Cons.Type.LABEL_PRINT;
            device.putAttr("nickname", "Acme标签打印机");
            device.putAttr("inner", "1");
            device.putAttr("concentration", 7);
            device.putAttr("long_connection", "1");
            device.putAttr("speed", 8);
            device.putAttr("WIDTH_MODE", 60);
        } else if (device.equalsAttr("usb_pid", "1280") && device.equalsAttr("usb_vid", "26728")) { //佳博标签
            isNeedLabel = true;
            device.name = "GPrinter";
            device.type = Cons.Type.LABEL_PRINT;
            device.putAttr("nickname", "GPrinter");
            device.putAttr("inner", "0");
            device.putAttr("concentration", 12);
            device.putAttr("long_connection", "0");
            // Speed is stored here as the string "3.0", while the other two printers store the
            // number 8.
            device.putAttr("speed", "3.0");
            device.putAttr("WIDTH_MODE", 58);
        } else if (device.equalsAttr("usb_pid", "28680") && device.equalsAttr("usb_vid", "8401")) { //汉印标签
            isNeedLabel = true;
            device.name = "HprtPrinter";
            device.type = Cons.Type.LABEL_PRINT;
            device.putAttr("nickname", "HprtPrinter");
            device.putAttr("inner", "0");
            device.putAttr("concentration", 12);
            device.putAttr("long_connection", "0");
            device.putAttr("speed", 8);
            device.putAttr("WIDTH_MODE", 80);
        }

        if (isNeedLabel) {
            return device;
        } else {
            return null;
        }
    }

    /**
     * Remote and network connections share the wifi icon; serial and any unknown code get the
     * serial icon.
     */
    public static int getConTypeImageResource(int connectype){
        switch (connectype){
            case Cons.ConT.USB:
                return R.drawable.svg_usb;
            case Cons.ConT.REMOTE:
            case Cons.ConT.NET:
                return R.drawable.svg_wifi;
            case Cons.ConT.BLUETOOTH:
                return R.drawable.svg_bluetooth;
            case Cons.ConT.SERIAL:
            default:
                return R.drawable.svg_serial;
        }
    }

    /**
     * Every branch returns the same printer drawable, so the type does not change the result.
     */
    public static int getTypeImageResource(int type) {
        switch (type) {
            case Cons.Type.REMOTE:
            case Cons.Type.PRINT:
                return R.drawable.svg_print_b_48px;
            case Cons.Type.LABEL_PRINT:
                return R.drawable.svg_print_b_48px;
            default:
                return R.drawable.svg_print_b_48px;
        }
    }
}
