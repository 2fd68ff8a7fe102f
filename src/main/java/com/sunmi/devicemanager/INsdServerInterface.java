/*
 * Binder IPC contract that lets a client register and unregister ICallBack objects with a remote
 * service. Stub is the receiving side: onTransact checks the interface token, turns the incoming
 * binder back into an ICallBack and dispatches to the abstract methods. Proxy is the calling side:
 * it writes the token and the callback's binder into a Parcel and calls transact. asInterface
 * chooses between them, returning the local Stub for same-process callers and a Proxy otherwise.
 * Both ends must agree on DESCRIPTOR and the transaction codes.
 */
package com.sunmi.devicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INsdServerInterface extends IInterface {
  void addRemoteDeviceCallback(ICallBack callBack) throws RemoteException;

  void removeRemoteCallback(ICallBack callBack) throws RemoteException;

  abstract class Stub extends Binder implements INsdServerInterface {
    /**
     * Written by Proxy as the interface token and checked by enforceInterface, so changing it on
     * only one end makes every call fail.
     */
    private static final String DESCRIPTOR = "com.sunmi.devicemanager.INsdServerInterface";
    /**
     * These codes identify each method on the wire and must match on both ends of the connection.
     */
    static final int TRANSACTION_addRemoteDeviceCallback = 1;
    static final int TRANSACTION_removeRemoteCallback = 2;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static INsdServerInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      // Returns non-null only when the binder is a local object that attached itself with this
      // descriptor in the constructor, so same-process calls skip Parcel marshalling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && (iin instanceof INsdServerInterface)) {
        return (INsdServerInterface) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Answers the framework's descriptor query with the same token that the checks below
        // expect.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_addRemoteDeviceCallback:
          data.enforceInterface(DESCRIPTOR);
          addRemoteDeviceCallback(ICallBack.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_removeRemoteCallback:
          data.enforceInterface(DESCRIPTOR);
          removeRemoteCallback(ICallBack.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
      }
      // Any other code goes to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements INsdServerInterface {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void addRemoteDeviceCallback(ICallBack callBack) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder rather than being rejected here.
          data.writeStrongBinder((callBack != null) ? callBack.asBinder() : null);
          // Flag 0 makes a blocking two-way call, and readException then rethrows any exception
          // reported by the remote side.
          mRemote.transact(TRANSACTION_addRemoteDeviceCallback, data, reply, 0);
          reply.readException();
        } finally {
          // The finally block returns both parcels to the pool even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void removeRemoteCallback(ICallBack callBack) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder((callBack != null) ? callBack.asBinder() : null);
          mRemote.transact(TRANSACTION_removeRemoteCallback, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
    }
  }
}
