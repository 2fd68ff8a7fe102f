/*
 * Defines the shared base for the byte-stream ports: subclasses open and close the link and do raw
 * reads and writes, while this class paces writes and runs one background reader. Data sent out
 * passes through writeSpeedControl, which cuts it into chunks and sleeps between them before
 * calling the subclass write. Data coming in is read by readThread into a reused buffer and passed
 * to every registered callback. The map of callbacks is shared with the reader, which suspends
 * itself once the map is empty or the port is closed. Registering a callback, or a subclass open
 * that reaches this open, wakes the reader again.
 */
package com.sunmi.devicemanager.device.io;

import android.os.SystemClock;
import android.util.Pair;

import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.devicemanager.utils.thread.ThreadWithInterrupt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BasePort implements IPort {

    private static final String TAG = "darren-BasePort";
    private static final int WRITE_LENGTH_SIZE = 512;
    private static final int WRITE_DELAY_TIME = 100;
    /**
     * Holds callbacks keyed by caller id. ConcurrentHashMap lets the reader thread iterate it
     * while other threads register or remove entries.
     */
    protected Map<String, ICallBack> mCallBackMap = new ConcurrentHashMap<>();
    public Device device;

    protected BasePort(Device device) {
        this.device = device;
    }

    @Override
    public int open() {
        // Subclasses call this only after their link is up, so the reader never runs on an
        // unopened port.
        startCheckRead();
        return SUCCESS;
    }

    /**
     * Delivers one received block to every callback. A callback that throws is dropped from the
     * map, and the loop carries on with the rest.
     */
    protected void handleCallBack(byte[] data) {
        for (Map.Entry<String, ICallBack> entry : mCallBackMap.entrySet()) {
            try {
                entry.getValue().onReceiveData(device, data);
            } catch (Exception e) {
                try {
                    mCallBackMap.remove(entry.getKey());
                } catch (Exception ignore) {
                }
            }
        }
    }

    public abstract void init();

    public Device getDevice() {
        return device;
    }

    @Override
    public int updateDevice(Device device) {
        // Returns 0 when the port was closed before, or when "long_connection" is not true.
        // Returns the result of open() when it reopens, and -1 on any exception.
        int state = 0;
        try {
            boolean pre_state = isOpen();
            if (pre_state) {
                close();
            }
            this.device = device;
            // init() must run after the new device is stored, because subclasses read their
            // connection attributes from the device field.
            init();

            state = (pre_state && this.device.isTrue("long_connection")) ? open() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
        }
        return state;
    }

    @Override
    public void registerReceiveData(String uuid, ICallBack callBack) {
        mCallBackMap.put(uuid, callBack);
        startCheckRead();
    }

    @Override
    public void unregisterReceiveData(String uuid) {
        mCallBackMap.remove(uuid);
        stopCheckRead();
    }

    @Override
    public int sendDataForOutEvent(byte[] data) throws Exception {
        if (data == null) {
            return -302;
        }
        // Only a negative result counts as failure, so a subclass write that returns 0 on success
        // still maps to SUCCESS.
        return writeSpeedControl(data, 0, data.length) >= 0 ? SUCCESS : ERROR;
    }

    @Override
    public int sendDataForEvent(Pair<ICallBack, List<byte[]>> event) throws Exception {
        // Returns how many items were handled before the first failed write. With three items
        // where the second fails, it returns 1. Null items are skipped but still counted.
        int index = 0;
        while (index < event.second.size()) {
            byte[] data = event.second.get(index);
            if (data != null) {
                int state = writeSpeedControl(data, 0, data.length);
                if (state < 0) {
                    break;
                }
            }
            index++;
        }
        return index;
    }

    @Override
    public int writeSpeedControl(byte[] bytes, int offset, int lenght) {
        int ret = ERROR;
        if (BytesUtil.isValue(bytes, offset, lenght)) {
            bytes = BytesUtil.getBytes(bytes, offset, lenght);
            // A size of 0 turns chunking off, and the whole buffer goes out in one write.
            if (getWriteLengthSize() == 0) {
                ret = this.write(bytes, 0, bytes.length);
            } else if (bytes.length < getWriteLengthSize()) {
                ret = this.write(bytes, 0, bytes.length);
                if (getWriteDelayTime() != 0) {
                    SystemClock.sleep(getWriteDelayTime() * (bytes.length / getWriteLengthSize()));
                }
            } else {
                int count = bytes.length / getWriteLengthSize();
                int chunk = 0;
                for (; chunk < count; chunk++) {
                    byte[] items = BytesUtil.getBytes(bytes, chunk * getWriteLengthSize(), getWriteLengthSize());
                    ret = write(items, 0, items.length);
                    if (getWriteDelayTime() != 0) {
                        SystemClock.sleep(getWriteDelayTime());
                    }
                    // The result is checked only after the sleep, so a failed chunk still delays
                    // by one interval before returning.
                    if (ret < 0) {
                        return ret;
                    }
                }
                if (bytes.length % getWriteLengthSize() != 0) {
                    byte[] items = BytesUtil.getBytes(bytes, chunk * getWriteLengthSize(), bytes.length - (chunk * getWriteLengthSize()));
                    ret = write(items, 0, items.length);
                    if (getWriteDelayTime() != 0) {
                        SystemClock.sleep(getWriteDelayTime() * (bytes.length / getWriteLengthSize()));
                    }
                    if (ret < 0) {
                        return ret;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 重写获取发送缓存大小
     *
     * @return
     */
    protected int getWriteLengthSize() {
        // Subclasses override this to set the chunk size.
        return WRITE_LENGTH_SIZE;
    }

    /**
     * 重写获取发送延时时间
     *
     * @return
     */
    protected int getWriteDelayTime() {
        // Subclasses override this to set the pause in milliseconds after each chunk. Returning 0
        // sends the chunks back to back.
        return WRITE_DELAY_TIME;
    }

    /**
     * Acts only when the thread reports that it is suspended. It starts the thread if it isn't
     * alive yet, and otherwise resumes it.
     */
    private void startCheckRead() {
        if (readThread.isSuspendFlag()) {
            if (readThread.isAlive()) {
                readThread.setResume();
            } else {
                readThread.start();
            }
        }
    }

    private void stopCheckRead() {
        // Suspends the reader only after the last callback is gone. A port with other listeners
        // keeps reading.
        if (mCallBackMap.isEmpty() && readThread.isAlive() && !readThread.isSuspendFlag()) {
            readThread.setSuspendFlag();
        }
    }

    private ThreadWithInterrupt readThread = new ThreadWithInterrupt() {
        // This 10240-byte buffer is reused on every loop and caps the size of a single read.
        byte[] buffer = new byte[10240];

        @Override
        protected void doWhileRun() {
            try {
                // The thread suspends itself instead of ending, so startCheckRead can resume it
                // later.
                if (mCallBackMap.isEmpty() || !isOpen()) {
                    setSuspendFlag();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                int length = read(buffer, 0, buffer.length);
                if (length > 0) {
                    // The bytes read are copied out of the buffer before dispatch, so the next
                    // read can't overwrite what the callbacks were given.
                    byte[] data = BytesUtil.getBytes(buffer, 0, length);
                    handleCallBack(data);
                }
            } catch (Exception ignore) {
            }
        }
    };

}
