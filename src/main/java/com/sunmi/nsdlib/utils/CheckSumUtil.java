/*
 * Computes and verifies a two-byte checksum stored inside a frame, just before a trailer of `end`
 * bytes. lrcCheckSum writes the checksum and checkCheckSum recomputes it and compares. The
 * checksum is the negated sum of the covered bytes, stored big-endian.
 */
package com.sunmi.nsdlib.utils;

public class CheckSumUtil {

    // 校验和 = 数据字节之和的补码，取低 CHECK_BIT 个字节

    public static final int CHECK_BIT = 2;

    public static boolean lrcCheckSum(byte[] data, int end) {
        if (data == null || data.length < (CHECK_BIT + end)) {
            return false;
        }
        int length = data.length;
        int checkSum = 0;

        for (int i = 0; i < (length - CHECK_BIT - end); i++) {
            checkSum += (0xff & data[i]);
        }
        // Equals -checkSum in int arithmetic; for example, bytes 0x01 and 0x02 sum to 3, giving
        // 0xFFFFFFFD, so the slot gets 0xFF then 0xFD.
        checkSum = (0xffffffff - checkSum + 1);
        for (int i = CHECK_BIT; i > 0; i--) {
            data[length - i - end] = (byte) ((checkSum >> (8 * (i - 1))) & 0xff);
        }
        return true;
    }

    /**
     * Sums from `start` rather than from 0. `byteCount` is used only in the length guard.
     */
    public static boolean checkCheckSum(byte[] data, int start, int end, int byteCount) {
        if (data == null || data.length < byteCount + start || data.length < start + end + CHECK_BIT) {
            return false;
        }
        boolean flag = false;
        int length = data.length;
        int checkSum = 0;
        for (int i = start; i < (length - CHECK_BIT - end); i++) {
            checkSum += (0xff & data[i]);
        }
        checkSum = (0xffffffff - checkSum + 1);
        // Keeps only the low 16 bits to match the two stored bytes.
        checkSum &= 0xffff;
        int origin = 0;
        for (int i = CHECK_BIT; i > 0; i--) {
            origin += (0xff & data[length - i - end]) << (8 * (i - 1));
        }
        flag = (origin == checkSum);
        if (!flag){
            System.out.println("Checksum failure(origin:"+origin+"),current:"+checkSum);
        }
        return flag;
    }

}
