/*
 * A USB port for a label printer that reads the density and speed settings from the device's
 * attributes and, before each event's data is sent, writes them to the printer as SPEED and
 * DENSITY text commands. Closing first drops the state_call receiver and then closes the base
 * port.
 */
package com.sunmi.devicemanager.device.io.other;

import android.util.Pair;

import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.io.impl.UsbPort;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.data.BytesUtil;

import java.util.List;

public class LabelUsbPort extends UsbPort {
    private static final String TAG = "darren-InnerLabelPrintPort";

    public LabelUsbPort(Device device) {
        super(device);
        init();
    }

    @Override
    public void init() {
        super.init();
        density = device.getAttr("concentration");
        speed = device.getAttr("speed");
    }

    /**
     * 启动打开
     */
    @Override
    public int open() {
        return super.open();
    }

    @Override
    public void close() {
        unregisterReceiveData(STATE_CALL);
        super.close();
    }

    private String density;
    private String speed;
    private static final String STATE_CALL = "state_call";

    /**
     * 设置密度 速度
     */
    private int writeConfig() {
        LogUtils.d("c:" + density + ",s:" + speed);
        // With speed "4" and density "8", the merged bytes are "SPEED 4\r\nDENSITY 8\r\n"; a null
        // attribute is written as the text null.
        byte[] bytes = BytesUtil.byteMerger(new byte[][]{("SPEED " + speed + "\r\n").getBytes(),
                ("DENSITY " + density + "\r\n").getBytes()});
        return write(bytes, 0, bytes.length);
    }


    @Override
    public int sendDataForEvent(Pair<ICallBack, List<byte[]>> event) throws Exception {
        // The config goes out first so it reaches the printer ahead of the event's data; its write
        // result does not affect what this method returns.
        writeConfig();
        return super.sendDataForEvent(event);
    }


}
