/*
 * Android service that publishes an IDeviceImpl binder and keeps its device list in step with
 * attached USB printers. onCreate starts a background handler thread, initializes the binder,
 * registers for USB attach and detach events and queues a scan of the devices already attached.
 * Every later attach or detach is posted to that same thread, so list changes run one at a time
 * and in arrival order. Each matching printer becomes a Device record, which is paired with its
 * UsbDevice in mUsbDevice so a detach can find it again. onDestroy unregisters the listener, tears
 * down the binder and stops the thread.
 */
package com.sunmi.devicemanager.core;

import android.app.Service;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.manager.UsbManagers;
import com.sunmi.devicemanager.utils.thread.HandleHelper;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceService extends Service implements UsbManagers.OnUsbDeviceStateChangeListener {
    // 服务实例
    private IDeviceImpl mService = new IDeviceImpl();
    private HandleHelper mHandler = new HandleHelper("device_bg");
    /**
     * Keyed by Device.getId(). Changes normally arrive on the background thread, but
     * deleteUsbDevice is public, so the concurrent map also tolerates callers on other threads.
     */
    private Map<String, Pair<Device, UsbDevice>> mUsbDevice = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler thread must start before anything is posted, both the initial scan below and
        // the USB listener callbacks.
        mHandler.startHandlerThread();
        mService.initialization(this);
        UsbManagers.instance().addUsbDeviceStateChangeListener(this);
        // The initial scan runs on the background thread, so it is ordered with later attach and
        // detach events and does not block onCreate.
        mHandler.post(() -> {
            for (UsbDevice usbDevice : UsbManagers.instance().getUsbDeviceList().values()) {
                addNeedUsbDevice(usbDevice);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Starting the service on bind keeps it running as a started service after clients unbind.
        startService(intent);
        return mService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the thread stops, so no new events are posted to a
        // stopped handler.
        UsbManagers.instance().removeUsbDeviceStateChangeListener(this);
        mService.destroy();
        mHandler.stopHandlerThread();
    }

    public Handler getBgHandler() {
        return mHandler.getHandler();
    }

    @Override
    public void insertUsbDevice(@NonNull UsbDevice usbDevice) {
        LogUtils.d("insertUsbDevice" + usbDevice.toString());
        // Events that arrive while there is no handler, before startup or after shutdown, are
        // dropped rather than queued.
        if (mHandler.getHandler() != null) {
            mHandler.post(() -> addNeedUsbDevice(usbDevice));
        }
    }

    @Override
    public void dialOutDevice(@NonNull UsbDevice usbDevice) {
        LogUtils.d("dialOutDevice" + usbDevice.toString());
        if (mHandler.getHandler() != null) {
            mHandler.post(() -> deleteUsbDevice(usbDevice));
        }
    }

    private void addNeedUsbDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return;
        }
        // A null result means this USB device is not handled; otherwise the returned device
        // supplies the fields recorded below.
        UsbDevice device = UsbManagers.instance().isNeedUSBDevice(usbDevice, UsbConstants.USB_CLASS_PRINTER);
        if (device != null) {
            Device d = new Device(device.getProductName(), Cons.ConT.USB, Cons.Type.PRINT);
            // For example, a product name "P1" gives the device name "local:P1".
            d.name = Cons.LOCAL + device.getProductName();
            d.putAttr(Cons.Usb.PID, String.valueOf(device.getProductId()));
            d.putAttr(Cons.Usb.VID, String.valueOf(device.getVendorId()));
            d.putAttr(Cons.SN, device.getSerialNumber());
            addUsbDevice(d);
            // Every matching printer is remembered here, although addUsbDevice passes only the PID
            // 546 / VID 2502 one to the binder.
            mUsbDevice.put(d.getId(), new Pair<>(d, device));
        }
    }

    private void addUsbDevice(Device d) {
        // The ids were stored as decimal strings by String.valueOf, so a product id of 546 is
        // compared as the string "546".
        boolean isTpu201 = d.equalsAttr(Cons.Usb.PID, "546") && d.equalsAttr(Cons.Usb.VID, "2502");
        if (isTpu201) {
            d.name = "TPU201";
            // Retyping the device as LABEL_PRINT lets the getDevices(LABEL_PRINT) lookup below
            // find it the next time it is attached.
            d.type = Cons.Type.LABEL_PRINT;
            d.putAttr(Cons.NAME, "示例标签打印机");
            d.putAttr(Cons.INNER, Cons.TRUE);
            d.putAttr(Cons.CONCENTRATION, 7);
            d.putAttr(Cons.LONG_CONNECTION, Cons.TRUE);
            d.putAttr(Cons.SPEED, 8);
            d.putAttr(Cons.PRT_CFG_KEY_WIDTH_MODE, 60);
        }

        if (isTpu201) {
            boolean find = false;
            // If a label printer with the same PID/VID is already listed, the first match is
            // updated in place, so re-attaching does not add a second entry.
            for (Device device : mService.getDevices(Cons.Type.LABEL_PRINT)) {

                if (device.getAttr(Cons.Usb.PID, 0) == 546 && device.getAttr(Cons.Usb.VID, 0) == 2502) {
                    device.update(d);
                    find = true;
                    break;
                }

            }

            if (!find) {
                mService.addDevice(d);
            }
        }
    }

    public void deleteUsbDevice(UsbDevice usbDevice) {
        if (usbDevice == null) return;
        UsbDevice device = UsbManagers.instance().isNeedUSBDevice(usbDevice, UsbConstants.USB_CLASS_PRINTER);
        if (device != null) {
            for (Pair<Device, UsbDevice> pair : mUsbDevice.values()) {
                // Matches on product id, vendor id and serial number. Objects.equals lets two null
                // serials match, and only the first matching pair is removed.
                if (pair.second.getProductId() == usbDevice.getProductId()
                        && pair.second.getVendorId() == usbDevice.getVendorId()
                        && Objects.equals(pair.second.getSerialNumber(), usbDevice.getSerialNumber())) {
                    mUsbDevice.remove(pair.first.getId());
                    break;
                }
            }
        }
    }

}
