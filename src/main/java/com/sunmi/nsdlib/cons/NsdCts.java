/*
 * Builds a service name from the device model and serial number, and holds shared constants for
 * the NSD service: service type, port, frame control bytes, result codes, registration states and
 * buffer size. SERVICE_NAME is filled once in the static initializer when the class is first
 * loaded. If the serial cannot be read, it ends in an empty serial after the separator.
 */
package com.sunmi.nsdlib.cons;

import android.os.Build;

import java.lang.reflect.Method;

import sunmi.reflex.SystemPropertiesUtils;

/**
 * @des NSD服务常用参数
 */
public final class NsdCts {

    /**
     * 服务类型
     */
    public static final String SERVICE_TYPE = "_sunmi_device._tcp";

    /**
     * 服务 端口
     */
    public static final int PORT = 8388;

    /**
     * 服务名连接参数
     */
    public static final String NAME_SPIT = "==";

    /**
     * 服务名
     */
    public static String SERVICE_NAME;

    /**
     * 获取设备序列号
     */
    public static String getSerialNumber() {
        // Stays empty when any step of the reflective lookup throws, because the exception is
        // swallowed.
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
        }

        return serial;
    }

    public static final String DATA = "data";

    // Port Command
    public static final byte SOH = 0x01;
    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;
    public static final byte EOT = 0x04;
    public static final byte ENQ = 0x05;
    public static final byte ACK = 0x06;
    public static final byte NAK = 0x15;
    public static final byte QUESTION = 0x3F;
    public static final byte EXCLAMATION_MARK = 0x21;
    public static final byte DEVICE = 0x44;

    // answer
    public static final int SUCCESS = 0;
    /**
     * These values overlap with the registration states below (ERROR and NSD_REG_DIS_FAILED are
     * both -1), so a caller must know which group a code came from.
     */
    public static final int ERROR = -1;
    public static final int ERR_SOH = -2;
    public static final int ERR_STX = -3;
    public static final int ERR_ETX = -4;
    public static final int ERR_EOT = -5;
    public static final int ERR_CHK = -6;
    public static final int ERR_LEN = -7;

    // 注册状态
    /**
     * 服务注册成功
     */
    public static final int NSD_REG_DIS = 1;

    /**
     * 服务注册失败
     */
    public static final int NSD_REG_DIS_FAILED = -1;

    /**
     * 服务未注册
     */
    public static final int NSD_UN_REG_DIS = 0;

    /**
     * 服务注销失败
     */
    public static final int NSD_UN_REG_DIS_FAILED = -2;


    /**
     * 10240 bytes.
     */
    public final static int BUFFER_SIZE = 1024 * 10;

    static {
        try {
            // For example, model "X" and serial "ABC" give "X==ABC".
            SERVICE_NAME = android.os.Build.MODEL + NAME_SPIT + SystemPropertiesUtils.get("ro.serialno");
        } catch (Throwable e) {
            // Any Throwable from the first lookup falls back to the reflective getSerialNumber,
            // which returns an empty string on failure instead of throwing.
            SERVICE_NAME = android.os.Build.MODEL + NAME_SPIT + NsdCts.getSerialNumber();
        }
    }

}
