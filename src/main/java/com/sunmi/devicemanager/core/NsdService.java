/*
 * Runs the network side of the device service. On create it starts discovery for the NSD service
 * type and registers this terminal. Then, on an io thread, it pushes the local device list as JSON
 * to the server socket before starting the socket on the fixed port. The list is pushed again
 * whenever a ConfigChangeEvent arrives or the device config preferences change. Resolved remote
 * terminals are kept in mFound and reported to every callback bound through INsdServerInterface,
 * and lost ones are reported as offline. onDestroy undoes each of these steps.
 */
package com.sunmi.devicemanager.core;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.INsdServerInterface;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.event.RxBus;
import com.sunmi.devicemanager.event.bean.ConfigChangeEvent;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.nsdlib.NsdDiscovery;
import com.sunmi.nsdlib.NsdRegister;
import com.sunmi.nsdlib.cons.NsdCts;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 远程设备服务：搜索局域网内的终端并通知回调，注册本机服务并把本机设备列表提供给其他终端
 */
public class NsdService extends Service {

    private static final String TAG = "nsd-service";

    /**
     * Copy-on-write lets notifyState and removeRemoteCallback remove entries while iterating
     * without a ConcurrentModificationException, and lets binder threads add while discovery
     * callbacks iterate.
     */
    private final List<ICallBack> mCallBacks = new CopyOnWriteArrayList<>();
    // 已解析的远程终端，按服务名保存，新加入的回调会先收到它们
    private final Map<String, Device> mFound = new ConcurrentHashMap<>();
    private NsdDiscovery mNsdDiscovery;
    private NsdRegister mNsdRegister;
    private NsdServerSocket mServerSocket;
    private Disposable mDisposable;
    // 本机设备的增删改都会写入设备服务的配置文件，文件一变就重新交出设备列表
    private SharedPreferences mDeviceConfig;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly, and an inline
     * lambda could be collected and stop firing. The work moves to an io thread because
     * getDeviceList may be a blocking binder call.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mConfigListener =
            (sp, key) -> Schedulers.io().scheduleDirect(this::updateDeviceList);

    private final INsdServerInterface.Stub mBinder = new INsdServerInterface.Stub() {
        @Override
        public void addRemoteDeviceCallback(ICallBack callBack) throws RemoteException {
            // A null callback is ignored rather than stored, so notifyState never meets a null
            // entry.
            if (callBack == null) {
                return;
            }
            mCallBacks.add(callBack);
            // The new callback first learns of every terminal already resolved. If one of these
            // calls throws, the exception goes back to the binding client and the callback stays
            // registered.
            for (Device device : mFound.values()) {
                callBack.onReceiveState(device, Cons.NEW_DEVICE, "发现设备");
            }
        }

        @Override
        public void removeRemoteCallback(ICallBack callBack) {
            for (ICallBack back : mCallBacks) {
                // Matched by binder identity, because the ICallBack object handed in may differ
                // from the stored one even when both stand for the same client binder.
                if (callBack != null && back.asBinder() == callBack.asBinder()) {
                    mCallBacks.remove(back);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mNsdDiscovery = new NsdDiscovery(getApplicationContext(), mDiscoveryListener);
        mNsdDiscovery.startDiscovery(NsdCts.SERVICE_TYPE);
        mNsdRegister = new NsdRegister(getApplicationContext());
        mNsdRegister.registerService();
        mServerSocket = new NsdServerSocket(this);
        // 先交出设备列表再开始监听，连接上的终端即可收到列表
        Schedulers.io().scheduleDirect(() -> {
            updateDeviceList();
            mServerSocket.startServer(NsdCts.PORT);
        });
        // Stored so onDestroy can dispose the subscription.
        mDisposable = RxBus.register(ConfigChangeEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(event -> updateDeviceList());
        mDeviceConfig = getSharedPreferences("sp_device_file", MODE_PRIVATE);
        mDeviceConfig.registerOnSharedPreferenceChangeListener(mConfigListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreate ran fully, since it sets every field used here.
        mDisposable.dispose();
        mDeviceConfig.unregisterOnSharedPreferenceChangeListener(mConfigListener);
        mNsdDiscovery.stopDiscovery();
        mNsdRegister.unregisterService();
        mServerSocket.stopServer();
        mCallBacks.clear();
    }

    /**
     * NsdServerSocket 通过它把远程终端发来的数据交给设备服务
     */
    public IDeviceManagerInterface getDeviceService() {
        return App.getDeviceService();
    }

    /**
     * Runs only on io threads. If the service is null nothing is sent, and any failure is logged
     * with setAttrs left uncalled.
     */
    private void updateDeviceList() {
        try {
            IDeviceManagerInterface service = getDeviceService();
            if (service != null) {
                mServerSocket.setAttrs(JSON.toJSONString(service.getDeviceList(Cons.Type.TYPE_ALL)));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "device list error:" + e.getMessage());
        }
    }

    /**
     * 服务名为 "name==sn"
     */
    private static Device toDevice(NsdServiceInfo info) {
        // The full service name goes to the constructor, then name is overwritten with only the
        // part before the separator. A name without the separator splits into one element, so the
        // whole name becomes name and SN becomes an empty string.
        Device device = new Device(info.getServiceName(), Cons.ConT.REMOTE, Cons.Type.REMOTE);
        String[] nameAndSn = info.getServiceName().split(NsdCts.NAME_SPIT);
        device.name = nameAndSn[0];
        device.putAttr(Cons.SN, nameAndSn.length > 1 ? nameAndSn[1] : "");
        // The host can be null, for example in the info passed to onServiceLost, so IP and port
        // are added only when it is present.
        if (info.getHost() != null) {
            device.putAttr(Cons.Net.IP, info.getHost().getHostAddress());
            device.putAttr(Cons.Net.PORT, String.valueOf(info.getPort()));
        }
        return device;
    }

    private void notifyState(Device device, int state, String msg) {
        for (ICallBack callBack : mCallBacks) {
            try {
                callBack.onReceiveState(device, state, msg);
            } catch (Exception e) {
                // A callback that throws, such as one whose client process has died, is dropped so
                // later notifications skip it.
                mCallBacks.remove(callBack);
            }
        }
    }

    private final NsdManager.DiscoveryListener mDiscoveryListener = new NsdManager.DiscoveryListener() {
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            LogUtils.e(TAG, "start discovery failed:" + errorCode);
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            LogUtils.e(TAG, "stop discovery failed:" + errorCode);
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            LogUtils.d(TAG, "discovery started");
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            LogUtils.d(TAG, "discovery stopped");
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            // Each found service is resolved first, and the device is reported only once that
            // resolve succeeds.
            mNsdDiscovery.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    LogUtils.e(TAG, "resolve failed:" + errorCode + " " + info.getServiceName());
                }

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    Device device = toDevice(info);
                    // Keyed by the full service name so onServiceLost can find the same entry. A
                    // name resolved again replaces the old device and is reported as new again.
                    mFound.put(info.getServiceName(), device);
                    notifyState(device, Cons.NEW_DEVICE, "发现设备");
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            Device device = mFound.remove(serviceInfo.getServiceName());
            // When the lost service was never resolved, a device is built from the lost info
            // instead, so callbacks still receive a non-null device.
            notifyState(device != null ? device : toDevice(serviceInfo), Cons.LOST_DEVICE, "设备离线");
        }
    };
}
