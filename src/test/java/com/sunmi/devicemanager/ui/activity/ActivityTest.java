/*
 * Launches MainActivity, NsdActivity and SettingActivity under Robolectric and works them by
 * clicking their views. Discovery is played by calling the listeners the activities registered
 * with ShadowNsdManager, and a tapped peer is answered through its resolve listener. Effects are
 * read back from several places: the shadow application's started services and activities, toasts,
 * dialogs, the service's device list per type, and the fragment in fl_content. settle() runs after
 * each event before any view is checked.
 */
package com.sunmi.devicemanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.core.DeviceService;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.ui.fragment.DeviceFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The three activities driven by clicks on their views: MainActivity (U0), NsdActivity (U1) and
 * SettingActivity (U2). The network is played through ShadowNsdManager's listeners.
 */
public class ActivityTest extends AppTestBase {

    /**
     * This is the service type under which NsdActivity registers its discovery listener, and the
     * fake peers carry it too.
     */
    private static final String TYPE = "_sunmi_device._tcp";

    @Test
    public void mainButtonsStartAndStopServiceAndOpenScreens() {
        App app = App.getApp();
        ShadowApplication sa = shadowOf(app);
        MainActivity activity = launch(MainActivity.class).setup().get();
        // Services started during setup are cleared, so the next started service is the one from
        // the start button.
        sa.clearStartedServices();

        activity.findViewById(R.id.btn_start_service).performClick();
        Intent started = sa.getNextStartedService();
        assertEquals(DeviceService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        activity.findViewById(R.id.btn_stop_service).performClick();
        // The stop button must stop the same intent that the start button started.
        assertTrue(started.filterEquals(sa.getNextStoppedService()));

        activity.findViewById(R.id.btn_nsd_discovery).performClick();
        assertEquals(NsdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ArrayList<View> found = new ArrayList<>();
        // The setting entry is found by the text of R.string.setting, and the first match is
        // clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.setting),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(),
                app.getPackageManager().resolveActivity(setting, 0).activityInfo.name);
    }

    @Test
    public void nsdPeersListedAndTapAddsDevice() throws Exception {
        NsdActivity activity = launch(NsdActivity.class).setup().get();
        NsdManager.DiscoveryListener network = nsd().getDiscoveryListeners(TYPE).get(0);
        NsdServiceInfo printer = peer("Printer==A1");
        // Peer names carry the device name and the SN separated by "==", and each row shows them
        // as "Printer SN:A1". Each found peer also raises a toast naming it.
        network.onServiceFound(printer);
        network.onServiceFound(peer("Kitchen==B2"));
        settle();
        assertEquals("发现设备：Kitchen SN:B2", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Printer SN:A1", rowText(list, 0));
        assertEquals("Kitchen SN:B2", rowText(list, 1));

        // Losing Kitchen leaves only the Printer row.
        network.onServiceLost(peer("Kitchen==B2"));
        settle();
        assertEquals(1, list.getChildCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        NsdServiceInfo resolved = peer("Printer==A1");
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(8388);
        // The resolve listener is looked up by the info that was found, while the reply is a fresh
        // info carrying host and port.
        nsd().getResolveListeners(printer).get(0).onServiceResolved(resolved);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("IP:127.0.0.1\nPort:8388",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog adds a remote device of type 1 with the name, SN and address split
        // out. The port is stored as the string "8388".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await("remote device added", () -> list(1).size() == 1);
        Device d = list(1).get(0);
        assertEquals("Printer", d.name);
        assertEquals("A1", d.getAttr("sn"));
        assertEquals("127.0.0.1", d.getAttr("net_ip"));
        assertEquals("8388", d.getAttr("net_port"));
    }

    @Test
    public void settingTabsShowDeviceListOfTheirType() {
        SettingActivity activity = launch(SettingActivity.class).setup().get();
        settle();
        // The print tab (type 2) is shown first, and each tab click puts a DeviceFragment for its
        // own type into fl_content.
        assertEquals(2, shownType(activity));
        activity.findViewById(R.id.tv_label_print).performClick();
        settle();
        assertEquals(16, shownType(activity));
        activity.findViewById(R.id.tv_remote_device).performClick();
        settle();
        assertEquals(1, shownType(activity));
        activity.findViewById(R.id.tv_print).performClick();
        settle();
        assertEquals(2, shownType(activity));
    }

    @Test
    public void nsdDiscoversOnlyWhileResumedAndFailedResolveOnlyToasts() {
        ActivityController<NsdActivity> controller = launch(NsdActivity.class).setup();
        NsdServiceInfo printer = peer("Printer==A1");
        nsd().getDiscoveryListeners(TYPE).get(0).onServiceFound(printer);
        settle();
        // Pausing leaves no discovery listener and resuming registers one again, so discovery runs
        // only while the screen is resumed.
        controller.pause();
        settle();
        assertEquals(0, discoveries());
        controller.resume();
        settle();
        assertEquals(1, discoveries());

        ListView list = controller.get().findViewById(R.id.lv_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A failed resolve shows only a toast, and no dialog is created.
        nsd().getResolveListeners(printer).get(0).onResolveFailed(printer, NsdManager.FAILURE_INTERNAL_ERROR);
        settle();
        assertEquals("获取设备信息失败！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingHighlightFollowsTabAndReselectKeepsList() {
        SettingActivity activity = launch(SettingActivity.class).setup().get();
        settle();
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        activity.findViewById(R.id.tv_print).performClick();
        settle();
        // Clicking the tab already shown keeps the same fragment instead of replacing it.
        assertSame(first, activity.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        activity.findViewById(R.id.tv_remote_device).performClick();
        settle();
        // The chosen tab's background becomes color_1A333C4F, and the other two tabs differ from
        // it.
        int on = activity.getColor(R.color.color_1A333C4F);
        assertEquals(on, color(activity.findViewById(R.id.tv_remote_device)));
        assertNotEquals(on, color(activity.findViewById(R.id.tv_print)));
        assertNotEquals(on, color(activity.findViewById(R.id.tv_label_print)));
    }

    private static int color(View v) {
        // Tab backgrounds are expected to be plain ColorDrawables; anything else fails the cast.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static int shownType(SettingActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Fails unless fl_content holds a resumed DeviceFragment, whose "type" argument tells
        // which list it shows.
        assertTrue(f instanceof DeviceFragment && f.isResumed());
        return f.getArguments().getInt("type");
    }

    private static List<Device> list(int type) {
        try {
            // The checked exception from getDeviceList is rethrown as an AssertionError, so
            // callers such as the await lambda need not catch it.
            return service().getDeviceList(type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ShadowNsdManager nsd() {
        return Shadow.extract(App.getApp().getSystemService(Context.NSD_SERVICE));
    }

    private static int discoveries() {
        List<NsdManager.DiscoveryListener> l = nsd().getDiscoveryListeners(TYPE);
        // A null listener list counts as zero discoveries.
        return l == null ? 0 : l.size();
    }

    private static NsdServiceInfo peer(String name) {
        // Only the name and type are set here; host and port come later, on the resolved copy.
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TYPE);
        return info;
    }

    private static String rowText(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.text_view)).getText().toString();
    }
}
