package com.sunmi.devicemanager.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.nsdlib.cons.NsdCts;
import com.sunmi.nsdlib.utils.NsdUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Remote search (DeviceNsdFoundFragment) from the remote device tab: terminals announced over NSD
 * are listed, those in my devices marked, and the add dialog saves one.
 */
public class DeviceNsdFoundFragmentTest extends ScreenTestBase {

    /**
     * The shadow of the NsdManager that NsdUtils returns, so listeners registered through it can
     * be reached here.
     */
    private static ShadowNsdManager nsd() {
        return shadowOf(NsdUtils.getNsdManager(App.getApp()));
    }

    /** The network announces a terminal and answers its resolve with this host's address. */
    private static void announce(String serviceName, int port) throws Exception {
        ShadowNsdManager nsd = nsd();
        // Waits until a discovery listener for the service type exists, which happens only after
        // the search starts.
        await("discovery", () -> !nsd.getDiscoveryListeners(NsdCts.SERVICE_TYPE).isEmpty());
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        info.setServiceType(NsdCts.SERVICE_TYPE);
        nsd.getDiscoveryListeners(NsdCts.SERVICE_TYPE).get(0).onServiceFound(info);
        // Resolve listeners are read right after onServiceFound. Host and port are set on the same
        // info object that is then passed back as resolved.
        List<NsdManager.ResolveListener> resolving = nsd.getResolveListeners(info);
        info.setHost(InetAddress.getByName("127.0.0.1"));
        info.setPort(port);
        resolving.get(0).onServiceResolved(info);
    }

    private static void lose(String serviceName) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        // A loss needs only the service name, and it goes to the first discovery listener.
        nsd().getDiscoveryListeners(NsdCts.SERVICE_TYPE).get(0).onServiceLost(info);
    }

    @Test
    public void listsAnnouncedTerminalsAndAddsOne() throws Exception {
        try (NetPrinter peer = new NetPrinter()) {
            Device counter = netDevice("Counter", 1, peer);
            // netDevice sets connectType 2; here it is changed to 1.
            counter.connectType = 1;
            counter.putAttr("sn", "S2");
            service().addDevice(counter);
            await("added", () -> !mine(1).isEmpty());

            openSettings();
            click(activity.findViewById(R.id.tv_remote_device));
            awaitRows(1);
            // Remote rows show no test button.
            assertFalse(rows().get(0).findViewById(R.id.btn_device_test).isShown());
            click(find(R.id.in_top_hint, R.id.btn_auto_search));
            // Both terminals resolve to the peer's port. The Counter row matches the saved device
            // and is marked added.
            announce("Counter==S2", Integer.parseInt(peer.port()));
            announce("Kitchen==K1", Integer.parseInt(peer.port()));
            awaitRows(2);
            assertEquals(str(R.string.found_x_device, 2), text(find(R.id.in_top_hint), R.id.tv_h_title));
            assertEquals(str(R.string.added), text(row("Counter"), R.id.tv_device_add));
            // Losing a service removes its row and lowers the count.
            lose("Counter==S2");
            awaitRows(1);
            assertEquals(str(R.string.found_x_device, 1), text(find(R.id.in_top_hint), R.id.tv_h_title));

            click(setting("Kitchen"));
            // The remote add dialog shows no TEST button.
            assertFalse(dialog().findViewById(TEST).isShown());
            type(R.id.in_nickname, "后厨");
            press(SAVE);
            await("marked added", () -> text(row("Kitchen"), R.id.tv_device_add).equals(str(R.string.added)));
            await("saved", () -> mine(1).size() == 2);
            // The new device, second in mine(1), takes sn from the part after == and net_ip from
            // the resolved host.
            Device kitchen = mine(1).get(1);
            assertEquals(Arrays.asList("后厨", "K1", "127.0.0.1"), Arrays.asList(kitchen.getNickName(),
                    kitchen.getAttr("sn"), kitchen.getAttr("net_ip")));

            lose("Kitchen==K1");
            awaitRows(0);
            assertEquals(str(R.string.found_x_device, 0), text(find(R.id.in_top_hint), R.id.tv_h_title));

            // Back returns to my remote devices, now two.
            click(find(R.id.in_top_title, R.id.iv_l_back));
            awaitRows(2);
            assertEquals(str(R.string.my_device_x, str(R.string.remote_device)), text(find(R.id.in_top_hint), R.id.tv_h_title));
        }
    }

    @Test
    public void leavingBySystemBackStopsHearingPeers() throws Exception {
        openSettings();
        click(activity.findViewById(R.id.tv_remote_device));
        click(find(R.id.in_top_hint, R.id.btn_auto_search));
        // The search fragment is kept so its map can be read after it has left.
        DeviceNsdFoundFragment search = (DeviceNsdFoundFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content);
        announce("Counter==S2", 9100);
        awaitRows(1);
        // After system back, a further announcement must not be taken: the map still holds only
        // the first terminal.
        activity.onBackPressed();
        announce("Kitchen==K1", 9100);
        assertEquals(1, search.mMap.size());
    }
}
