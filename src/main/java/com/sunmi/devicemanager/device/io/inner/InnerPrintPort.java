/*
 * Reaches the built-in printer through a bound printer service rather than a byte stream. open
 * binds the service and polls for up to about 100 seconds while the connection callback stores it;
 * isOpen then reports whether the service is connected. write forwards raw bytes, and the
 * service's asynchronous results go to every registered callback through handleCall. On connect,
 * the paper width is recorded as the WIDTH_MODE attribute and a ConfigChangeEvent is posted.
 */
package com.sunmi.devicemanager.device.io.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.os.SystemClock;

import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.device.io.BasePort;
import com.sunmi.devicemanager.event.RxBus;
import com.sunmi.devicemanager.event.bean.ConfigChangeEvent;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.peripheral.printer.ICallback;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * 内置打印机端口
 */

public class InnerPrintPort extends BasePort {
    /**
     * Set by connService on connect and cleared on disconnect or close; every write depends on it.
     */
    private SunmiPrinterService mService;
    private Context mContext;

    public InnerPrintPort(Context context, Device dev) {
        super(dev);
        mContext = context;
    }

    @Override
    public void init() {

    }

    /**
     * Paper type 1 maps to "58" and anything else to "80". After a RemoteException it falls back
     * to the model string with newlines removed, and it returns "80" when there is no service or
     * both calls fail.
     */
    public String getPrinterDimen() {
        try {
            if (mService != null) {
                return mService.getPrinterPaper() == 1 ? "58" : "80";
            }
        } catch (RemoteException e) {
            try {
                String printerModel = mService.getPrinterModal();
                return printerModel.replace("\n", "").contains("58") ? "58" : "80";
            } catch (RemoteException e1) {
                return "80";
            }
        }
        return "80";
    }

    @Override
    public boolean isOpen() {
        return mService != null;
    }

    private InnerPrinterCallback connService = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService service) {
            LogUtils.d("innerPrint", "get service!");
            mService = service;
            device.putAttr("WIDTH_MODE", getPrinterDimen());
            RxBus.post(new ConfigChangeEvent());
        }

        @Override
        protected void onDisconnected() {
            LogUtils.d("innerPrint", "lost service!");
            mService = null;
        }
    };

    @Override
    public int open() {
        try {
            InnerPrinterManager.getInstance().bindService(mContext, connService);
            if (mContext != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("woyou.aidlservice.jiuv5.NORMAL_ACTION");
                mContext.registerReceiver(receiver, intentFilter);
            }
            // wait up to about 100 seconds for the service connection
            int timeout = 5000;
            while (timeout-- > 0 && mService == null) {
                SystemClock.sleep(20);
            }
            // Returns 0 whether or not the service connected during the wait; isOpen tells the two
            // cases apart.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void close() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which this catch absorbs.
            InnerPrinterManager.getInstance().unBindService(mContext, connService);
            mService = null;
            if (mContext != null) {
                mContext.unregisterReceiver(receiver);
            }
        } catch (InnerPrinterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "woyou.aidlservice.jiuv5.NORMAL_ACTION":
                        break;
                }
            }
        }
    };

    @Override
    public int read(byte[] bytes, int offset, int len) {
        // Always 0, because results arrive through callbacks and not as read bytes.
        return 0;
    }

    @Override
    public int writeSpeedControl(byte[] bytes, int offset, int len) {
        // No pacing is applied; this is the same as write.
        return write(bytes, offset, len);
    }

    @Override
    public int write(byte[] bytes, int offset, int len) {
        // Returns 0 as soon as the service accepts the data; the print outcome arrives later
        // through the ICallback methods.
        if (mService == null || !BytesUtil.isValue(bytes, offset, len)) {
            return -1;
        }
        try {
            mService.sendRAWData(BytesUtil.getBytes(bytes, offset, len), new ICallback.Stub() {

                @Override
                public void onRunResult(boolean isSuccess) throws RemoteException {
                    handleCall(isSuccess ? 0 : -1, null);
                }

                @Override
                public void onReturnString(String result) throws RemoteException {
                    handleCall(0, result);
                }

                @Override
                public void onRaiseException(int code, String msg) throws RemoteException {
                    handleCall(code, msg);
                }

                @Override
                public void onPrintResult(int code, String msg) throws RemoteException {
                    handleCall(code, msg);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    private void handleCall(int code, String msg) {
        // Each listener's exception is caught, so one failing callback does not stop the others
        // from being notified.
        for (ICallBack back : mCallBackMap.values()) {
            try {
                back.onReceiveState(device, code, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int updateDevice(Device device) {
        return 0;
    }

    @Override
    public void registerReceiveData(String name, ICallBack callBack) {
        mCallBackMap.put(name, callBack);
    }

    @Override
    public void unregisterReceiveData(String name) {
        mCallBackMap.remove(name);
    }
}
