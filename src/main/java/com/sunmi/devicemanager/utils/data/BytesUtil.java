/*
 * Adds a varargs byte array merge and bitmap scaling to the inherited byte helpers, mainly to
 * assemble the printer commands that ESCUtil builds piece by piece.
 */
package com.sunmi.devicemanager.utils.data;

import android.graphics.Bitmap;

/**
 * @des 字节数组工具类：byteMerger(两个数组)、isValue、getBytes、ByteArrToHex 沿用 nsdlib 的实现，
 * 这里补充多个数组的合并和位图缩放
 */
public class BytesUtil extends com.sunmi.nsdlib.utils.BytesUtil {

    /**
     * 按顺序合并任意多个字节数组，null 视为空数组
     */
    public static byte[] byteMerger(byte[]... arrays) {
        // The first pass sizes the result so only one array is allocated. For example {1, 2},
        // null, {3} gives length 3 and {1, 2, 3}, and no arguments give a zero-length array.
        int length = 0;
        for (byte[] array : arrays) {
            length += array == null ? 0 : array.length;
        }
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, pos, array.length);
                pos += array.length;
            }
        }
        return result;
    }

    /**
     * 把位图缩放到 width x height，尺寸相同时返回原图
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Passing true turns on bilinear filtering, which smooths edges before ESCUtil reduces
        // each pixel to black or white.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
