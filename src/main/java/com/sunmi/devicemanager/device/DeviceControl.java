/*
 * Serialises all traffic to one device's port, which getDeviceControl picks from the device's
 * connection type, type and inner attribute. Callers build a batch per event name with enterBuffer
 * and writeToBuffer; commitBuffer then moves it onto a queue and starts or resumes a background
 * worker. The worker, sendDataForOutEvent and updateDevice each hold the mState flag while they
 * use the port, so only one of them touches it at a time. A sender that had to open the port
 * closes it afterwards unless the device's long_connection attribute is "1". Batch results go back
 * through ICallBack.onReceiveState.
 */
package com.sunmi.devicemanager.device;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;

import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.io.BasePort;
import com.sunmi.devicemanager.device.io.IPort;
import com.sunmi.devicemanager.device.io.impl.BTPort;
import com.sunmi.devicemanager.device.io.impl.MSerialPort;
import com.sunmi.devicemanager.device.io.impl.NetPort;
import com.sunmi.devicemanager.device.io.impl.RemotePort;
import com.sunmi.devicemanager.device.io.impl.UsbPort;
import com.sunmi.devicemanager.device.io.inner.InnerLabelUsbPort;
import com.sunmi.devicemanager.device.io.inner.InnerPrintPort;
import com.sunmi.devicemanager.device.io.other.LabelUsbPort;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.thread.ThreadWithInterrupt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceControl {

    public static final String TAG = "robin-DeviceControl";

    /**
     * Values of mState: EMPTY means the port is free, WRITE means one caller holds it.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_WRITE = 1;

    /**
     * The worker, sendDataForOutEvent and updateDevice wait in 50 ms steps until they switch this
     * from STATE_EMPTY to STATE_WRITE, then use the port.
     */
    private final AtomicInteger mState = new AtomicInteger(STATE_EMPTY);

    /**
     * Pending chunks keyed by event name, created by enterBuffer and filled by writeToBuffer until
     * commitBuffer hands the list to mQueue.
     */
    private final Map<String, List<byte[]>> mBuffer = new ConcurrentHashMap<>();
    /**
     * Committed batches, each with the callback that receives its result; the callback may be
     * null.
     */
    private final Queue<Pair<ICallBack, List<byte[]>>> mQueue = new ConcurrentLinkedQueue<>();
    private final ThreadWithInterrupt mThread = new ThreadWithInterrupt() {
        @Override
        protected void doWhileRun() {
            // Each pass takes at most one batch, then sleeps 20 ms whether or not it found one.
            Pair<ICallBack, List<byte[]>> pair = mQueue.poll();
            if (pair != null && pair.second != null) {
                while (!mState.compareAndSet(STATE_EMPTY, STATE_WRITE)) {
                    SystemClock.sleep(50);
                }
                try {
                    handlePair(pair);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Released only after handlePair, including the batches it drains recursively, has
                // finished.
                mState.set(STATE_EMPTY);
            }
            SystemClock.sleep(20);
        }

        private void handlePair(Pair<ICallBack, List<byte[]>> pair) throws Exception {
            boolean isOpen = isOpen();
            // 0 stands for an open port, the value open returns on success.
            int state = isOpen ? 0 : -1;
            if (!isOpen) {
                state = open();
                LogUtils.d(mPort.getDevice().getId()+"--open");
            }else {
                LogUtils.d(mPort.getDevice().getId()+"-is-open");
            }
            if (state == 0) {
                int size = -1;
                try {
                    // The port returns how many chunks it sent. An exception leaves size at -1,
                    // which never equals a list size, so it is reported as -206.
                    size = mPort.sendDataForEvent(pair);
                } catch (Exception ignored) {
                }
                try {
                    if (pair.first != null) {
                        // Every chunk must be sent: a batch of 3 chunks succeeds only if size is
                        // 3.
                        if (size == pair.second.size()) {
                            pair.first.onReceiveState(mPort.getDevice(), 0, "send data success.");
                        } else {
                            pair.first.onReceiveState(mPort.getDevice(), -206, "device transmission failed");
                        }
                    }
                } catch (RemoteException ignored) {
                }
            } else {
                LogUtils.e("open device error:" + state);
                try {
                    if (pair.first != null) {
                        // An open result of -1 is reported as -202; any other failing code, e.g.
                        // -3, is passed through unchanged.
                        pair.first.onReceiveState(mPort.getDevice(), state == -1 ? -202 : state, "device open failed!");
                    }
                } catch (RemoteException ignored) {
                }
            }
            // Batches that arrived in the meantime are handled while the port is still open. In
            // the nested calls isOpen is true, so only the outermost call closes the port.
            Pair<ICallBack, List<byte[]>> nextPair = mQueue.poll();
            if (nextPair != null) {
                handlePair(nextPair);
            }
            // Only a port opened here is closed, and only when the device does not ask for a long
            // connection; a 500 ms pause follows each such close.
            if (!isOpen && !mPort.getDevice().isTrue("long_connection")) {
                LogUtils.d(mPort.getDevice().getId()+"--pre - close");
                close();
                LogUtils.d(mPort.getDevice().getId()+"--close");
                SystemClock.sleep(500);
            }
        }
    };
    private final IPort mPort;

    /**
     * Private, so instances come only from getDeviceControl.
     */
    private DeviceControl(BasePort port) {
        mPort = port;
    }

    public boolean isOpen() {
        return mPort.isOpen();
    }

    public int open() {
        return mPort.open();
    }

    public void close() {
        mThread.setSuspendFlag();
        mPort.close();
        // A buffer committed before the worker was suspended still has to be sent.
        if (!mQueue.isEmpty()) {
            mThread.setResume();
        }
    }

    public int updateDevice(Device device) {
        // Waits for the port to be free so the device is not updated in the middle of a send.
        while (!mState.compareAndSet(STATE_EMPTY, STATE_WRITE)) {
            SystemClock.sleep(50);
        }
        int state = mPort.updateDevice(device);
        mState.set(STATE_EMPTY);
        return state;
    }

    public int sendDataForOutEvent(byte[] data) {
        while (!mState.compareAndSet(STATE_EMPTY, STATE_WRITE)) {
            SystemClock.sleep(50);
        }
        boolean isOpen = isOpen();
        int state = isOpen ? 0 : -1;
        if (!isOpen) {
            state = open();
        }
        int size = -1;
        try {
            // Returns the port's result on success, the open error code if opening failed, or -1
            // if the send threw.
            size = state == 0 ? mPort.sendDataForOutEvent(data) : state;
        } catch (Exception ignored) {
        }
        // Closes only a port it opened itself, which also sets the worker's suspend flag; a 200 ms
        // pause follows.
        if (!isOpen) {
            close();
            SystemClock.sleep(200);
        }
        mState.set(STATE_EMPTY);
        return size;
    }

    public int enterBuffer(String event, boolean clear) {
        try {
            if (mBuffer.containsKey(event)) {
                // clear=true discards the chunks written so far; otherwise the existing list is
                // kept and later writes append to it.
                if (clear) mBuffer.get(event).clear();
            } else {
                mBuffer.put(event, new ArrayList<>());
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int commitBuffer(String event, ICallBack callBack) {
        try {
            if (mBuffer.containsKey(event)) {
                // The list itself is removed from the map and then queued. Further writes for this
                // event return -204 until enterBuffer is called again.
                mQueue.offer(new Pair<>(callBack, mBuffer.remove(event)));
                // The worker is started lazily on the first commit and resumed if close suspended
                // it.
                if (!mThread.isAlive()) {
                    mThread.start();
                }
                if (mThread.isSuspendFlag()) {
                    mThread.setResume();
                }
            } else {
                return -204;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int writeToBuffer(String event, byte[] data) {
        if (data == null) {
            // Null data is rejected with -302 before any lookup.
            return -302;
        }
        try {
            if (mBuffer.containsKey(event)) {
                mBuffer.get(event).add(data);
            } else {
                // -204 means no buffer is open for this event: enterBuffer was never called, or
                // the buffer was already committed.
                return -204;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }


    public void registerReceiveData(String event, ICallBack callBack) {
        // Receive callbacks are keyed by event and handled by the port itself, not by the send
        // queue.
        mPort.registerReceiveData(event, callBack);
    }

    public void unregisterReceiveData(String event) {
        mPort.unregisterReceiveData(event);
    }

    public static DeviceControl getDeviceControl(Context context, Device device) {
        if (device != null) {
            switch (device.connectType) {
                case Cons.ConT.REMOTE:
                    return new DeviceControl(new RemotePort(device));
                case Cons.ConT.NET:
                    return new DeviceControl(new NetPort(device));
                case Cons.ConT.USB:
                    // A USB label printer gets InnerLabelUsbPort when inner is "1", LabelUsbPort
                    // when it is "0", and the plain UsbPort when inner is missing or has any other
                    // value.
                    if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "1")) {
                        return new DeviceControl(new InnerLabelUsbPort(device));
                    } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "0")) {
                        return new DeviceControl(new LabelUsbPort(device));
                    } else {
                        return new DeviceControl(new UsbPort(device));
                    }
                case Cons.ConT.BLUETOOTH:
                    return new DeviceControl(new BTPort(device));
                case Cons.ConT.INNER:
                    // An INNER device that is not a print device gets no control. The method
                    // returns null for it, as it does for a null device or an unlisted connection
                    // type.
                    if (device.type == Cons.Type.PRINT) {
                        return new DeviceControl(new InnerPrintPort(context, device));
                    }
                    break;
                case Cons.ConT.SERIAL:
                    return new DeviceControl(new MSerialPort(device));
                default:
                    break;
            }
        }
        return null;
    }
}
