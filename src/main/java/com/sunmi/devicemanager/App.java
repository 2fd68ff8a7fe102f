/*
 * Sets up logging, crash reporting, leak detection, toasts and the USB and Bluetooth helpers at
 * startup, then starts and binds DeviceService. Static fields hold the app instance and the two
 * binder interfaces, and other code reads them through static getters. Each ServiceConnection
 * fills its field on connect and clears it on disconnect, so a getter returns null before its
 * binding completes or after the service drops. bindNsdService is not called in this class, so the
 * NSD interface stays null until some other code calls it.
 */
package com.sunmi.devicemanager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.squareup.leakcanary.LeakCanary;
import com.sunmi.devicemanager.core.DeviceService;
import com.sunmi.devicemanager.core.NsdService;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.manager.BtManagers;
import com.sunmi.devicemanager.utils.manager.UsbManagers;
import com.sunmi.nsdlib.utils.LogUtil;
import com.sunmi.widget.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {

    /**
     * Set at the start of onCreate; the static bind helpers call getApp(), so they must not run
     * before then.
     */
    private static App app;
    protected static IDeviceManagerInterface mService;
    protected static INsdServerInterface mNsdService;

    private static ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Storing the interface here is what makes getDeviceService non-null; until this
            // callback runs, the getter returns null.
            mService = IDeviceManagerInterface.Stub.asInterface(iBinder);
            Log.i("setting", "Device Service Connected!");
        }

        @SuppressLint("CheckResult")
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("setting", "Device Service Disconnected!");
            // Resetting to null lets a later bindDeviceService call bind again, since that method
            // does nothing while the field is set.
            mService = null;
        }
    };
    private static ServiceConnection connNsd = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mNsdService = INsdServerInterface.Stub.asInterface(iBinder);
            Log.i("setting", "Nsd Service Connected!");
        }

        @SuppressLint("CheckResult")
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("setting", "Nsd Service Disconnected!");
            mNsdService = null;
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        initLog();
        initBugly();
        initLeakCanary();
        ToastUtils.init(app);
        UsbManagers.instance().initialization(this);
        BtManagers.instance().initialization(this);
        // Binding is asynchronous, so getDeviceService still returns null when onCreate returns.
        bindDeviceService();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unbindService(conn);
        UsbManagers.instance().clearUsbDeviceStateChangeListener();
        UsbManagers.instance().destroy();
        BtManagers.instance().destroy();
    }

    public static App getApp() {
        return app;
    }

    public static IDeviceManagerInterface getDeviceService() {
        return mService;
    }

    public static INsdServerInterface getNsdService() {
        return mNsdService;
    }

    /**
     * The null check only skips work once connected; a call made before onServiceConnected runs
     * starts and binds again. startService keeps the service running independently of this
     * binding.
     */
    public static void bindDeviceService() {
        if (mService == null) {
            Intent intent = new Intent(getApp(), DeviceService.class);
            getApp().startService(intent);
            getApp().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    public static void bindNsdService() {
        if (mNsdService == null) {
            Intent intent = new Intent(getApp(), NsdService.class);
            getApp().startService(intent);
            getApp().bindService(intent, connNsd, Context.BIND_AUTO_CREATE);
        }
    }

    private void initLog() {
        // Both log helpers get the same debug flag and the same warning threshold.
        LogUtils.setDebug(BuildConfig.DEBUG);
        LogUtils.setLogPriority(LogUtils.WARN);
        LogUtil.setDebug(BuildConfig.DEBUG);
        LogUtil.setLogPriority(LogUtil.WARN);
    }

    private void initLeakCanary() {
        // LeakCanary runs its heap analysis in a separate process of this app, and installing it
        // there is skipped.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
    }

    /**
     * 腾讯崩溃日志初始化
     */
    private void initBugly() {
        // The device model is used as the channel, so crash reports can be grouped by hardware
        // model.
        CrashReport.setAppChannel(getApplicationContext(), Build.MODEL);
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
    }
}
