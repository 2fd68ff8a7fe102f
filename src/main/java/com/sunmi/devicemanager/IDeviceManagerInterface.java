/*
 * Defines the device service API as a binder contract: listing, adding, updating, deleting and
 * choosing a default device, buffered and direct sends, receive-data callbacks and device checks.
 * A client calls asInterface on the service binder. The Proxy writes the interface token, the
 * device and any extra arguments, and the shared call helpers run the transaction and read back
 * nothing, an int or a device list. On the service side, onTransact checks the token once, reads
 * the same fields in the same order and forwards to the subclass. A new method needs a new code, a
 * proxy writer and a matching reader.
 */
package com.sunmi.devicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sunmi.devicemanager.device.Device;

import java.util.List;

/**
 * The device service API other apps bind to, in AIDL stub form. Device travels as a parcelable
 * (a leading int 0 stands for null), List&lt;Device&gt; as a typed list, callbacks as binders.
 */
public interface IDeviceManagerInterface extends IInterface {

    List<Device> getDeviceList(int type) throws RemoteException;

    void addDevice(Device device) throws RemoteException;

    void updateDevice(Device device) throws RemoteException;

    void deleteDevice(Device device) throws RemoteException;

    void setDefaultDevice(Device device) throws RemoteException;

    int enterBuffer(Device device, boolean clean) throws RemoteException;

    int commitBuffer(Device device, ICallBack callBack) throws RemoteException;

    int sendData(Device device, byte[] cmd) throws RemoteException;

    int sendDataForOutEvent(Device device, byte[] cmd) throws RemoteException;

    void registerReceiveData(Device device, ICallBack callBack) throws RemoteException;

    void unregisterReceiveData(Device device) throws RemoteException;

    int testDevice(Device device, byte[] cmd) throws RemoteException;

    List<Device> checkDevice(List<Device> deviceList) throws RemoteException;

