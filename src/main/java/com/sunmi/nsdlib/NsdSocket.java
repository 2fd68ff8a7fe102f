/*
 * Wraps a connected Socket with read and write calls that return lengths or status codes instead
 * of throwing. An IOException becomes -1, invalid buffer ranges rejected by BytesUtil.isValue
 * return 0, and after close every call returns 0.
 */
package com.sunmi.nsdlib;

import com.sunmi.nsdlib.utils.BytesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class NsdSocket {

    private static final String TAG = "nsd-net";
    private Socket mSocket;

    public NsdSocket(Socket socket) {
        mSocket = socket;
    }

    /**
     * 关闭
     */
    public void close() {

        if (mSocket != null) {
            try {
                OutputStream client_os = mSocket.getOutputStream();
                InputStream client_is = mSocket.getInputStream();
                client_os.close();
                client_is.close();
                mSocket.close();
                // Only reached when every close succeeded; if one throws, mSocket stays non-null.
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param dst       目标缓冲区
     * @param offset    起始位置
     * @param byteCount 读取长度
     * @return <0-读取失败或流已结束，0-未读取，>0-表示读取成功数据长度
     */
    public int read(byte[] dst, int offset, int byteCount) {
        int len = 0;
        if (mSocket != null && BytesUtil.isValue(dst, offset, byteCount)) {
            try {
                // A single read into a temporary buffer, which may return fewer than byteCount
                // bytes; -1 at end of stream is passed through unchanged.
                byte[] tmp = new byte[byteCount];
                len = mSocket.getInputStream().read(tmp, 0, tmp.length);
                if (len > 0) {
                    System.arraycopy(tmp, 0, dst, offset, len);
                }
            } catch (IOException e) {
                len = -1;
            }
        }
        return len;
    }

    /**
     * @param dst       源数据
     * @param offset    起始地址
     * @param byteCount 长度
     * @return <0-写入失败，0-未写入，>0-写入长度
     */
    public int write(byte[] dst, int offset, int byteCount) {
        if (mSocket != null && BytesUtil.isValue(dst, offset, byteCount)) {
            try {
                byte[] data;
                // The requested range is copied, written in one call and flushed, and byteCount is
                // reported as written.
                data = BytesUtil.getBytes(dst, offset, byteCount);

                mSocket.getOutputStream().write(data, 0, data.length);
                mSocket.getOutputStream().flush();
                return byteCount;
            } catch (IOException e) {
                return -1;
            }
        } else {
            return 0;
        }
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        // Socket.isConnected stays true after a successful connect even once the peer has closed,
        // so this does not detect a dropped link.
        return mSocket != null && mSocket.isConnected();
    }


}
