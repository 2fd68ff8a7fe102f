/*
 * Carries check results from the device service back to the app that asked, across a binder. The
 * sender holds a Proxy from asInterface, whose methods pack their arguments into a parcel and
 * block in transact. The receiver subclasses Stub, whose onTransact unpacks the same fields in the
 * same order and calls the real implementation. Both ends must agree on the descriptor string and
 * the two transaction codes.
 */
package com.sunmi.devicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sunmi.devicemanager.device.Device;

/**
 * Binder callback in AIDL stub form for checkDeviceAsync: one onDeviceChecked per device, then
 * onComplete.
 */
public interface ICheckDeviceListener extends IInterface {

    void onDeviceChecked(Device device, int code, String msg) throws RemoteException;

    void onComplete() throws RemoteException;

    abstract class Stub extends Binder implements ICheckDeviceListener {
        /**
         * The proxy writes this as the interface token and enforceInterface checks it, so a parcel
         * meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.sunmi.devicemanager.ICheckDeviceListener";
        /**
         * These codes are part of the wire contract, and renumbering one breaks peers built
         * against the old numbers.
         */
        static final int TRANSACTION_onDeviceChecked = 1;
        static final int TRANSACTION_onComplete = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process, the local object itself is returned and no parcel
         * is made. Otherwise the remote binder is wrapped in a Proxy. A null binder gives null.
         */
        public static ICheckDeviceListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICheckDeviceListener) {
                return (ICheckDeviceListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDeviceChecked:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means the sender passed null; any other value means
                    // Device data follows.
                    Device device = data.readInt() != 0 ? Device.CREATOR.createFromParcel(data) : null;
                    // Arguments are evaluated left to right, so code and msg are read after the
                    // device, which matches the write order in Proxy.
                    this.onDeviceChecked(device, data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    this.onComplete();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder, which handles the framework's own
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICheckDeviceListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceChecked(Device device, int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(code);
                    data.writeString(msg);
                    // Flag 0 makes this a two-way call, so the caller waits until the listener's
                    // onDeviceChecked has returned.
                    mRemote.transact(TRANSACTION_onDeviceChecked, data, reply, 0);
                    // Rethrows on this side any exception the stub wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