    void checkDeviceAsync(List<Device> deviceList, ICheckDeviceListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceManagerInterface {
        /**
         * writeInterfaceToken in the proxy and enforceInterface in onTransact both use this
         * string.
         */
        private static final String DESCRIPTOR = "com.sunmi.devicemanager.IDeviceManagerInterface";
        /**
         * Codes run from 1 to 14 without gaps, and both the range check and the default branch in
         * onTransact rely on that.
         */
        static final int TRANSACTION_getDeviceList = 1;
        static final int TRANSACTION_addDevice = 2;
        static final int TRANSACTION_updateDevice = 3;
        static final int TRANSACTION_deleteDevice = 4;
        static final int TRANSACTION_setDefaultDevice = 5;
        static final int TRANSACTION_enterBuffer = 6;
        static final int TRANSACTION_commitBuffer = 7;
        static final int TRANSACTION_sendData = 8;
        static final int TRANSACTION_sendDataForOutEvent = 9;
        static final int TRANSACTION_registerReceiveData = 10;
        static final int TRANSACTION_unregisterReceiveData = 11;
        static final int TRANSACTION_testDevice = 12;
        static final int TRANSACTION_checkDevice = 13;
        static final int TRANSACTION_checkDeviceAsync = 14;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the Stub itself and skip parceling, remote callers get a Proxy,
         * and null yields null.
         */
        public static IDeviceManagerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceManagerInterface) {
                return (IDeviceManagerInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reverses Proxy.request: a 0 marker means null, and otherwise the Device is built from
         * the bytes that follow.
         */
        private static Device readDevice(Parcel data) {
            return data.readInt() != 0 ? Device.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no token, so it is answered before
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 14 go to Binder first, so enforceInterface below only sees this
            // interface's own calls.
            if (code < TRANSACTION_getDeviceList || code > TRANSACTION_checkDeviceAsync) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers every case below. It consumes the token, so each case starts
            // reading at its first argument.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getDeviceList: {
                    // The reply is the no-exception header followed by the list, which
                    // Proxy.callList reads with createTypedArrayList.
                    List<Device> result = this.getDeviceList(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                // These cases read only a device and run the void method. They then break to the
                // shared no-exception reply after the switch.
                case TRANSACTION_addDevice:
                    this.addDevice(readDevice(data));
                    break;
                case TRANSACTION_updateDevice:
                    this.updateDevice(readDevice(data));
                    break;
                case TRANSACTION_deleteDevice:
                    this.deleteDevice(readDevice(data));
                    break;
                case TRANSACTION_setDefaultDevice:
                    this.setDefaultDevice(readDevice(data));
                    break;
                case TRANSACTION_unregisterReceiveData:
                    this.unregisterReceiveData(readDevice(data));
                    break;
                case TRANSACTION_registerReceiveData: {
                    Device device = readDevice(data);
                    // The callback binder follows the device. asInterface turns it into an
                    // ICallBack for the caller's object, or null if the caller sent none.
                    this.registerReceiveData(device, ICallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_checkDevice: {
                    // This request has no device marker, only the typed list that
                    // Proxy.checkDevice wrote.
                    List<Device> result = this.checkDevice(data.createTypedArrayList(Device.CREATOR));
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_checkDeviceAsync: {
                    List<Device> list = data.createTypedArrayList(Device.CREATOR);
                    // This transaction answers with only the empty no-exception reply; results go
                    // back through the listener's own binder.
                    this.checkDeviceAsync(list, ICheckDeviceListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                default: {
                    // the calls that answer an int code
                    Device device = readDevice(data);
                    int result;
                    // Only codes 6, 7, 8, 9 and 12 reach here, since every other code in range has
                    // its own case. For example, code 12 fails every test and goes to testDevice.
                    // Each branch reads the device first, then its own second argument.
                    if (code == TRANSACTION_enterBuffer) {
                        // The boolean travels as an int, nonzero for true, to match clean ? 1 : 0
                        // in the proxy.
                        result = this.enterBuffer(device, data.readInt() != 0);
                    } else if (code == TRANSACTION_commitBuffer) {
                        result = this.commitBuffer(device, ICallBack.Stub.asInterface(data.readStrongBinder()));
                    } else if (code == TRANSACTION_sendData) {
                        result = this.sendData(device, data.createByteArray());
                    } else if (code == TRANSACTION_sendDataForOutEvent) {
                        result = this.sendDataForOutEvent(device, data.createByteArray());
                    } else {
                        result = this.testDevice(device, data.createByteArray());
                    }
                    // The int must follow writeNoException, because Proxy.call runs readException
                    // before callInt reads the int.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Void cases end here with a reply that holds only the no-exception header.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDeviceManagerInterface {
            /**
             * The remote service binder; every call below goes through its transact.
             */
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

            /**
             * Starts a request parcel with the interface token and the device.
             */
            private Parcel request(Device device) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The marker int lets a null device travel, and readDevice on the stub side reads
                // it back as null.
                if (device != null) {
                    data.writeInt(1);
                    device.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            /**
             * Sends the request synchronously and recycles it; the caller reads and recycles the
             * reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success the caller owns the reply and must recycle it. On failure the reply
                // is recycled here before the exception is rethrown.
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes this a blocking two-way call, so the reply is filled by the
                    // time transact returns.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request is always recycled here, so callers must not touch data after
                    // passing it in.
                    data.recycle();
                }
            }

            private void callVoid(int code, Parcel data) throws RemoteException {
                // The reply carries only the exception header, which call has already consumed, so
                // it is recycled at once.
                call(code, data).recycle();
            }

            private int callInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    // Reads the int the stub wrote after writeNoException. The reply is recycled
                    // even if reading throws.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private List<Device> callList(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    // Matches the stub's writeTypedList.
                    return reply.createTypedArrayList(Device.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<Device> getDeviceList(int type) throws RemoteException {
                // Built by hand because this request carries an int type instead of a device
                // marker.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                return callList(TRANSACTION_getDeviceList, data);
            }

            @Override
            public void addDevice(Device device) throws RemoteException {
                callVoid(TRANSACTION_addDevice, request(device));
            }

            @Override
            public void updateDevice(Device device) throws RemoteException {
                callVoid(TRANSACTION_updateDevice, request(device));
            }

            @Override
            public void deleteDevice(Device device) throws RemoteException {
                callVoid(TRANSACTION_deleteDevice, request(device));
            }

            @Override
            public void setDefaultDevice(Device device) throws RemoteException {
                callVoid(TRANSACTION_setDefaultDevice, request(device));
            }

            @Override
            public int enterBuffer(Device device, boolean clean) throws RemoteException {
                Parcel data = request(device);
                // Sent as 1 or 0 after the device, which is the order the stub's enterBuffer
                // branch reads.
                data.writeInt(clean ? 1 : 0);
                return callInt(TRANSACTION_enterBuffer, data);
            }

            @Override
            public int commitBuffer(Device device, ICallBack callBack) throws RemoteException {
                Parcel data = request(device);
                // A null callback is sent as a null binder, and the stub turns that back into a
                // null ICallBack.
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                return callInt(TRANSACTION_commitBuffer, data);
            }

            @Override
            public int sendData(Device device, byte[] cmd) throws RemoteException {
                Parcel data = request(device);
                // The array goes after the device, and the stub reads it with createByteArray in
                // the same position.
                data.writeByteArray(cmd);
                return callInt(TRANSACTION_sendData, data);
            }

            @Override
            public int sendDataForOutEvent(Device device, byte[] cmd) throws RemoteException {
                Parcel data = request(device);
                data.writeByteArray(cmd);
                return callInt(TRANSACTION_sendDataForOutEvent, data);
            }

            @Override
            public void registerReceiveData(Device device, ICallBack callBack) throws RemoteException {
                Parcel data = request(device);
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                callVoid(TRANSACTION_registerReceiveData, data);
            }

            @Override
            public void unregisterReceiveData(Device device) throws RemoteException {
                callVoid(TRANSACTION_unregisterReceiveData, request(device));
            }

            @Override
            public int testDevice(Device device, byte[] cmd) throws RemoteException {
                Parcel data = request(device);
                data.writeByteArray(cmd);
                return callInt(TRANSACTION_testDevice, data);
            }

            @Override
            public List<Device> checkDevice(List<Device> deviceList) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // There is no device marker here; the list is the only argument.
                data.writeTypedList(deviceList);
                return callList(TRANSACTION_checkDevice, data);
            }

            @Override
            public void checkDeviceAsync(List<Device> deviceList, ICheckDeviceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedList(deviceList);
                // The listener travels as a strong binder, so the service side can call back into
                // this process through it.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                callVoid(TRANSACTION_checkDeviceAsync, data);
            }
        }
    }
}
