/*
 * Keeps one process-wide handle on the Android USB service and turns system USB broadcasts into
 * callbacks for registered listeners. initialization stores the application context, fetches the
 * UsbManager and registers a receiver for device attach and detach, accessory attach and detach,
 * and USB state broadcasts. Until it runs, getUsbDeviceList returns null and the typed query
 * returns an empty map. Attach and detach intents go to every listener in the shared copy-on-write
 * list, while state and accessory intents are only logged. The typed query filters the current
 * device map by the class of each device's first interface and wraps each match in a Device
 * record, and destroy unregisters the receiver.
 */
package com.sunmi.devicemanager.utils.manager;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description : USB设备管理类
 */
public class UsbManagers {

    /**
     * Action string and extra keys of the USB state broadcast; onReceive reads each key as a
     * boolean that defaults to false when the extra is absent.
     */
    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    public static final String USB_CONNECTED = "connected";
    public static final String USB_CONFIGURED = "configured";
    public static final String USB_FUNCTION_ADB = "adb";
    public static final String USB_FUNCTION_RNDIS = "rndis";
    public static final String USB_FUNCTION_MTP = "mtp";
    public static final String USB_FUNCTION_PTP = "ptp";
    public static final String USB_FUNCTION_AUDIO_SOURCE = "audio_source";
    public static final String USB_FUNCTION_MIDI = "midi";
    private BroadcastReceiver mUsbReceiver;
    private Context mContext;
    private UsbManager mUsbManager;
    /**
     * Copy-on-write so listeners can be added or removed from any thread, even while onReceive
     * iterates; each loop walks a snapshot taken when it starts.
     */
    private List<OnUsbDeviceStateChangeListener> mListener = new CopyOnWriteArrayList<>();

    /**
     * Callbacks run on the thread that runs the receiver, which is the main thread for a receiver
     * registered without a Handler. insertUsbDevice fires on attach and dialOutDevice on detach,
     * each with the device from the intent's EXTRA_DEVICE extra.
     */
    public interface OnUsbDeviceStateChangeListener {
        void insertUsbDevice(@NonNull UsbDevice device);

        void dialOutDevice(@NonNull UsbDevice device);
    }

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, on the first
     * call to instance(), and JVM class initialization runs that creation once even under
     * concurrent first calls.
     */
    private static class StaticInstance {
        @SuppressLint("StaticFieldLeak")
        private static UsbManagers instance = new UsbManagers();
    }

    public static UsbManagers instance() {
        return StaticInstance.instance;
    }

    private UsbManagers() {
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an Activity. Must run before the other methods have any effect, since they read mContext or
     * mUsbManager.
     */
    public void initialization(Context context) {
        mContext = context.getApplicationContext();
        if (null == mUsbManager) {
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        }
        registerUSBReceiver();
    }

    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    public void addUsbDeviceStateChangeListener(OnUsbDeviceStateChangeListener l) {
        mListener.add(l);
    }

    public void removeUsbDeviceStateChangeListener(OnUsbDeviceStateChangeListener l) {
        mListener.remove(l);
    }

    public void clearUsbDeviceStateChangeListener() {
        mListener.clear();
    }

    /**
     * Returns the system's device map keyed by device name, or null when initialization has not
     * run.
     */
    public HashMap<String, UsbDevice> getUsbDeviceList() {
        if (mUsbManager != null) {
            return mUsbManager.getDeviceList();
        }
        return null;
    }

    /**
     * Builds a fresh map of matching devices on each call; keys come from each Device's getId, so
     * two devices giving the same id leave only the later one in the map.
     */
    public Map<String, Pair<Device, UsbDevice>> getUsbDeviceList(int deviceType) {
        Map<String, Pair<Device, UsbDevice>> resMap = new HashMap<>(4);
        int deviceClass;
        // Map the device type to the USB interface class to look for
        switch (deviceType) {
            case Cons.Type.PRINT:
                // Printer class is 7 and HID is 3, so PRINT and LABEL_PRINT return the same set of
                // devices.
                deviceClass = UsbConstants.USB_CLASS_PRINTER;
                break;
            case Cons.Type.SCAN:
                deviceClass = UsbConstants.USB_CLASS_HID;
                break;
            case Cons.Type.LABEL_PRINT:
                deviceClass = UsbConstants.USB_CLASS_PRINTER;
                break;
            // SCALE and unknown types use 0, so only devices whose first interface reports class 0
            // are matched.
            case Cons.Type.SCALE:
                deviceClass = 0;
                break;
            default:
                deviceClass = 0;
                break;
        }
        HashMap<String, UsbDevice> deviceList = getUsbDeviceList();
        if (deviceList != null) {
            for (UsbDevice usbDevice : deviceList.values()) {
                UsbDevice tempDev = isNeedUSBDevice(usbDevice, deviceClass);
                if (tempDev != null) {
                    // Named by the USB product name and tagged as a USB connection of the
                    // requested type; ids and serial number are stored as attributes, with state
                    // set to "1".
                    Device device = new Device(tempDev.getProductName(), Cons.ConT.USB, deviceType);
                    device.putAttr("usb_pid", tempDev.getProductId());
                    device.putAttr("usb_vid", tempDev.getVendorId());
                    device.putAttr("sn", tempDev.getSerialNumber());
                    device.putAttr("state", "1");
                    resMap.put(device.getId(), new Pair<>(device, tempDev));
                }
            }
        }
        return resMap;
    }

    /**
     * Returns the device itself when it matches, else null. A match needs a device-level class of
     * USB_CLASS_PER_INTERFACE (0), meaning each interface declares its own class, and then only
     * interface 0 is compared. Example: a printer with class 7 on interface 0 matches deviceClass
     * 7, but a composite device with HID on interface 1 and another class on interface 0 does not
     * match deviceClass 3.
     */
    public UsbDevice isNeedUSBDevice(UsbDevice usbDevice, int deviceClass) {
        if (usbDevice != null && usbDevice.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE && usbDevice
                .getInterfaceCount() > 0) {
            UsbInterface usbInterface = usbDevice.getInterface(0);
            if (usbInterface.getInterfaceClass() == deviceClass) {
                return usbDevice;
            }
        }
        return null;
    }

    /**
     * The user's answer arrives later through pendingIntent; nothing is returned here, and the
     * call is skipped when the service or device is missing.
     */
    public void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
        if (mUsbManager != null && device != null) {
            mUsbManager.requestPermission(device, pendingIntent);
        }
    }

