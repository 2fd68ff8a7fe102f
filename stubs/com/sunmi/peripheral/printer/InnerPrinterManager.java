/*
 * Stand-in for the printer library's binder to the built-in printer service
 * (com.sunmi.peripheral.printer.InnerPrinterManager). The built-in printer is a device, so this
 * connects at once to a plain 58 mm printer that keeps the raw bytes it is sent, for a run to read
 * with getReceivedData(), and reports each job as run. Unbinding a callback that is not bound
 * fails.
 */
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InnerPrinterManager {

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private final Set<InnerPrinterCallback> mBound = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final SunmiPrinterService mService = new SunmiPrinterService() {
        @Override
        public int getPrinterPaper() {
            return 1;
        }

        @Override
        public String getPrinterModal() {
            return "58mm printer";
        }

        @Override
        public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
            synchronized (mReceived) {
                mReceived.write(data, 0, data.length);
            }
            if (callback != null) {
                callback.onRunResult(true);
            }
        }

        @Override
        public IBinder asBinder() {
            // Returns null, whereas the library's service proxy returns its remote binder.
            return null;
        }
    };

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("context or callback is null");
        }
        mBound.add(callback);
        // Calls onConnected before bindService returns. In the library the connection arrives
        // later, through a service connection on the main thread.
        callback.onConnected(mService);
        return true;
    }

    public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (callback == null || !mBound.remove(callback)) {
            throw new InnerPrinterException("printer service not bound");
        }
        callback.onDisconnected();
    }

    /**
     * The bytes the printer has been sent so far, in order.
     */
    public byte[] getReceivedData() {
        synchronized (mReceived) {
            return mReceived.toByteArray();
        }
    }
}
