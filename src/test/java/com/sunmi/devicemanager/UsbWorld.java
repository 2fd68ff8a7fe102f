/*
 * Simulates the USB host for tests. device() builds a printer-like UsbDevice; plugIn, attach and
 * detach change the attached set through ShadowUsbManager and broadcast as the system would; the
 * two shadows answer permission requests and carry bulk transfers. Manager.openDevice records each
 * connection in Connection's static fields, which bulkTransfer reads: OUT collects writes, and IN
 * feeds reads only to the connection opened last. All of that state is static and shared across
 * threads, so reset() must run before each service start to clear it and point UsbManagers at this
 * test's manager.
 */
package com.sunmi.devicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.sunmi.devicemanager.utils.manager.UsbManagers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * USB host as a run sees it. Robolectric's shadows keep the attached devices and permissions; the
 * two below add what they lack: the system answering a permission request through its
 * PendingIntent, and bulk transfers in both directions (OUT collects what the app sends, IN holds
 * the frames the device will answer on the connection opened last).
 */
public final class UsbWorld {

    /**
     * Builds one configuration with one printer-class interface holding a bulk OUT endpoint (0x01)
     * and a bulk IN endpoint (0x81, the set high bit marking IN in USB). The pid fills both the
     * device path and the serial: pid 22304 gives "/dev/bus/usb/001/22304" and "SN22304". Two
     * devices with the same pid therefore share a path.
     */
    public static UsbDevice device(String name, int vid, int pid) {
        UsbInterface itf = new UsbInterface(0, 0, "itf", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        itf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "cfg", 0, 0);
        config.setInterfaces(new Parcelable[]{itf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + pid, vid, pid, 0, 0, 0, "acme", name,
                "1.0", new UsbConfiguration[]{config}, "SN" + pid, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN" + pid;
                    }
                });
        // The system hands each caller its own copy; the shadow shares this one across threads, so
        // its lazily built interface list is filled before another thread can see it half built.
        device.getInterfaceCount();
        return device;
    }

    /** Plugs the device in with permission granted. */
    public static void plugIn(UsbDevice device) {
        // The second argument grants permission, so hasPermission(device) is true and
        // requestPermission below answers granted.
        shadowOf(UsbManagers.instance().getUsbManager()).addOrUpdateUsbDevice(device, true);
    }

    /** Plugs the device in and broadcasts the attach as the system does. */
    public static void attach(UsbDevice device) {
        // The device is added before the broadcast, so a receiver that queries the manager on
        // attach already finds it.
        plugIn(device);
        App.getApp().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Unplugs the device and broadcasts the detach as the system does. */
    public static void detach(UsbDevice device) {
        // The device is removed before the broadcast, so receivers no longer find it when they
        // react to the detach.
        shadowOf(UsbManagers.instance().getUsbManager()).removeUsbDevice(device);
        App.getApp().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Connections the app has opened and not closed. */
    public static long openConnections() {
        // OPENED is a copy-on-write list, so this count can run while openDevice adds on another
        // thread.
        return Connection.OPENED.stream().filter(c -> !c.closed).count();
    }

    /**
     * Call before the service starts. UsbManagers keeps the UsbManager of the first app in this
     * JVM, whose shadow may predate these shadows; it is handed this test's manager.
     */
    public static void reset() {
        try {
            // Replaces the private field by name; if the field is renamed, the lookup fails and
            // reset throws IllegalStateException.
            Field manager = UsbManagers.class.getDeclaredField("mUsbManager");
            manager.setAccessible(true);
            manager.set(UsbManagers.instance(), App.getApp().getSystemService(Context.USB_SERVICE));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Clearing every static of Connection keeps frames, writes and a pending write failure
        // from one test out of the next.
        Connection.current = null;
        Connection.OPENED.clear();
        Connection.failWrite = false;
        Connection.IN.clear();
        // bulkTransfer writes OUT under the same lock, so a reset cannot interleave with a write
        // in progress.
        synchronized (Connection.OUT) {
            Connection.OUT.reset();
        }
    }

    /**
     * Returns a copy of all bytes written to OUT endpoints since the last reset, taken under OUT's
     * lock.
     */
    public static byte[] sent() {
        synchronized (Connection.OUT) {
            return Connection.OUT.toByteArray();
        }
    }

    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        /**
         * Answers one request at a time, each once delivered (the requesting receiver unregisters
         * itself), so no answer reaches a receiver that has already had one.
         */
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            // The class lock lets only one request run at a time, so the receiver count taken
            // below belongs to this request alone.
            synchronized (Manager.class) {
                int waiting = permissionReceivers();
                try {
                    pi.send(App.getApp(), 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
                            hasPermission(device)));
                    // Waits until a permission receiver unregisters, which shows the answer was
                    // handled. After 400 polls of 5 ms, about 2 seconds, it returns anyway.
                    for (int i = 0; i < 400 && permissionReceivers() >= waiting; i++) {
                        Thread.sleep(5);
                    }
                } catch (PendingIntent.CanceledException | InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /**
         * Counts registered receivers whose filter has the action "permission". The list is copied
         * because receivers register and unregister on other threads while it is walked.
         */
        private static int permissionReceivers() {
            int n = 0;
            for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(App.getApp()).getRegisteredReceivers())) {
                n += w.getIntentFilter().hasAction("permission") ? 1 : 0;
            }
            return n;
        }

        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbDeviceConnection connection = super.openDevice(device);
            // The newest connection becomes current, so any connection opened earlier stops
            // receiving IN frames.
            Connection.current = Shadow.extract(connection);
            Connection.OPENED.add(Connection.current);
            return connection;
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        /**
         * Tests offer frames here; each frame is handed whole to one IN transfer on the current
         * connection.
         */
        public static final LinkedBlockingQueue<byte[]> IN = new LinkedBlockingQueue<>();
        static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
        static final List<Connection> OPENED = new CopyOnWriteArrayList<>();
        /** The next transfer out fails, as one to a device that stopped answering does. */
        public static volatile boolean failWrite;
        /** The device answers on the connection opened last. */
        static volatile Connection current;
        private volatile boolean closed;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // OUT transfers never block: they either fail once through failWrite or append to OUT
            // and report every byte as sent.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if (failWrite) {
                    // The flag is cleared before returning -1, so only the one transfer fails.
                    failWrite = false;
                    return -1;
                }
                synchronized (OUT) {
                    OUT.write(buffer, offset, length);
                }
                return length;
            }
            try {
                // timeout 0 waits until the device answers or the connection closes
                while (!closed && current == this) {
                    byte[] frame = IN.poll(20, TimeUnit.MILLISECONDS);
                    if (frame != null) {
                        System.arraycopy(frame, 0, buffer, offset, frame.length);
                        return frame.length;
                    }
                }
            } catch (InterruptedException ignored) {
            }
            // Closed, superseded or interrupted: 0 bytes read.
            return 0;
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }
}
