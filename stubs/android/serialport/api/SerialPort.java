/*
 * Stand-in for the serial-port library android.serialport.api.SerialPort, whose native code can't
 * be had here. It opens the given device path (a file or FIFO serves) for reading and writing and
 * keeps the line settings it is given; there is no line to configure.
 */
package android.serialport.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialPort {

    private RandomAccessFile mFile;
    private FileInputStream mInput;
    private FileOutputStream mOutput;
    private final int mBaudrate;
    private final int mFlags;
    private int mDataBits = 8;
    private int mStopBits = 1;
    private int mParity;
    private int mFlowControl;

    public SerialPort(String path, int baudrate, int flags) throws IOException {
        File device = new File(path);
        if (!device.exists() || !device.canRead() || !device.canWrite()) {
            throw new IOException("cannot open " + path);
        }
        mBaudrate = baudrate;
        mFlags = flags;
        mFile = new RandomAccessFile(device, "rw");
        mInput = new FileInputStream(mFile.getFD());
        mOutput = new FileOutputStream(mFile.getFD());
    }

    public void setDataBits(int dataBits) {
        mDataBits = dataBits;
    }

    public void setStopBits(int stopBits) {
        mStopBits = stopBits;
    }

    public void setCheckDigit(int parity) {
        mParity = parity;
    }

    public void setDataFlowControl(int flowControl) {
        mFlowControl = flowControl;
    }

    public boolean isOpen() {
        return mFile != null;
    }

    /**
     * Waits up to timeoutMs for input; returns the number of bytes ready, 0 on timeout.
     */
    public int select(int timeoutMs) throws IOException {
        checkOpen();
        int ready;
        for (int waited = 0; (ready = mInput.available()) == 0 && waited < timeoutMs; waited += 5) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        return ready;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        checkOpen();
        return mInput.read(buffer, offset, length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        checkOpen();
        mOutput.write(buffer, offset, length);
        mOutput.flush();
    }

    public void close() throws IOException {
        if (mFile != null) {
            mFile.close();
            mFile = null;
        }
    }

    private void checkOpen() throws IOException {
        if (mFile == null) {
            throw new IOException("serial port closed");
        }
    }
}
