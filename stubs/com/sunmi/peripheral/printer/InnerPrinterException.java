/*
 * Stand-in for the printer library's exception (com.sunmi.peripheral.printer
 * InnerPrinterException).
 */
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {

    public InnerPrinterException(String msg) {
        super(msg);
    }
}
