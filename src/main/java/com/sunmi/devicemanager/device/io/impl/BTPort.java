/*
 * Connects to a bonded Bluetooth device over RFCOMM, using the MAC address and service UUID stored
 * as device attributes. open checks the adapter, the bond and the connection in order, and each
 * failure has its own negative code. A successful or failed connect is recorded in the device's
 * "state" attribute and announced with a ConfigChangeEvent. Reads and writes go straight to the
 * socket streams, and any I/O error closes the port.
 */
package com.sunmi.devicemanager.device.io.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.io.BasePort;
import com.sunmi.devicemanager.event.RxBus;
import com.sunmi.devicemanager.event.bean.ConfigChangeEvent;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.devicemanager.utils.manager.BtManagers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BTPort extends BasePort {

    private static final String TAG = "darren-port-bluetooth";
    private BluetoothSocket mSocket;
    BluetoothDevice mDevice;
    private String uuid = "";
    private String macAddress = "";

    public BTPort(Device device) {
        super(device);
        init();
    }

    @Override
    public void init() {
        // These attributes are read again by updateDevice through init, so a new device takes
        // effect on the next open.
        uuid = device.getAttr("bt_uuid");
        macAddress = device.getAttr("bt_mac_address");
    }

    @Override
    public boolean isOpen() {
        return mSocket != null && mSocket.isConnected();
    }

    @Override
    public int open() {
        // -101 means there is no adapter, -102 means the adapter is off, and -103 means the MAC
        // address is not among the bonded devices.
        if (BtManagers.getAdapter() == null) {
            LogUtils.e(TAG, "bluetooth disable.");
            return -101;
        }
        if (!BtManagers.getAdapter().isEnabled()) {
            LogUtils.e(TAG, "bluetooth un open.");
            return -102;
        }
        mDevice = BtManagers.getBondedDevice(macAddress);
        if (mDevice == null) {
            LogUtils.e(TAG, "bluetooth un found.");
            return -103;
        }
        try {
            // A malformed UUID string makes UUID.fromString throw. That lands in the catch below,
            // so it is reported as -104 like a failed connect.
            mSocket = mDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
            mSocket.connect();
            device.putAttr("state", "1");
            RxBus.post(new ConfigChangeEvent());
        } catch (Exception e) {
            device.putAttr("state", "0");
            RxBus.post(new ConfigChangeEvent());
            return -104;
        }
        // Waits 200 ms after connecting, before the base open starts the reader.
        SystemClock.sleep(200);
        return super.open();
    }

    @Override
    public void close() {
        if (mSocket != null) {
            try {
                OutputStream outputStream = mSocket.getOutputStream();
                InputStream inputStream = mSocket.getInputStream();
                outputStream.close();
                inputStream.close();
                mSocket.close();
                // The socket is set to null only if every close succeeds. After an exception the
                // old socket stays, and isOpen reports whatever its state is.
                mSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int read(byte[] bytes, int offset, int lenght) {
        if (mSocket != null && BytesUtil.isValue(bytes, offset, lenght)) {
            try {
                byte[] buffer = new byte[lenght];
                // This is a blocking stream read, so the reader thread waits here until data
                // arrives or the socket fails.
                int size = mSocket.getInputStream().read(buffer, 0, buffer.length);
                if (size > 0) {
                    System.arraycopy(buffer, 0, bytes, offset, size);
                }
                LogUtils.d("read data --" + size);
                return size;
            } catch (Exception e) {
                close();
                return -1;
            }
        }
        // Returns SUCCESS (0) when there is no socket or the arguments are invalid, which looks
        // the same as reading zero bytes.
        return SUCCESS;
    }

    @Override
    public int write(byte[] bytes, int offset, int lenght) {
        if (mSocket != null && BytesUtil.isValue(bytes, offset, lenght)) {
            try {
                byte[] data = BytesUtil.getBytes(bytes, offset, lenght);
                mSocket.getOutputStream().write(data, 0, data.length);
                mSocket.getOutputStream().flush();
                LogUtils.d("write data --" + lenght);
                // Returns the number of bytes written, which is always zero or more, so
                // writeSpeedControl treats it as success.
                return lenght;
            } catch (Exception e) {
                close();
                return -1;
            }
        }
        return SUCCESS;
    }

    @Override
    protected int getWriteDelayTime() {
        // With 256-byte chunks and a 12 ms delay, 600 bytes go out as 256 and 256, each followed
        // by 12 ms, then the last 88 bytes followed by 12 × 2 = 24 ms.
        return 12;
    }

    @Override
    protected int getWriteLengthSize() {
        return 256;
    }
}
