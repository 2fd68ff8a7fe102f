package com.sunmi.devicemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app as Robolectric starts it from the manifest, with its services really bound (App binds
 * DeviceService in onCreate). Each test ends with the services unbound and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void plainBinding() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The device service once App's bind has completed. */
    public static IDeviceManagerInterface service() {
        await("device service bound", () -> App.getDeviceService() != null);
        return App.getDeviceService();
    }

    /** Runs the main looper until cond holds (at most 8 s). */
    public static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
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
        for (ServiceConnection c : new ArrayList<>(shadow.getBoundServiceConnections())) {
            if (!shadow.getUnboundServiceConnections().contains(c)) {
                app.unbindService(c);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        App.mService = null;
        App.mNsdService = null;
    }

    @After
    public void tearDownApp() {
        stopApp();
    }
}
