/*
 * Stand-in for the built-in printer service interface of the printer library
 * (com.sunmi.peripheral.printer.SunmiPrinterService), with the calls this app makes.
 */
package com.sunmi.peripheral.printer;

import android.os.IInterface;
import android.os.RemoteException;

public interface SunmiPrinterService extends IInterface {

    /**
     * 1 for 58 mm paper, 2 for 80 mm.
     */
    int getPrinterPaper() throws RemoteException;

    String getPrinterModal() throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;
}
