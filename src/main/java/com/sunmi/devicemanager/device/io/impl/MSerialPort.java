/*
 * Drives a serial device through android.serialport.api.SerialPort, using the path and line
 * settings stored as device attributes. init reads those settings with defaults, and open applies
 * the optional ones only when they were set. Writes hold the calling thread for 200 ms after each
 * call. Reads first poll with select, so the base reader thread does not block forever. Any I/O
 * error closes the port.
 */
package com.sunmi.devicemanager.device.io.impl;

import android.os.SystemClock;
import android.serialport.api.SerialPort;

import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.io.BasePort;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.data.BytesUtil;

import java.io.IOException;

public class MSerialPort extends BasePort {

    private static final String TAG = "darren-port-serial";
    private SerialPort mSerialPort;
    private String mPort;
    private int baudRate;
    private int dataBits;//数据位
    private int stopBits;//停止位
    private int parity;//校验位
    private int flag;
    private int flowControl;//流控

    public MSerialPort(Device device) {
        super(device);
        init();
    }

    @Override
    public void init() {
        mPort = device.getAttr("serial_path");
        // A value of -1 for data bits, stop bits or parity means "leave the port's own setting".
        // The baud rate defaults to 9600, the flag to 2 and flow control to 0.
        baudRate = device.getAttr("serial_baudrate", 9600);
        dataBits = device.getAttr("serial_dataBits", -1);
        stopBits = device.getAttr("serial_stopBits", -1);
        parity = device.getAttr("serial_parity", -1);
        flag = device.getAttr("serial_flag", 2);
        flowControl = device.getAttr("flow_control", 0);
    }

    @Override
    public boolean isOpen() {
        return mSerialPort != null && mSerialPort.isOpen();
    }

    @Override
    public int open() {
        try {
            mSerialPort = new SerialPort(mPort, baudRate, flag);
            if (dataBits != -1) mSerialPort.setDataBits(dataBits);
            if (stopBits != -1) mSerialPort.setStopBits(stopBits);
            if (parity != -1) mSerialPort.setCheckDigit(parity);
            // Flow control is always applied, unlike the three optional settings above.
            mSerialPort.setDataFlowControl(flowControl);
            return super.open();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes any partly opened port, so isOpen returns false after a failed open, which
            // returns -202.
            close();
            return -202;
        }
    }

    @Override
    public void close() {
        try {
            if (mSerialPort != null) {
                mSerialPort.close();
                mSerialPort = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int write(byte[] bytes, int offset, int lenght) {
        if (mSerialPort != null && BytesUtil.isValue(bytes, offset, lenght)) {
            try {
                byte[] data = BytesUtil.getBytes(bytes, offset, lenght);
                mSerialPort.write(data, 0, data.length);
                LogUtils.d(TAG, "write--" + data.length);
                // This 200 ms pause comes on top of the base delay. A 1024-byte send through
                // writeSpeedControl makes two 512-byte writes, and each takes 200 + 100 ms of
                // sleep.
                SystemClock.sleep(200);
                return lenght;
            } catch (IOException e) {
                close();
                return -1;
            }
        }
        return SUCCESS;
    }

    @Override
    public int read(byte[] bytes, int offset, int lenght) {
        if (mSerialPort != null && BytesUtil.isValue(bytes, offset, lenght)) {
            try {
                byte[] buffer = new byte[lenght];
                // The port is read only when select(50) returns a positive value. Otherwise that
                // value is returned unchanged to the base reader, which ignores anything that is
                // not positive.
                int size = mSerialPort.select(50);
                if (size > 0) {
                    size = mSerialPort.read(buffer, 0, buffer.length);
                    LogUtils.d(TAG,"read -- "+size);
                    if (size > 0) {
                        System.arraycopy(buffer, 0, bytes, offset, size);
                    }
                }
                return size;
            } catch (IOException e) {
                close();
                return -1;
            }
        }
        // Returns SUCCESS (0) when the port is closed or the arguments are invalid.
        return SUCCESS;
    }
}
