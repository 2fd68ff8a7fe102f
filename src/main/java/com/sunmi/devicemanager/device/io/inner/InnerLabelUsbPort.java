/*
 * Drives a USB label printer. open sends page mode, darkness and return offset commands and
 * subscribes to 48-byte status frames, which set a paper-sensor flag and a command-state value.
 * Before each job sendDataForEvent waits on those flags when mode and type are both 1, writes the
 * config again, feeds any pending label offset, and then sends. The offset is handed between calls
 * through CacheUtils: it is stored when a page-flag command goes out and reset after each job.
 */
package com.sunmi.devicemanager.device.io.inner;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;

import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.io.impl.UsbPort;
import com.sunmi.devicemanager.utils.CacheUtils;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.devicemanager.utils.data.ESCUtil;

import java.util.List;

public class InnerLabelUsbPort extends UsbPort {

    private int concentration;
    private int speed;
    private int type;
    private int mode;
    private int offset;

    /**
     * Volatile because the binder callback writes these fields while sendDataForEvent polls them
     * on another thread.
     */
    private volatile int pagerSensorState;
    private volatile int cmdState;

    private static final String TAG = "darren-InnerLabelPrintPort";

    public InnerLabelUsbPort(Device dev) {
        super(dev);
        // The UsbPort constructor has already dispatched to this override, so init, with its USB
        // lookup and permission wait, runs a second time here.
        init();
    }

    @Override
    public void init() {
        super.init();
        concentration = device.getAttr("concentration", 7);
        speed = device.getAttr("speed", 8);
        type = device.getAttr("label_print_type", 1);
        mode = device.getAttr("label_print_mode", 1);
        // The attribute is scaled by 8; for example, label_print_offset 3 gives offset 24.
        offset = device.getAttr("label_print_offset", 0) * 8;
    }

    private static final String STATE_CALL = "state_call";

    @Override
    public int open() {
        int open = super.open();
        if (open == 0) {
            LogUtils.d("c:" + concentration +
                    ",s:" + speed +
                    ",type:" + type +
                    ",mode:" + mode +
                    ",offset:" + offset);
            // Unlike writeConfig, the config sent on open also includes the return offset.
            byte[] bytes = BytesUtil.byteMerger(new byte[][]{ESCUtil.setPageMode(type == 1),
                    ESCUtil.setPageDarkness(concentration, speed),
                    ESCUtil.setPageReturn(offset)});
            LogUtils.d("update config:" + write(bytes, 0, bytes.length));
            // A new connection starts without the status of an earlier one.
            pagerSensorState = 0;
            cmdState = 0;
            // From here on, status frames for this port go to callBack under the STATE_CALL key;
            // close removes the key before the connection goes.
            registerReceiveData(STATE_CALL, callBack);
        }
        return open;
    }

    @Override
    public void close() {
        unregisterReceiveData(STATE_CALL);
        super.close();
    }

    private int writeConfig() {
        LogUtils.d("c:" + concentration +
                ",s:" + speed +
                ",type:" + type +
                ",mode:" + mode +
                ",offset:" + offset);
        byte[] bytes = BytesUtil.byteMerger(new byte[][]{ESCUtil.setPageMode(type == 1),
                ESCUtil.setPageDarkness(concentration, speed)});
        return write(bytes, 0, bytes.length);
    }


    private ICallBack.Stub callBack = new ICallBack.Stub() {

        @Override
        public void onReceiveData(Device iDevice, byte[] bytes) throws RemoteException {
            // Only frames of exactly 48 bytes are used. Bit 5 of byte 42 becomes pagerSensorState,
            // and bytes 44 and 45 form a little-endian value: 0x20 at byte 42 gives 1, and 0x01,
            // 0x00 at bytes 44 and 45 give cmdState 1.
            if (bytes == null || bytes.length != 48) {
                return;
            }
            byte[] bs = BytesUtil.getBytes(bytes, 42, 1);
            int dig = bs[0] & 0xff;
            pagerSensorState = (dig >> 5 & 1);
            bs = BytesUtil.getBytes(bytes, 44, 2);
            cmdState = (bs[0] & 0xff) + (bs[1] & 0xff) * 256;
        }

        @Override
        public void onReceiveState(Device iDevice, int state, String msg) throws RemoteException {
            LogUtils.d(TAG, state + ":" + msg);
        }
    };

    @Override
    public int sendDataForOutEvent(byte[] bytes) throws Exception {
        // A two-byte payload equal to the page-flag command stores the configured offset for the
        // next job, or 0 unless offset is positive and type is 1.
        if (bytes != null && bytes.length == 2) {
            byte[] pageFlag = ESCUtil.setPageFlag();
            if (bytes[0] == pageFlag[0] && bytes[1] == pageFlag[1]) {
                CacheUtils.getInstance().setPrintLabelOffset(offset > 0 && type == 1 ? offset : 0);
            }
        }
        return super.sendDataForOutEvent(bytes);
    }

    @Override
    public int sendDataForEvent(Pair<ICallBack, List<byte[]>> pair) throws Exception {
        // In mode 1 and type 1, both loops wait until status frames clear the flags, or the port
        // closes and no more frames can come.
        while (cmdState == 1 && mode == 1 && type == 1 && isOpen()) {
            SystemClock.sleep(100);
        }
        while (pagerSensorState == 1 && mode == 1 && type == 1 && isOpen()) {
            SystemClock.sleep(100);
        }
        writeConfig();
        int printLabelOffset = CacheUtils.getInstance().getPrintLabelOffset();
        if (printLabelOffset > 0 || (offset > 0 && type == 1)) {
            if (printLabelOffset > 0) {
                // With a cached offset of 24, this sends setLineWrap(1, 29) followed by
                // setLineWrap(0, 5).
                byte[] bytes = BytesUtil.byteMerger(ESCUtil.setLineWrap(1, printLabelOffset + 5),
                        ESCUtil.setLineWrap(0, 5));
                write(bytes, 0, bytes.length);
            }
            // After the feed the cached value is reset to the configured offset, or 0, the same
            // rule used in sendDataForOutEvent.
            CacheUtils.getInstance().setPrintLabelOffset(offset > 0 && type == 1 ? offset : 0);
        }
        int ret = super.sendDataForEvent(pair);
        // In mode 1 and type 1 each job ends with a 500 ms pause.
        if (mode == 1 && type == 1) {
            SystemClock.sleep(500);
        }
        return ret;
    }

}
