/*
 * Talks to a TCP endpoint using the IP and port stored as device attributes. open connects with a
 * plain Socket and then starts the base reader. Reads and writes use the socket streams directly,
 * and an I/O error closes the socket and returns -203. Write delay is 0, so writeSpeedControl
 * sends its 512-byte chunks back to back.
 */
package com.sunmi.devicemanager.device.io.impl;

import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.io.BasePort;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.data.BytesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class NetPort extends BasePort {

    private static final String TAG = "darren-port-net";
    private Socket mSocket;
    private String ip;
    private int port;

    public NetPort(Device device) {
        super(device);
        init();
    }

    @Override
    public void init() {
        ip = device.getAttr("net_ip");
        // The -1 default marks a missing port, and open then returns ERROR without trying to
        // connect.
        port = device.getAttr("net_port", -1);
    }

    @Override
    public boolean isOpen() {
        return mSocket != null && mSocket.isConnected();
    }

    @Override
    public int open() {
        if (port == -1) {
            return ERROR;
        }
        try {
            // The Socket constructor connects immediately and blocks the caller until the connect
            // succeeds or fails. A failure returns -501.
            mSocket = new Socket(ip, port);
            return super.open();
        } catch (IOException e) {
            return -501;
        }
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
                mSocket = null;
            } catch (IOException e) {
                LogUtils.d("net connect error!");
            }
        }
    }

    @Override
    public int read(byte[] bytes, int offset, int lenght) {
        if (mSocket != null && BytesUtil.isValue(bytes, offset, lenght)) {
            try {
                byte[] buffer = new byte[lenght];
                // Returns -1 from the stream at end of stream. The base reader ignores that value,
                // but the socket is not closed in that case.
                int size = mSocket.getInputStream().read(buffer, 0, buffer.length);
                if (size > 0) {
                    System.arraycopy(buffer, 0, bytes, offset, size);
                }
                return size;
            } catch (IOException e) {
                close();
                return -203;
            }
        }
        // Unlike BTPort, this returns ERROR when there is no socket or the arguments are invalid.
        return ERROR;
    }

    @Override
    public int write(byte[] bytes, int offset, int lenght) {
        if (mSocket != null && BytesUtil.isValue(bytes, offset, lenght)) {
            try {
                byte[] data = BytesUtil.getBytes(bytes, offset, lenght);
                mSocket.getOutputStream().write(data, 0, data.length);
                mSocket.getOutputStream().flush();
                LogUtils.d(TAG, "writeSize:" + lenght);
                // Success returns 0 instead of a byte count. Callers only test for a negative
                // value.
                return 0;
            } catch (IOException e) {
                close();
                return -203;
            }
        }
        return ERROR;
    }

    @Override
    protected int getWriteDelayTime() {
        return 0;
    }
}
