/*
 * Turns an Android bitmap into a TSPL BITMAP command for label printers. printTscDraw reads the
 * bitmap one row at a time, turns each pixel into one bit and appends the packed rows after the
 * text header. resizeImage can scale the image to the print size beforehand.
 */
package com.sunmi.devicemanager.utils.data.gprinter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sunmi.devicemanager.utils.data.BytesUtil;

/**
 * @des TSPL 标签打印机的位图指令
 */
public class GLUtils {

    /**
     * 把位图缩放到 width x height
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * TSPL 指令 "BITMAP x,y,宽(字节),高,mode," 后接位图数据：每行 (宽+7)/8 字节，高位在左，
     * 0 为打印黑点、1 为不打印（行尾补的位也是 1）。mode 0 覆盖、1 OR、2 XOR
     */
    public static byte[] printTscDraw(int x, int y, int mode, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: a width of 10 gives 2 bytes, so bit columns 10 to 15 are
        // padding.
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[rowBytes * height];
        int[] pixels = new int[width];
        for (int row = 0; row < height; row++) {
            bitmap.getPixels(pixels, 0, width, 0, row, width, 1);
            for (int col = 0; col < rowBytes * 8; col++) {
                // 透明度过半且亮度低于 128 的像素打黑点，其余置 1
                if (col >= width || !isDark(pixels[col])) {
                    // The array starts as all zeros (print), so only blank bits are set; column 9
                    // goes to byte 1 with mask 0x80 >> 1 = 0x40.
                    data[row * rowBytes + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        byte[] head = ("BITMAP " + x + "," + y + "," + rowBytes + "," + height + "," + mode + ",").getBytes();
        return BytesUtil.byteMerger(head, data);
    }

    private static boolean isDark(int pixel) {
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) >= 128 && luminance < 128;
    }
}
