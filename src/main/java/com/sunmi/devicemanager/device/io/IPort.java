/*
 * Declares the port contract that BasePort and the transport classes implement: open and close,
 * raw read and write, paced writes, and registration of receive callbacks.
 */
package com.sunmi.devicemanager.device.io;

import android.util.Pair;

import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.device.Device;

import java.util.List;

public interface IPort {

    /**
     * Implementations also return their own negative codes, such as -104 or -203. Callers should
     * treat any negative value as failure.
     */
    int SUCCESS = 0;
    int ERROR = -1;

    int open();

    void close();

    int updateDevice(Device device);

    Device getDevice();

    boolean isOpen();

    void registerReceiveData(String uuid, ICallBack callBack);

    void unregisterReceiveData(String uuid);

    int sendDataForOutEvent(byte[] data) throws Exception;

    int sendDataForEvent(Pair<ICallBack, List<byte[]>> event) throws Exception;

    int writeSpeedControl(byte[] bytes, int offset, int lenght);

    int read(byte[] bytes, int offset, int lenght);

    int write(byte[] bytes, int offset, int lenght);
}
