/*
 * Extends the TCP port for a remote hub that sends framed DataBean packets in place of raw bytes.
 * Each received block is parsed, or appended to a packet still waiting for more bytes, and only
 * complete packets are handled. A type 68 packet replaces this device's child list. A type 5
 * packet sends its payload, tagged as one child device, to the callbacks whose key contains that
 * child's id. mLastData carries an incomplete packet from one read to the next.
 */
package com.sunmi.devicemanager.device.io.impl;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.event.RxBus;
import com.sunmi.devicemanager.event.bean.ConfigChangeEvent;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.nsdlib.DataBean;

import java.util.List;
import java.util.Map;

public class RemotePort extends NetPort {
    private static final String TAG = "darren-port-remote";
    /**
     * Only the reader thread uses this field, through handleCallBack, so partial packets are
     * joined in the order they arrive.
     */
    private DataBean mLastData;

    public RemotePort(Device device) {
        super(device);
    }

    @Override
    public int open() {
        return super.open();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected void handleCallBack(byte[] data) {
        try {
            // The whole received block is logged as text before parsing.
            LogUtils.d("receiver data:" + new String(data));
            DataBean cmdBean;
            // state -7: packet incomplete, append to the pending data
            if (mLastData != null && mLastData.state == -7) {
                cmdBean = mLastData;
                cmdBean.addResult(data);
            } else {
                cmdBean = new DataBean(data);
            }
            // States 0 and -2 to -6 clear the pending packet. State -7 keeps it. Any other state
            // leaves mLastData as it was.
            switch (cmdBean.state) {
                case 0:
                    handleData(cmdBean);
                    // falls through: a handled packet also clears the pending data
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                    mLastData = null;
                    break;
                case -7:
                    mLastData = cmdBean;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleData(DataBean data) {
        switch (data.type) {
            case 68:
                // The JSON list replaces the device's child list. Each child gets superId set to
                // this remote device's id and connectType 1. A ConfigChangeEvent is posted even
                // when parsing yields null.
                List<Device> devList = JSON.parseObject(new String(data.data), new TypeReference<List<Device>>() {
                });

                if (devList != null) {
                    for (Device child : devList) {
                        child.superId = device.getId();
                        child.connectType = Cons.ConT.REMOTE;
                    }
                    device.devices.clear();
                    device.devices.addAll(devList);
                }

                RxBus.post(new ConfigChangeEvent());

                break;
            case 5:
                // indexOf finds the child through Device.equals against a temporary device built
                // from the packet id and this device's id. An unknown id is ignored.
                Device tmpDev = new Device(data.id, device.getId());
                int index = device.devices.indexOf(tmpDev);
                if (index != -1) {
                    tmpDev = device.devices.get(index);
                    for (Map.Entry<String, ICallBack> entry : mCallBackMap.entrySet()) {
                        // Matching is by substring, so every callback key that contains the
                        // child's id gets the payload. A callback that throws RemoteException is
                        // logged but, unlike in BasePort, is not removed.
                        if (entry.getKey().contains(data.id)) {
                            try {
                                entry.getValue().onReceiveData(tmpDev, data.data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected int getWriteDelayTime() {
        return 0;
    }
}
