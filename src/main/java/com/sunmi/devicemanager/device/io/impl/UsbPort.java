/*
 * Finds the USB device whose product id, vendor id and (when set) serial number match the device's
 * attributes, asks for permission to use it, and moves bytes over bulk endpoints on its first
 * interface. init looks the device up, registers a one-shot permission receiver and polls
 * isAuthorized for about two seconds, then installs a hot-plug listener that updates the "state"
 * attribute and posts a ConfigChangeEvent. open needs init to have found the device and got
 * permission; it claims interface 0 and then hands over to the base class. read and write close
 * and reopen once after a failed transfer. close forgets the device, so the next open runs init
 * again.
 */
package com.sunmi.devicemanager.device.io.impl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.io.BasePort;
import com.sunmi.devicemanager.event.RxBus;
import com.sunmi.devicemanager.event.bean.ConfigChangeEvent;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.devicemanager.utils.manager.UsbManagers;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class UsbPort extends BasePort {

    /**
     * Passed as the bulkTransfer timeout; in Android 0 means the call blocks until the transfer
     * completes.
     */
    private static final int TIME_OUT = 0;
    private static final String TAG = "darren-port-usb";

    private UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    /**
     * Picked from interface 0 in open and cleared at the start of close, so read and write return
     * -1 while no endpoint is set.
     */
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    /**
     * Replaced on every init and removed in close, so at most one listener per port is registered
     * at a time.
     */
    private UsbManagers.OnUsbDeviceStateChangeListener mUsbDeviceStateListener;

    /**
     * Written by PermissionReceiver on the broadcast thread and polled by init; open returns -401
     * until it is true.
     */
    private boolean isAuthorized;

    public UsbPort(Device device) {
        super(device);
        init();
    }

    @Override
    public void init() {
        // With no match, init returns before requesting permission or adding a listener; open
        // calls init again on each attempt.
        usbDevice = getUsbDevice();
        if (usbDevice == null) {
            return;
        }
        int timeout = 40;
        // The pending intent and the filter share the action "permission", so the system's answer
        // reaches the receiver registered just before the request.
        PendingIntent intent = PendingIntent.getBroadcast(App.getApp(), 0, new Intent("permission"), 0);
        IntentFilter filter = new IntentFilter("permission");
        PermissionReceiver permissionReceiver = new PermissionReceiver();
        App.getApp().registerReceiver(permissionReceiver, filter);
        UsbManagers.instance().requestPermission(usbDevice, intent);
        // wait up to about two seconds for the permission result
        while (timeout-- > 0 && !isAuthorized) {
            SystemClock.sleep(50);
        }
        // Dropping the old listener keeps repeated init calls from stacking several listeners for
        // the same port.
        if (mUsbDeviceStateListener != null) {
            UsbManagers.instance().removeUsbDeviceStateChangeListener(mUsbDeviceStateListener);
        }
        mUsbDeviceStateListener = new UsbManagers.OnUsbDeviceStateChangeListener() {
            @Override
            public void insertUsbDevice(@NonNull UsbDevice device) {
                // An insertion is only reported while the port is closed; matching here uses pid
                // and vid alone, not the serial number.
                if (!isOpen()) {
                    Schedulers.io().scheduleDirect(() -> {
                        if (device != null
                                && UsbPort.this.device.getAttr("usb_pid", 0) == device.getProductId()
                                && UsbPort.this.device.getAttr("usb_vid", 0) == device.getVendorId()) {
                            UsbPort.this.device.putAttr("state", "1");
                            RxBus.post(new ConfigChangeEvent());
                        }
                    });
                }
            }

            @Override
            public void dialOutDevice(@NonNull UsbDevice device) {
                Schedulers.io().scheduleDirect(() -> {
                    if (device != null
                            && UsbPort.this.device.getAttr("usb_pid", 0) == device.getProductId()
                            && UsbPort.this.device.getAttr("usb_vid", 0) == device.getVendorId()) {
                        UsbPort.this.device.putAttr("state", "0");
                        RxBus.post(new ConfigChangeEvent());
                        // Unplugging also closes the port, which removes this listener and clears
                        // usbDevice.
                        close();
                    }
                });
            }
        };
        UsbManagers.instance().addUsbDeviceStateChangeListener(mUsbDeviceStateListener);
    }

    /**
     * Returns the first device in the manager's list that matches; an empty "sn" attribute matches
     * any serial, and pid or vid default to 0 when the attributes are missing.
     */
    private UsbDevice getUsbDevice() {
        HashMap<String, UsbDevice> usbDeviceList = UsbManagers.instance().getUsbDeviceList();
        // These three reads use the port's Device field; the local named device is declared only
        // afterwards and shadows it.
        String sn = device.getAttr("sn");
        int pid = device.getAttr("usb_pid", 0);
        int vid = device.getAttr("usb_vid", 0);
        UsbDevice device = null;
        for (UsbDevice usb : usbDeviceList.values()) {
            if ((sn.isEmpty() || sn.equals(usb.getSerialNumber()))
                    && pid == usb.getProductId() && vid == usb.getVendorId()) {
                device = usb;
                break;
            }
        }
        return device;
    }

    @Override
    public boolean isOpen() {
        return connection != null;
    }

    @Override
    public int open() {
        try {
            if (usbDevice == null) {
                init();
                if (usbDevice == null) {
                    return -201;
                }
            }
            if (!isAuthorized) {
                return -401;
            }
            UsbInterface usbInterface = usbDevice.getInterface(0);
            // Every endpoint that is not OUT is taken as IN, and when several share a direction
            // the last one wins.
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                if (usbInterface.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_OUT) {
                    outEndpoint = usbInterface.getEndpoint(j);
                } else {
                    inEndpoint = usbInterface.getEndpoint(j);
                }
            }
            UsbManager usbManager = UsbManagers.instance().getUsbManager();
            if (usbManager != null) {
                connection = usbManager.openDevice(usbDevice);
                // Passing true lets Android detach a kernel driver that holds the interface.
                if (connection.claimInterface(usbInterface, true)) {
                    return super.open();
                }
                // The connection is closed and nulled, so isOpen stays false after a failed claim.
                connection.close();
                connection = null;
                return -202;
            } else {
                return -1;
            }
        } catch (IllegalArgumentException e) {
            // Clearing usbDevice makes the next open run init, and with it the lookup and
            // permission request, again.
            usbDevice = null;
            return -202;
        } catch (Exception e) {
            usbDevice = null;
            return -1;
        }
    }

    @Override
    public void close() {
        try {
            if (connection != null) {
                outEndpoint = null;
                inEndpoint = null;
                LogUtils.d("usb-port: release-pre");

                UsbInterface iface = usbDevice.getInterface(0);
                boolean releaseCode = connection.releaseInterface(iface);
                LogUtils.d("usb-port: release: " + releaseCode);

                connection.close();
                connection = null;
            }
            if (mUsbDeviceStateListener != null) {
                UsbManagers.instance().removeUsbDeviceStateChangeListener(mUsbDeviceStateListener);
                mUsbDeviceStateListener = null;
            }
        } catch (Exception ignored) {
        }
        usbDevice = null;

    }

    @Override
    public int read(byte[] bytes, int offset, int len) {
        try {
            if (connection == null || inEndpoint == null || !BytesUtil.isValue(bytes, offset, len)) {
                return -1;
            }
            byte[] msg = new byte[len];
            int ret = connection.bulkTransfer(inEndpoint, msg, 0, msg.length, TIME_OUT);
            if (ret < 0) {
                // After a failed transfer the port is closed, reopened once and the transfer
                // retried. The retry's result is returned as it is, even if it fails.
                close();
                // If the reopen fails, connection stays null and the retry throws, which is caught
                // and turned into -1.
                open();
                ret = connection.bulkTransfer(inEndpoint, msg, 0, msg.length, TIME_OUT);
            }
            LogUtils.d("ret---read--->" + ret);
            // Only a positive count is copied; 0 is returned without touching bytes.
            if (ret > 0) {
                System.arraycopy(msg, 0, bytes, offset, ret);
            }
            return ret;
        } catch (Exception ignored) {
        }
        return -1;
    }

    @Override
    public int write(byte[] bytes, int offset, int len) {
        try {
            if (connection == null || outEndpoint == null || !BytesUtil.isValue(bytes, offset, len)) {
                return -1;
            }
            byte[] msg = BytesUtil.getBytes(bytes, offset, len);
            int ret = connection.bulkTransfer(outEndpoint, msg, 0, msg.length, TIME_OUT);
            if (ret < 0) {
                close();
                open();
                ret = connection.bulkTransfer(outEndpoint, msg, 0, msg.length, TIME_OUT);
            }
            LogUtils.d("ret---write--->" + ret);
            return ret;
        } catch (Exception ignored) {
        }
        return -1;
    }

    @Override
    protected int getWriteDelayTime() {
        return 0;
    }

    /**
     * Sets isAuthorized only when the extra, the manager and hasPermission all agree, and
     * unregisters itself after the first matching broadcast, so each init registers a new one.
     */
    private class PermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("permission".equals(action)) {
                synchronized (this) {
                    UsbManager usbManager = UsbManagers.instance().getUsbManager();
                    isAuthorized = intent.getBooleanExtra("permission", false)
                            && usbManager != null
                            && usbDevice != null
                            && usbManager.hasPermission(usbDevice);
                    if (isAuthorized) {
                        LogUtils.d(TAG, "permission allow for usb device!");
                    } else {
                        LogUtils.d(TAG, "permission denied for usb device!");
                    }
                    App.getApp().unregisterReceiver(this);
                }
            }
        }
    }
}
