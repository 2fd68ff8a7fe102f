/*
 * Stand-in for the built-in printer service's result callback (com.sunmi.peripheral.printer
 * ICallback, an AIDL interface of the printer library), in stub form.
 */
package com.sunmi.peripheral.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder form of the result callback. Stub reads transactions 1 to 4 and calls the matching
 * callback method, and Proxy packs the same calls into one-way transactions that carry no reply,
 * so a caller never waits on the receiving side.
 */
public interface ICallback extends IInterface {

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;

    void onPrintResult(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "com.sunmi.peripheral.printer.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICallback ? (ICallback) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == 1) {
                onRunResult(data.readInt() != 0);
            } else if (code == 2) {
                onReturnString(data.readString());
            } else if (code == 3) {
                onRaiseException(data.readInt(), data.readString());
            } else {
                onPrintResult(data.readInt(), data.readString());
            }
            return true;
        }

        /**
         * One-way calls: code 1 onRunResult, 2 onReturnString, 3 onRaiseException, 4 onPrintResult.
         */
        private static class Proxy implements ICallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, Integer value, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (value != null) {
                        data.writeInt(value);
                    }
                    if (code != 1) {
                        data.writeString(text);
                    }
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {
                send(1, isSuccess ? 1 : 0, null);
            }

            @Override
            public void onReturnString(String result) throws RemoteException {
                send(2, null, result);
            }

            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {
                send(3, code, msg);
            }

            @Override
            public void onPrintResult(int code, String msg) throws RemoteException {
                send(4, code, msg);
            }
        }
    }
}
