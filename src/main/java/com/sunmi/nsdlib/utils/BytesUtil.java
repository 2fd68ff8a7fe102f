/*
 * Small helpers for byte arrays: joining two arrays, checking and cutting out a range, and
 * rendering bytes as uppercase hex.
 */
package com.sunmi.nsdlib.utils;

/**
 * @des 字节数组工具类
 */
public class BytesUtil {

    /**
     * 合并两个字节数组，null 视为空数组
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        int firstLen = first == null ? 0 : first.length;
        int secondLen = second == null ? 0 : second.length;
        byte[] result = new byte[firstLen + secondLen];
        if (firstLen > 0) {
            System.arraycopy(first, 0, result, 0, firstLen);
        }
        if (secondLen > 0) {
            System.arraycopy(second, 0, result, firstLen, secondLen);
        }
        return result;
    }

    /**
     * 判断 offset 起 len 个字节是否都在数组内
     */
    public static boolean isValue(byte[] bytes, int offset, int len) {
        // For a 4-byte array with offset 2, len 2 passes but len 3 does not, since 2 + 3 > 4; a
        // zero len is refused.
        return bytes != null && offset >= 0 && len > 0 && offset + len <= bytes.length;
    }

    /**
     * 截取 offset 起 len 个字节
     */
    public static byte[] getBytes(byte[] bytes, int offset, int len) {
        // Checks nothing itself: an out-of-range offset or len makes arraycopy throw, which
        // isValue can rule out beforehand.
        byte[] result = new byte[len];
        System.arraycopy(bytes, offset, result, 0, len);
        return result;
    }

    /**
     * 字节数组转十六进制字符串
     */
    public static String ByteArrToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints FF with no
            // sign.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
