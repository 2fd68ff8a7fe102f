/*
 * Defines a Binder interface that delivers a device's received bytes and its state changes to a
 * listener, which may live in another process. Proxy writes the interface token, then a 1 or 0
 * flag for whether a Device follows, then the Device's parcel and the remaining arguments.
 * Stub.onTransact reads these in the same order and calls the implementation. Both calls pass
 * flags 0, so the caller blocks until the listener returns, and exceptions come back through
 * readException.
 */
package com.sunmi.devicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sunmi.devicemanager.device.Device;

public interface ICallBack extends IInterface {

    void onReceiveData(Device dev, byte[] data) throws RemoteException;

    void onReceiveState(Device dev, int state, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ICallBack {
        /**
         * Written as the token by Proxy and checked by enforceInterface in onTransact, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.sunmi.devicemanager.ICallBack";
        /**
         * Codes 1 and 2 pair onTransact with Proxy's transact calls and are shared with other apps,
         * so they keep their values.
         */
        static final int TRANSACTION_onReceiveData = 1;

        static final int TRANSACTION_onReceiveState = 2;

        /**
         * attachInterface lets queryLocalInterface return this object, so same-process callers of
         * asInterface get it directly, not a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a same-process Stub is cast and called without parceling, and any other
         * binder is wrapped in a Proxy.
         */
        public static ICallBack asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ICallBack?(ICallBack)iin:new ICallBack.Stub.Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onReceiveData:
                    // enforceInterface throws a SecurityException when the token does not match
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    Device _arg0;

                    // A flag of 0 means the caller passed a null device, and no Device parcel
                    // follows.
                    if(data.readInt() != 0) {
                        _arg0 = Device.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    // createByteArray reads the length-prefixed array written by writeByteArray,
                    // and yields null when null was written.
                    this.onReceiveData(_arg0, data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceiveState:
                    data.enforceInterface(DESCRIPTOR);
                    Device stateDevice;

                    if(data.readInt() != 0) {
                        stateDevice = Device.CREATOR.createFromParcel(data);
                    } else {
                        stateDevice = null;
                    }

                    // Java evaluates arguments left to right, so the state int is read before the
                    // message string, matching the order Proxy writes them.
                    this.onReceiveState(stateDevice, data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers interface-descriptor queries on this binder with DESCRIPTOR.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onReceiveData(Device dev, byte[] data) throws RemoteException {
                // Both parcels come from a pool; the finally block recycles them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if(dev != null) {
                        _data.writeInt(1);
                        dev.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeByteArray(data);
                    // Blocks until the remote onTransact returns; readException then rethrows any
                    // exception that side wrote into the reply.
                    this.mRemote.transact(TRANSACTION_onReceiveData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onReceiveState(Device dev, int state, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if(dev != null) {
                        _data.writeInt(1);
                        dev.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The state is written before the message, the same order onTransact reads
                    // them back.
                    _data.writeInt(state);
                    _data.writeString(msg);
                    this.mRemote.transact(TRANSACTION_onReceiveState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
