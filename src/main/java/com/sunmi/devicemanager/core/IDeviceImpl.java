/*
 * Exposes the device-manager binder interface through which client apps configure peripherals,
 * check their connectivity and exchange data with them. Two maps keyed by device id hold the
 * shared state: the configured Device records, persisted as JSON in shared preferences, and the
 * DeviceControl that drives each one. initialization must run first. It restores the records on
 * the service's background handler, opens long-connection devices and then sets initFinish, which
 * getDevices polls for. Configuration calls mostly post their work to that handler and finish with
 * saveConfig. Data calls resolve the caller's package from the binder uid and route to the
 * matching controller, while the check methods probe each connection type, running network and
 * Bluetooth probes on RxJava io threads.
 */
package com.sunmi.devicemanager.core;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.ICheckDeviceListener;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.DeviceControl;
import com.sunmi.devicemanager.event.RxBus;
import com.sunmi.devicemanager.event.bean.ConfigChangeEvent;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.Utils;
import com.sunmi.devicemanager.utils.data.PreferencesLoader;
import com.sunmi.devicemanager.utils.manager.UsbManagers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备管理接口实现
 */
public class IDeviceImpl extends IDeviceManagerInterface.Stub {

    private static final String TAG = "device-impl";
    /**
     * Preferences file name and the key under which the whole device map is stored as one JSON
     * string.
     */
    private static final String SP_FILE = "sp_device_file";
    private static final String SP_LOCAL_CONFIG = "sp_local_config";
    /**
     * Assigned in initialization; until then getBindPackageName returns "" and every method that
     * posts to the background handler would fail.
     */
    private DeviceService mService;

    /**
     * Configured devices keyed by id. Insertion order is kept, so listings follow the order
     * devices were added or restored. saveConfig locks this map while serializing, and readers
     * copy its values into a new list before iterating.
     */
    private volatile Map<String, Device> mDeviceMap = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * One controller per device id. It can hold ids that are absent from mDeviceMap, because the
     * check methods create and store controllers for unconfigured Bluetooth and network devices.
     */
    private volatile Map<String, DeviceControl> mDeviceControl = new ConcurrentHashMap<>();
    private PreferencesLoader mSp;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Cleared at the start of initialization and set at the end of the background restore;
     * getDevices polls it before reading mDeviceMap.
     */
    private boolean initFinish = false;

