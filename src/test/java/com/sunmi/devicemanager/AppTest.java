/*
 * Robolectric checks of what starting the app sets up, and of the exception log. The first test
 * reads the app's registered broadcast receivers through its shadow to see which actions it
 * listens for, drives a toast through ToastUtils and queries the bound device service. The second
 * writes a plain log line and then an exception to the same file.
 */
package com.sunmi.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.manager.UsbManagers;
import com.sunmi.widget.util.ToastUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AppTest extends AppTestBase {

    private static boolean listensFor(String action) {
        // Matches any receiver whose filter includes the action, whatever else that filter lists.
        for (ShadowApplication.Wrapper w : shadowOf(App.getApp()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startSetsUpManagersAndBindsDeviceService() throws Exception {
        assertNotNull(UsbManagers.instance().getUsbManager());
        assertTrue(listensFor(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertTrue(listensFor(BluetoothDevice.ACTION_FOUND));
        ToastUtils.showShort("设备管理");
        // showShort() only posts to the main looper, so the looper must run before the toast
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备管理", ShadowToast.getTextOfLatestToast());
        assertTrue(service().getDeviceList(0).isEmpty());
        // LeakCanary reports RefWatcher.DISABLED when it has not been installed, so this checks
        // that starting the app installed it.
        assertNotSame(RefWatcher.DISABLED, LeakCanary.installedRefWatcher());
    }

    @Test
    public void exceptionLogKeepsEarlierLines() throws Exception {
        String log = App.getApp().getFilesDir() + "/log.txt";
        LogUtils.saveLog("earlier\n", log);
        LogUtils.saveExceptionLog(new IllegalStateException("late"), log);
        String text = new String(Files.readAllBytes(Paths.get(log)));
        // Passing the text as the message shows the whole file when the check fails.
        assertTrue(text, text.startsWith("earlier\n") && text.contains("IllegalStateException: late"));
    }
}