    public void requestPermission(UsbAccessory device, PendingIntent pendingIntent) {
        if (mUsbManager != null) {
            mUsbManager.requestPermission(device, pendingIntent);
        }
    }

    public void destroy() {
        if (mContext != null && mUsbReceiver != null) {
            mContext.unregisterReceiver(mUsbReceiver);
        }
    }

    /**
     * Creates a new receiver on each call and stores it in mUsbReceiver, the one destroy
     * unregisters. Needs mContext, so initialization must have set it first.
     */
    public void registerUSBReceiver() {
        mUsbReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                LogUtils.d("usb", "action : " + action);
                // Only logs the grant flag; no state changes and no listener is told.
                if (intent.hasExtra("permission")) {
                    boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    LogUtils.d("usb", "permissionGranted : " + permissionGranted);
                }
                switch (action) {
                    // State broadcasts are logged only; listeners are not called for them.
                    case ACTION_USB_STATE:
                        boolean connectedState = intent.getBooleanExtra(USB_CONNECTED, false);
                        LogUtils.d("usb", "connected : " + connectedState);
                        boolean configuredState = intent.getBooleanExtra(USB_CONFIGURED, false);
                        LogUtils.d("usb", "configured : " + configuredState);
                        boolean function_adb = intent.getBooleanExtra(USB_FUNCTION_ADB, false);
                        LogUtils.d("usb", "function_adb : " + function_adb);
                        boolean functionRndis = intent.getBooleanExtra(USB_FUNCTION_RNDIS, false);
                        LogUtils.d("usb", "functionRndis : " + functionRndis);
                        boolean function_mtp = intent.getBooleanExtra(USB_FUNCTION_MTP, false);
                        LogUtils.d("usb", "function_mtp : " + function_mtp);
                        boolean usb_function_ptp = intent.getBooleanExtra(USB_FUNCTION_PTP, false);
                        LogUtils.d("usb", "usb_function_ptp : " + usb_function_ptp);
                        boolean function_audio_source = intent.getBooleanExtra(USB_FUNCTION_AUDIO_SOURCE, false);
                        LogUtils.d("usb", "function_audio_source : " + function_audio_source);
                        boolean function_midi = intent.getBooleanExtra(USB_FUNCTION_MIDI, false);
                        LogUtils.d("usb", "function_midi : " + function_midi);
                        break;
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null) {
                            LogUtils.d("usb", usbDevice.toString());
                            // Each listener runs inside its own try/catch, so an exception in one
                            // still lets the rest be called.
                            if (mListener.size() > 0) {
                                for (UsbManagers.OnUsbDeviceStateChangeListener l : mListener) {
                                    try {
                                        l.insertUsbDevice(usbDevice);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        break;
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null) {
                            LogUtils.d("usb", usbDevice.toString());
                            for (UsbManagers.OnUsbDeviceStateChangeListener l : mListener) {
                                try {
                                    l.dialOutDevice(usbDevice);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    // Accessory events are logged only; listeners are not called for them.
                    case UsbManager.ACTION_USB_ACCESSORY_ATTACHED:
                    case UsbManager.ACTION_USB_ACCESSORY_DETACHED:
                        UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                        LogUtils.d("usb", usbAccessory.toString());
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();

        //USB 配件(主设备是机器，从设备是 USB 配件)连接或拔出
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);

        //USB 设备(主设备是机器，从设备是 USB 设备)连接或拔出
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        //连接状态发生改变
        intentFilter.addAction(ACTION_USB_STATE);
        // Registered without a Handler, so onReceive runs on the main thread.
        mContext.registerReceiver(mUsbReceiver, intentFilter);

        // Feature checks are logged only; the receiver is registered whether or not host or
        // accessory mode is supported.
        boolean hasUsbHost = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        boolean hasUsbAccessory = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY);
        LogUtils.d("usb", "hasUsbHost : " + hasUsbHost);
        LogUtils.d("usb", "hasUsbAccessory : " + hasUsbAccessory);

    }

}
