/*
 * Shared Robolectric base: starts the app from its manifest with real service binding and gives
 * tests ways to reach the device service directly or through a binder proxy, to stand in for a
 * network peer, and to run the main looper until a condition holds. Every test's @After waits for
 * Rx background threads, closes the activities opened with launch(), waits again and unbinds the
 * services, so the next test starts from a fresh app.
 */
package com.sunmi.devicemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedSystemClock;

import com.sunmi.devicemanager.device.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app as Robolectric starts it from the manifest, with its services really bound (App binds
 * DeviceService in onCreate). Each test ends once the screens' background jobs are done, with its
 * activities closed and the services unbound and destroyed. The app's worker threads pace
 * themselves with SystemClock.sleep, which really sleeps here as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Named in robolectric.properties, so it holds in every test class. Set per class, it was at
     * times not in force in a class that ran after one without it.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // Really sleeps, then moves the paused clock on by the same amount, so both wall time
            // and SystemClock.uptimeMillis advance as on a device.
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so a worker thread that checks it can still stop;
                // the clock is then still moved on by the full amount.
                Thread.currentThread().interrupt();
            }
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    @BeforeClass
    public static void bindRealServices() {
        // Set before any test in the class starts the app, and cleared after the class so test
        // classes not based on this one keep Robolectric's default binding.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void plainBinding() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Installs the built-in printer's service package, so the app adds the built-in printer. */
    public static void installPrinterService() {
        PackageInfo printerService = new PackageInfo();
        printerService.packageName = "woyou.aidlservice.jiuiv5";
        shadowOf(App.getApp().getPackageManager()).installPackage(printerService);
    }

    /** The device service once App's bind has completed. */
    public static IDeviceManagerInterface service() {
        // Binding completes on the main looper, so this runs it until App reports the service,
        // failing after about 8 s.
        await("device service bound", () -> App.getDeviceService() != null);
        return App.getDeviceService();
    }

    /** The device service as another app reaches it: every call goes through Proxy and Stub. */
    public static IDeviceManagerInterface remote(IDeviceManagerInterface service) {
        IBinder binder = service.asBinder();
        return IDeviceManagerInterface.Stub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null makes Stub.asInterface build a Proxy instead of handing back the
                // local service object.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the marshalled Parcels to the real binder, so arguments and results are
                // written and read as they would be across processes.
                return binder.transact(code, data, reply, flags);
            }
        });
    }

    /** Runs the main looper until cond holds (at most about 8 s). */
    public static void await(String what, BooleanSupplier cond) {
        for (int i = 0; ; i++) {
            // Pending main-thread tasks run before each check, so results posted back to the main
            // thread are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition: passes 0 to 800 test it, with 800 sleeps of 10 ms,
            // about 8 s, between them.
            assertTrue("timed out: " + what, i < 800);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Unbinds and so destroys the services and forgets them, as a new process would. */
    public static void stopApp() {
        App app = App.getApp();
        ShadowApplication shadow = shadowOf(app);
        // Works on a copy of the list and skips connections the shadow already records as unbound,
        // so each one is unbound once.
        for (ServiceConnection c : new ArrayList<>(shadow.getBoundServiceConnections())) {
            if (!shadow.getUnboundServiceConnections().contains(c)) {
                app.unbindService(c);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing App's static references makes the next service() wait for a new binding instead
        // of returning the old service.
        App.mService = null;
        App.mNsdService = null;
    }

    private final List<ActivityController<?>> activities = new ArrayList<>();

    /** As Robolectric.buildActivity; the activity is closed when the test ends. */
    public <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls);
        activities.add(c);
        return c;
    }

    /** Runs the main looper until the screens' background jobs (Rx new threads) have ended. */
    public static void settle() {
        // RxJava's newThread scheduler names its threads RxNewThreadScheduler-N, so when none is
        // left those jobs are over.
        await("background jobs done", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("RxNewThreadScheduler")));
    }

    @After
    public void tearDownApp() {
        // Letting jobs finish first keeps them from reporting to activities already closed; the
        // second settle waits for jobs that closing started.
        settle();
        activities.forEach(ActivityController::close);
        settle();
        stopApp();
    }

    /** A callback that keeps what it is told. */
    public static class Calls extends ICallBack.Stub {
        /**
         * Thread-safe lists, so the test can read them while callbacks append from other threads;
         * devices gets one entry per callback of either kind, in order of arrival.
         */
        public final List<Integer> states = new CopyOnWriteArrayList<>();
        public final List<Device> devices = new CopyOnWriteArrayList<>();
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();

        @Override
        public void onReceiveData(Device dev, byte[] bytes) {
            // One lock keeps the device list and the byte buffer in step for a single data
            // callback.
            synchronized (data) {
                devices.add(dev);
                data.write(bytes, 0, bytes.length);
            }
        }

        @Override
        public void onReceiveState(Device dev, int state, String msg) {
            devices.add(dev);
            states.add(state);
        }

        public String data() {
            synchronized (data) {
                return data.toString();
            }
        }
    }

    /** A network printer or peer terminal on 127.0.0.1: keeps what clients send, can answer. */
    public static class Peer implements AutoCloseable {
        private final ServerSocket server;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private volatile Socket client;

        public Peer() throws IOException {
            // Port 0 lets the system choose a free port, read back by port(); the socket listens
            // on loopback only, with a backlog of 5.
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        client = s;
                        InputStream in = s.getInputStream();
                        byte[] buf = new byte[4096];
                        // Reads until the client closes its side (read returns -1), then goes back
                        // to accept the next; client always holds the latest one.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            synchronized (received) {
                                received.write(buf, 0, n);
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            });
            // A daemon thread, so a peer left open does not keep the JVM running; closing the
            // server makes accept throw, which ends the loop.
            t.setDaemon(true);
            t.start();
        }

        public int port() {
            return server.getLocalPort();
        }

        public String received() {
            synchronized (received) {
                return received.toString();
            }
        }

        public void send(byte[] bytes) throws IOException {
            // Waits, running the main looper, until some client has connected; writes go to the
            // most recent one.
            await("peer connected", () -> client != null);
            client.getOutputStream().write(bytes);
        }

        @Override
        public void close() throws IOException {
            server.close();
            if (client != null) {
                client.close();
            }
        }
    }

    /** A network printer device at the peer. */
    public static Device netPrinter(Peer peer) {
        // The net_ip and net_port attributes point the device at this peer's loopback port.
        Device d = new Device("local:NP", 2, 2);
        d.putAttr("net_ip", "127.0.0.1");
        d.putAttr("net_port", peer.port());
        return d;
    }
}