    /**
     * Must be called with the owning service before any interface method, because mService and mSp
     * are assigned only here. The restore work runs asynchronously, so the method returns before
     * the map is filled.
     */
    void initialization(DeviceService service) {
        initFinish = false;

        this.mService = service;
        mSp = new PreferencesLoader(mService.getApplicationContext(), SP_FILE);
        LogUtils.d(TAG, "device service impl initialization.");

        // 读取默认配置，添加默认设备
        mService.getBgHandler().post(() -> {
            //读取本地缓存，恢复数据
            String json = mSp.getString(SP_LOCAL_CONFIG);
            // Logs the raw stored JSON, which holds every device attribute.
            LogUtils.d(json);
            // An empty stored string means no saved configuration. In that case a built-in print
            // device is seeded only when the named app is installed, and it is marked default and
            // long-connection.
            if (json.isEmpty()) {
                LogUtils.d(TAG, "init Empty Json.");
                if (Utils.isAppInstalled(mService, "woyou.aidlservice.jiuiv5")) {
                    Device d = new Device("local:内置打印", Cons.ConT.INNER, Cons.Type.PRINT);
                    d.putAttr("long_connection", "1");
                    d.isDefault = true;
                    mDeviceMap.put(d.getId(), d);
                    mDeviceControl.put(d.getId(), DeviceControl.getDeviceControl(mService, d));
                }
            } else {
                // fastjson parses the stored string into a ConcurrentHashMap. Each entry is then
                // copied into mDeviceMap under its stored key, while its controller is registered
                // under the device's own getId.
                Map<String, Device> devices = JSON.parseObject(json, new TypeReference<ConcurrentHashMap<String, Device>>() {
                });
                LogUtils.d(TAG, String.format(Locale.getDefault(), "init Json.(%d)", devices.size()));
                for (Map.Entry<String, Device> e : devices.entrySet()) {
                    // The per-entry try means one device that fails to build a controller or to
                    // parse is logged and skipped, and the rest are still restored.
                    try {
                        mDeviceMap.put(e.getKey(), e.getValue());
                        DeviceControl deviceControl = DeviceControl.getDeviceControl(mService, e.getValue());
                        mDeviceControl.put(e.getValue().getId(), deviceControl);
                        // Inner print devices and USB devices are forced to long connection
                        // whatever their saved attribute says. USB is forced the same way in
                        // addDevice.
                        if (e.getValue().type == Cons.Type.PRINT && e.getValue().connectType == Cons.ConT.INNER) {
                            e.getValue().putAttr("long_connection", "1");
                        }
                        if (e.getValue().connectType == Cons.ConT.USB) {
                            e.getValue().putAttr("long_connection", "1");
                        }
                        if (e.getValue().isTrue("long_connection")) {
                            // The open is posted as a separate task, so it runs on the handler
                            // after this restore task has finished, saved and set initFinish. A
                            // slow open therefore never delays the device listing.
                            mService.getBgHandler().post(() -> {
                                try {
                                    deviceControl.open();
                                } catch (Exception ex) {
                                    LogUtils.e(TAG, "device open error:" + ex.getMessage());
                                    ex.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "devices is error:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
            // Rewrites the stored config so the seeded device or the forced long_connection
            // attributes persist.
            saveConfig();
            LogUtils.d(TAG, "device service impl handled end.");
            // Set last, so getDevices only proceeds early once every restored device and
            // controller is in place.
            initFinish = true;
        });

        // 设备配置修改事件监听
        Disposable disposable = RxBus.register(ConfigChangeEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(configChangeEvent -> {
                    if (configChangeEvent.isDeviceChange()) {
                        saveConfig();
                    }
                });
        // Kept in mDisposable so destroy can cancel the subscription.
        mDisposable.add(disposable);
    }

    /**
     * Closing is posted to the background handler, so it happens after any queued add, update or
     * open tasks. The event subscription is disposed immediately, before those closes run, and
     * neither map is cleared.
     */
    void destroy() {
        mService.getBgHandler().post(() -> {
            for (DeviceControl dc : mDeviceControl.values()) {
                dc.close();
            }
        });

        // 取消所有注册
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        LogUtils.d(TAG, "device service impl destroy.");
    }

    /**
     * Serializes the whole map under its own lock, so a put from another thread cannot change it
     * during serialization. It is called from the background handler, io threads and binder
     * threads, and any failure is only printed.
     */
    private void saveConfig() {
        try {
            synchronized (mDeviceMap) {
                mSp.saveString(SP_LOCAL_CONFIG, JSON.toJSONString(mDeviceMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Device> getDeviceList(int type) {
        // The returned list holds the same Device instances stored in mDeviceMap, so the state
        // attributes set below change the stored records too.
        List<Device> devices = getDevices(type);
        // The connected USB devices matching the requested type, each paired as a Device with its
        // UsbDevice.
        Map<String, Pair<Device, UsbDevice>> usbconns = UsbManagers.instance().getUsbDeviceList(type);
        // add USB connected state
        for (Device d : devices) {
            // A top-level inner device, one with an empty superId, is always reported online.
            // Connection types other than inner and USB keep whatever state attribute they already
            // carry.
            if (d.connectType == Cons.ConT.INNER && d.equalsSuperId("")) {
                d.putAttr("state", "1");
            } else if (d.connectType == Cons.ConT.USB) {
                // A USB device starts offline and becomes "1" when any attached device matches
                // both its usb_pid and usb_vid attributes.
                d.putAttr("state", "0");
                for (Pair<Device, UsbDevice> pair : usbconns.values()) {
                    if (d.equalsAttr(pair.first, "usb_pid") && d.equalsAttr(pair.first, "usb_vid")) {
                        d.putAttr("state", "1");
                    }
                }
            }
        }
        return devices;
    }

    /**
     * Blocks for up to 50 polls of 50 ms, about 2.5 s, waiting for initFinish. If restoring takes
     * longer, it returns whatever has been loaded so far instead of failing.
     */
    public List<Device> getDevices(int type) {
        // 等待初始化完成，最多等待50次
        int waitTime = 50;
        while (!initFinish) {
            if (waitTime <= 0) {
                break;
            }
            waitTime--;
            SystemClock.sleep(50);
        }
        ArrayList<Device> list = new ArrayList<>();
        // For TYPE_ALL, every top-level device goes through handleDevice with the same type value.
        if (type == Cons.Type.TYPE_ALL) {
            for (Device d : new ArrayList<>(mDeviceMap.values())) {
                handleDevice(type, list, d);
            }
        } else {
            for (Device d : new ArrayList<>(mDeviceMap.values())) {
                // Keeps devices of the requested type, plus remote hub entries (type and
                // connection both REMOTE) of any type, so that handleDevice can pull out the hub's
                // children that match.
                if (type != d.type && !(d.type == Cons.Type.REMOTE && d.connectType == Cons.ConT.REMOTE)) {
                    continue;
                }
                handleDevice(type, list, d);
            }
        }
        return list;
    }

    /**
     * Expands a REMOTE-typed device into its children whose type equals the request, recursing
     * into them, whenever the request is not REMOTE; the hub itself is never added in that case.
     * For example, a PRINT request on a hub with children [PRINT, SCAN] adds only the PRINT child.
     * A hub with no children contributes nothing.
     */
    private void handleDevice(int type, List<Device> list, Device d) {
        if (d.type == Cons.Type.REMOTE && type != Cons.Type.REMOTE) {
            if (d.devices != null && d.devices.size() > 0) {
                for (Device device : d.devices) {
                    if (type == device.type) {
                        handleDevice(type, list, device);
                    }
                }
            }
        } else {
            list.add(d);
        }
    }

    @Override
    public void addDevice(Device device) {
        LogUtils.d("into add:" + (device != null ? device.toString() : "null"));
        mService.getBgHandler().post(() -> {
            if (device != null && device.check()) {
                if (device.connectType == Cons.ConT.USB) {
                    device.putAttr("long_connection", "1");
                }
                DeviceControl control = null;
                // A duplicate id keeps the existing record and controller, and the passed object
                // is not stored. control stays null, so nothing is opened, but the config is still
                // saved and a hub still posts its NSD event.
                if (!mDeviceMap.containsKey(device.getId())) {
                    mDeviceMap.put(device.getId(), device);
                    control = DeviceControl.getDeviceControl(mService, device);
                    mDeviceControl.put(device.getId(), control);
                    LogUtils.d("added:" + device.toString());
                }
                if (device.isTrue("long_connection") && control != null) {
                    DeviceControl control1 = control;
                    // The open is queued behind this task, so the add is saved before a possibly
                    // slow connection attempt. A failure to open is only printed.
                    mService.getBgHandler().post(() -> {
                        try {
                            control1.open();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                // Adding a remote hub posts an NSD-kind config event. The listener in
                // initialization saves only when the event reports isDeviceChange.
                if (device.type == Cons.Type.REMOTE && device.connectType == Cons.ConT.REMOTE) {
                    RxBus.post(new ConfigChangeEvent(ConfigChangeEvent.NSD));
                }
                saveConfig();
            }
        });
    }

    @Override
    public void updateDevice(Device device) throws RemoteException {
        LogUtils.d("into update:" + (device != null ? device.toString() : "null"));
        mService.getBgHandler().post(() -> {
            if (device != null && device.check()) {
                Device d;
                if (mDeviceMap.containsKey(device.getId())) {
                    d = mDeviceMap.get(device.getId());
                    d.update(device);
                    // Pushes the merged record to the existing controller, or creates a controller
                    // if none exists for the id.
                    if (mDeviceControl.containsKey(d.getId())) {
                        mDeviceControl.get(d.getId()).updateDevice(d);
                    } else {
                        mDeviceControl.put(d.getId(), DeviceControl.getDeviceControl(mService, d));
                    }
                    // Queued after this task, this reopens the device only when the merged record
                    // has long_connection set.
                    mService.getBgHandler().post(() -> {
                        if (d.isTrue("long_connection")) {
                            try {
                                mDeviceControl.get(d.getId()).open();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    saveConfig();
                }
            }
        });
    }

    @Override
    public void deleteDevice(Device device) throws RemoteException {
        if (device != null && !device.getId().isEmpty()) {
            if (mDeviceControl.containsKey(device.getId())) {
                try {
                    DeviceControl deviceControl = mDeviceControl.get(device.getId());
                    if (deviceControl != null) {
                        deviceControl.close();
                    }
                    mDeviceControl.remove(device.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mDeviceMap.remove(device.getId());
            saveConfig();
        }
    }

    @Override
    public void setDefaultDevice(Device device) throws RemoteException {
        mService.getBgHandler().post(() -> {
            if (device != null && !device.getId().isEmpty() && device.checkType() && device.checkConType()) {
                for (Map.Entry<String, Device> d : new ArrayList<>(mDeviceMap.entrySet())) {
                    if (d.getValue().getId().equals(device.getId())) {
                        d.getValue().isDefault = true;
                    } else {
                        if (d.getValue().type == device.type) {
                            d.getValue().isDefault = false;
                        }
                    }
                }
                saveConfig();
            }
        });
    }

    @Override
    public int enterBuffer(Device device, boolean clean) throws RemoteException {
        String packageName = getBindPackageName();
        LogUtils.d("Device:" + (device != null ? device.toString() : null));
        LogUtils.d("packageName:" + packageName);
        if (device != null) {
            DeviceControl deviceControl;
            if (device.connectType == Cons.ConT.REMOTE) {
                deviceControl = mDeviceControl.get(device.superId);
            } else {
                deviceControl = mDeviceControl.get(device.getId());
            }
            if (deviceControl != null) {
                return deviceControl.enterBuffer(packageName, clean);
            }
        }
        // Returned when the device is null or no controller is registered; the other routing
        // methods return the same value in those cases.
        return -201;
    }

    @Override
    public int commitBuffer(Device device, ICallBack callBack) throws RemoteException {
        String packageName = getBindPackageName();
        LogUtils.d("Device:" + (device != null ? device.toString() : null));
        LogUtils.d("packageName:" + packageName);
        if (device != null) {
            DeviceControl deviceControl = mDeviceControl.get(device.getId());
            if (deviceControl != null) {
                return deviceControl.commitBuffer(packageName, callBack);
            }
        }
        return -201;
    }

    @Override
    public int sendData(Device device, byte[] cmd) throws RemoteException {
        String packageName = getBindPackageName();
        LogUtils.d("Device:" + (device != null ? device.toString() : null));
        LogUtils.d("packageName:" + packageName + ",send len:" + (cmd != null ? cmd.length : -1));
        if (device != null) {
            DeviceControl deviceControl = mDeviceControl.get(device.getId());
            if (deviceControl != null) {
                return deviceControl.writeToBuffer(packageName, cmd);
            }
        }
        return -201;
    }

    @Override
    public int sendDataForOutEvent(Device device, byte[] cmd) {
        String packageName = getBindPackageName();
        LogUtils.d("Device:" + (device != null ? device.toString() : null));
        LogUtils.d("packageName:" + packageName + ",send len:" + (cmd != null ? cmd.length : -1));
        if (device != null) {
            DeviceControl deviceControl = mDeviceControl.get(device.getId());
            if (deviceControl != null) {
                return deviceControl.sendDataForOutEvent(cmd);
            }
        }
        return -201;
    }

    @Override
    public void registerReceiveData(Device device, ICallBack callBack) throws RemoteException {
        String packageName = getBindPackageName();
        if (callBack != null && device != null) {
            // 远程子设备的数据由父设备端口收到，按含子设备ID的键分发
            boolean child = device.connectType == Cons.ConT.REMOTE && !device.equalsSuperId("");
            DeviceControl deviceControl = mDeviceControl.get(child ? device.superId : device.getId());
            if (deviceControl != null) {
                deviceControl.registerReceiveData(child ? packageName + device.getId() : packageName, callBack);
            }
        }
    }

    @Override
    public void unregisterReceiveData(Device device) throws RemoteException {
        String packageName = getBindPackageName();
        if (device != null) {
            boolean child = device.connectType == Cons.ConT.REMOTE && !device.equalsSuperId("");
            DeviceControl deviceControl = mDeviceControl.get(child ? device.superId : device.getId());
            if (deviceControl != null) {
                deviceControl.unregisterReceiveData(child ? packageName + device.getId() : packageName);
            }
        }
    }

    /**
     * @param newDevice 待测试的device，可能跟deviceMap里的一致，也可能不一致
     * @param cmd       发送数据
     * @return code
     * @throws RemoteException e
     */
    @Override
    public int testDevice(Device newDevice, byte[] cmd) throws RemoteException {
        // Rejects a null device or one that fails check() before any controller is touched.
        if (newDevice == null || !newDevice.check()) {
            return -201;
        }
        String packageName = getBindPackageName();
        DeviceControl deviceControl = null;
        if (mDeviceControl.containsKey(newDevice.getId())) {
            deviceControl = mDeviceControl.get(newDevice.getId());
        }
        // Stays -1 when an unconfigured device gets no controller.
        int code = -1;
        // deviceControl为null，说明配置中并无该设备的控制器
        if (deviceControl != null) {
            // 先更新
            code = deviceControl.updateDevice(newDevice);
            if (code == 0) {
                code = deviceControl.enterBuffer(packageName, true);
            }
            if (code == 0) {
                code = deviceControl.writeToBuffer(packageName, cmd);
            }
            DeviceControl control = deviceControl;
            // On success, the saved config is restored only when the commit reports its state.
            // This happens from the callback, posted to the background handler, so the test data
            // is sent with the test settings.
            if (code == 0) {
                // 任务执行完后再恢复已保存的设备配置
                code = deviceControl.commitBuffer(packageName, new ICallBack.Stub() {
                    @Override
                    public void onReceiveData(Device dev, byte[] data) {
                    }

                    @Override
                    public void onReceiveState(Device dev, int state, String msg) {
                        mService.getBgHandler().post(() -> control.updateDevice(mDeviceMap.get(newDevice.getId())));
                    }
                });
            }
            // After any failed step, the stored record from mDeviceMap is put back on the
            // controller at once.
            if (code != 0) {
                deviceControl.updateDevice(mDeviceMap.get(newDevice.getId()));
            }
        } else {
            // newDevice为未配置设备，不保持长连接
            newDevice.putAttr("long_connection", "0");
            // This temporary controller is never stored in mDeviceControl. Its commit gets a null
            // callback.
            deviceControl = DeviceControl.getDeviceControl(mService, newDevice);
            if (deviceControl != null) {
                code = deviceControl.enterBuffer(packageName, true);
                if (code == 0) {
                    code = deviceControl.writeToBuffer(packageName, cmd);
                }
                if (code == 0) {
                    code = deviceControl.commitBuffer(packageName, null);
                }
            }
        }
        return code;
    }

    /**
     * 根据DeviceMap，刷新设备的连接状态
     * USB通过枚举判断是否存在相应的设备
     * Net通过Ping验证连通性，Ping限定一定的次数，以及每次等待时间，Ping通即可
     *
     * @param deviceList 待查询的设备列表
     * @return 连接状态
     */
    @Override
    public List<Device> checkDevice(List<Device> deviceList) throws RemoteException {
        // A null or empty list is returned unchanged. Otherwise the same list is returned, with a
        // state attribute set both on each caller object and on its stored counterpart.
        if (deviceList == null || deviceList.size() == 0) {
            return deviceList;
        }
        // Counts finished checks keyed by each device's hashCode; waiting stops once the count
        // reaches the list size. Two entries that resolve to the same stored device share one key,
        // so the count never reaches the size and the call waits the full timeout.
        ConcurrentHashMap<Integer, String> resMap = new ConcurrentHashMap<>(deviceList.size());
        // The attached USB devices are read once, before the loop, and compared against each
        // device's usb_pid and usb_vid.
        Collection<UsbDevice> usbDevices = UsbManagers.instance().getUsbDeviceList().values();
        long startTime = System.currentTimeMillis();
        boolean netFlag = false;
        boolean btFlag = false;
        for (Device d : deviceList) {
            //找不到设备，就使用原设备即可
            Device device = mDeviceMap.containsKey(d.getId()) ? mDeviceMap.get(d.getId()) : d;

            if (device.connectType == Cons.ConT.INNER && device.equalsSuperId("")) {
                device.putAttr("state", "1");
                d.putAttr("state", "1");
                resMap.put(device.hashCode(), "1");
            } else if (device.connectType == Cons.ConT.USB) {
                device.putAttr("state", "0");
                d.putAttr("state", "0");
                resMap.put(device.hashCode(), "0");

                for (UsbDevice usbDevice : usbDevices) {
                    if (device.equalsAttr("usb_pid", String.valueOf(usbDevice.getProductId()))
                            && device.equalsAttr("usb_vid", String.valueOf(usbDevice.getVendorId()))) {
                        device.putAttr("state", "1");
                        d.putAttr("state", "1");
                        resMap.put(device.hashCode(), "1");
                        break;
                    }
                }
            } else if (device.connectType == Cons.ConT.BLUETOOTH) {
                // An already open controller proves the Bluetooth device is online without a
                // probe. Otherwise a controller is created and stored if missing, and an open is
                // tried on an io thread. A successful open is closed again, and its result arrives
                // asynchronously.
                DeviceControl deviceControl = null;
                // 优先使用原控制器做探测
                if (mDeviceControl.containsKey(device.getId())) {
                    deviceControl = mDeviceControl.get(device.getId());
                    if (deviceControl.isOpen()) {
                        device.putAttr("state", "1");
                        d.putAttr("state", "1");
                        resMap.put(device.hashCode(), "1");
                        btFlag = true;
                        continue;
                    }
                }
                DeviceControl finalDeviceControl = deviceControl;
                if (finalDeviceControl == null) {
                    finalDeviceControl = DeviceControl.getDeviceControl(mService, device);
                    mDeviceControl.put(device.getId(), finalDeviceControl);
                }
                DeviceControl finalDeviceControl1 = finalDeviceControl;
                Schedulers.io().scheduleDirect(() -> {
                    if (finalDeviceControl1.open() == 0) {
                        device.putAttr("state", "1");
                        d.putAttr("state", "1");
                        resMap.put(device.hashCode(), "1");
                        finalDeviceControl1.close();
                    } else {
                        device.putAttr("state", "0");
                        d.putAttr("state", "0");
                        resMap.put(device.hashCode(), "0");
                    }
                });
                btFlag = true;
            } else if (device.connectType == Cons.ConT.SERIAL || device.connectType == Cons.ConT.UNKNOWN) {
                device.putAttr("state", "1");
                d.putAttr("state", "1");
                resMap.put(device.hashCode(), "1");
            } else if (device.connectType == Cons.ConT.NET || device.connectType == Cons.ConT.REMOTE) {
                // Only devices without a parent are probed: an open controller means online,
                // otherwise net_ip is pinged on an io thread. The first element of the ping result
                // being "true" means reachable, and the hub's children take the hub's state.
                if (device.equalsSuperId("")) {
                    DeviceControl deviceControl = null;
                    if (mDeviceControl.containsKey(device.getId())) {
                        deviceControl = mDeviceControl.get(device.getId());
                        if (deviceControl.isOpen()) {
                            device.putAttr("state", "1");
                            d.putAttr("state", "1");
                            resMap.put(device.hashCode(), "1");
                            netFlag = true;
                            continue;
                        }
                    }
                    DeviceControl finalDeviceControl = deviceControl;
                    if (finalDeviceControl == null) {
                        finalDeviceControl = DeviceControl.getDeviceControl(mService, device);
                        mDeviceControl.put(device.getId(), finalDeviceControl);
                    }
                    Schedulers.io().scheduleDirect(() -> {
                        String state = "0";
                        if ("true".equals(Utils.ping(device.getAttr("net_ip"), 3, 10)[0])) {
                            state = "1";
                        }
                        device.putAttr("state", state);
                        d.putAttr("state", state);
                        resMap.put(device.hashCode(), state);
                        if (device.devices != null && device.devices.size() > 0) {
                            for (Device item : device.devices) {
                                item.putAttr("state", device.getAttr("state"));
                            }
                        }
                    });
                } else {
                    // A device with a parent is reported online without probing.
                    device.putAttr("state", "1");
                    d.putAttr("state", "1");
                    resMap.put(device.hashCode(), "1");
                }
                netFlag = true;
            }
        }
        // 没有网络或蓝牙探测时无需等待，否则最多等待10秒
        while (true) {
            // With no network or Bluetooth probe every result is already in place, so the method
            // returns at once. Otherwise it polls every 50 ms until all results arrive or 10 s
            // pass. Devices whose probe has not finished are returned with whatever state
            // attribute they already had.
            if (!(netFlag || btFlag) || System.currentTimeMillis() - startTime > 10000) {
                break;
            }
            if (resMap.size() == deviceList.size()) {
                break;
            }
            SystemClock.sleep(50);
        }
        return deviceList;
    }

    /**
     * 异步检测设备在线状态
     *
     * @param deviceList 待查询的设备列表
     * @param listener   设备状态回调
     */
    @Override
    public void checkDeviceAsync(List<Device> deviceList, ICheckDeviceListener listener) throws RemoteException {
        // With an empty list and a listener, only onComplete is sent. A null listener gets
        // nothing, and no check runs.
        if (deviceList == null || deviceList.size() == 0 || listener == null) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        ConcurrentHashMap<Integer, String> resMap = new ConcurrentHashMap<>(deviceList.size());
        Collection<UsbDevice> usbDevices = UsbManagers.instance().getUsbDeviceList().values();
        long startTime = System.currentTimeMillis();
        boolean netFlag = false;
        boolean btFlag = false;
        // Immediate results are reported on the binder thread inside the loop. A RemoteException
        // from these calls leaves the method, skips the remaining devices and never sends
        // onComplete.
        for (Device d : deviceList) {
            Device device;
            if (mDeviceMap.containsKey(d.getId())) {
                device = mDeviceMap.get(d.getId());
            } else {
                //找不到设备，就使用原设备即可
                device = d;
            }

            if (device.connectType == Cons.ConT.INNER && device.equalsSuperId("")) {
                device.putAttr("state", "1");
                d.putAttr("state", "1");
                resMap.put(device.hashCode(), "1");
                listener.onDeviceChecked(d, 0, "1");
            } else if (device.connectType == Cons.ConT.USB) {
                device.putAttr("state", "0");
                d.putAttr("state", "0");
                resMap.put(device.hashCode(), "0");

                for (UsbDevice usbDevice : usbDevices) {
                    if (device.equalsAttr("usb_pid", String.valueOf(usbDevice.getProductId()))
                            && device.equalsAttr("usb_vid", String.valueOf(usbDevice.getVendorId()))) {
                        device.putAttr("state", "1");
                        d.putAttr("state", "1");
                        resMap.put(device.hashCode(), "1");
                        listener.onDeviceChecked(d, 0, "1");
                        break;
                    }
                }
                // Reports offline only when no attached USB device matched, because a match has
                // already set d's state to "1".
                if (!d.isTrue("state")) {
                    listener.onDeviceChecked(d, 0, "0");
                }
            } else if (device.connectType == Cons.ConT.BLUETOOTH) {
                DeviceControl deviceControl = null;
                // 优先使用原控制器做探测
                if (mDeviceControl.containsKey(device.getId())) {
                    deviceControl = mDeviceControl.get(device.getId());
                    if (deviceControl.isOpen()) {
                        device.putAttr("state", "1");
                        d.putAttr("state", "1");
                        resMap.put(device.hashCode(), "1");
                        listener.onDeviceChecked(d, 0, "1");
                        btFlag = true;
                        continue;
                    }
                }
                DeviceControl finalDeviceControl = deviceControl;
                if (finalDeviceControl == null) {
                    finalDeviceControl = DeviceControl.getDeviceControl(mService, device);
                    mDeviceControl.put(device.getId(), finalDeviceControl);
                }
                DeviceControl finalDeviceControl1 = finalDeviceControl;
                // The asynchronous Bluetooth probe reports its own result. Listener failures here
                // are only printed, so the io task always runs to its end.
                Schedulers.io().scheduleDirect(() -> {
                    if (finalDeviceControl1.open() == 0) {
                        device.putAttr("state", "1");
                        d.putAttr("state", "1");
                        resMap.put(device.hashCode(), "1");
                        try {
                            listener.onDeviceChecked(d, 0, "1");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        finalDeviceControl1.close();
                    } else {
                        device.putAttr("state", "0");
                        d.putAttr("state", "0");
                        resMap.put(device.hashCode(), "0");
                        try {
                            listener.onDeviceChecked(d, 0, "0");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
                btFlag = true;
            } else if (device.connectType == Cons.ConT.SERIAL || device.connectType == Cons.ConT.UNKNOWN) {
                device.putAttr("state", "1");
                d.putAttr("state", "1");
                resMap.put(device.hashCode(), "1");
                listener.onDeviceChecked(d, 0, "1");
            } else if (device.connectType == Cons.ConT.NET || device.connectType == Cons.ConT.REMOTE) {
                if (device.equalsSuperId("")) {
                    DeviceControl deviceControl = null;
                    if (mDeviceControl.containsKey(device.getId())) {
                        deviceControl = mDeviceControl.get(device.getId());
                        if (deviceControl.isOpen()) {
                            device.putAttr("state", "1");
                            d.putAttr("state", "1");
                            resMap.put(device.hashCode(), "1");
                            listener.onDeviceChecked(d, 0, "1");
                            netFlag = true;
                            continue;
                        }
                    }
                    DeviceControl finalDeviceControl = deviceControl;
                    if (finalDeviceControl == null) {
                        finalDeviceControl = DeviceControl.getDeviceControl(mService, device);
                        mDeviceControl.put(device.getId(), finalDeviceControl);
                    }
                    // The ping result is reported to the listener from the io thread. Unlike
                    // checkDevice, the hub's children are not given the hub's state here.
                    Schedulers.io().scheduleDirect(() -> {
                        String state = "0";
                        if ("true".equals(Utils.ping(device.getAttr("net_ip"), 3, 10)[0])) {
                            state = "1";
                        }
                        device.putAttr("state", state);
                        d.putAttr("state", state);
                        resMap.put(device.hashCode(), state);
                        try {
                            listener.onDeviceChecked(d, 0, state);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    device.putAttr("state", "1");
                    d.putAttr("state", "1");
                    resMap.put(device.hashCode(), "1");
                    try {
                        listener.onDeviceChecked(d, 0, "1");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                netFlag = true;
            }
        }
        // Effectively final copies so the completion task can capture the flags.
        boolean finalNetFlag = netFlag;
        boolean finalBtFlag = btFlag;
        // Waiting happens on an io thread, so this binder call returns at once. onComplete is sent
        // after every result arrives, after 8 s, or at once when nothing asynchronous was started,
        // and late probe results may arrive after it.
        Schedulers.io().scheduleDirect(() -> {
            // 没有网络或蓝牙探测时无需等待，否则最多等待8秒
            while (true) {
                if (!(finalNetFlag || finalBtFlag) || System.currentTimeMillis() - startTime > 8000) {
                    break;
                }
                if (resMap.size() == deviceList.size()) {
                    break;
                }
                SystemClock.sleep(50);
            }
            try {
                listener.onComplete();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        });
    }


    /**
     * 绑定SDK 包名获取方法
     */
    public String getBindPackageName() {
        // Binder.getCallingUid gives the client's uid only inside a binder transaction; elsewhere
        // it is this process's own uid. When several packages share the uid, the first one is
        // used, and "" is returned when there is no service or no package.
        if (mService != null) {
            String[] pkgs = mService.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if (pkgs != null && pkgs.length > 0) {
                return pkgs[0];
            }
        }
        return "";
    }

}
