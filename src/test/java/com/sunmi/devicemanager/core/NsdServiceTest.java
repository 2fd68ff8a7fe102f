/*
 * Tests NsdService as App binds it, in two roles. As a client, it finds remote terminals: NSD
 * discovery and resolve events are driven by hand through ShadowNsdManager's listeners and arrive
 * as device callbacks. As a server, it registers itself and answers framed socket requests. Here
 * readFrame parses replies, connect retries until the server accepts, and awaitServed repeats list
 * requests until local adds and deletes show up in the served list.
 */
package com.sunmi.devicemanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.AppTestBase;
import com.sunmi.devicemanager.INsdServerInterface;
import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.nsdlib.DataBean;
import com.sunmi.nsdlib.NsdRegister;
import com.sunmi.nsdlib.cons.NsdCts;

import org.junit.Test;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Remote terminals through NsdService as App binds it: peers found and lost on the network
 * (NSD played by ShadowNsdManager), and this terminal serving its device list and data frames.
 */
public class NsdServiceTest extends AppTestBase {

    /**
     * The device service is bound first, then the NSD service; the test waits until App holds the
     * NSD service.
     */
    private static INsdServerInterface nsdService() {
        service();
        App.bindNsdService();
        await("nsd service bound", () -> App.getNsdService() != null);
        return App.getNsdService();
    }

    private static ShadowNsdManager nsd() {
        return shadowOf((NsdManager) App.getApp().getSystemService(Context.NSD_SERVICE));
    }

    /**
     * Holds only a name and the NSD service type. It is used for found and lost events and as the
     * key when looking up the registration listener.
     */
    private static NsdServiceInfo peer(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(NsdCts.SERVICE_TYPE);
        return info;
    }

    @Test
    public void peersFoundAreResolvedAndReportedThenLost() throws Exception {
        INsdServerInterface service = nsdService();
        Calls calls = new Calls();
        service.addRemoteDeviceCallback(calls);
        // This is the discovery listener the service registered for NsdCts.SERVICE_TYPE. Calling
        // it plays the network.
        NsdManager.DiscoveryListener network = nsd().getDiscoveryListeners(NsdCts.SERVICE_TYPE).get(0);

        // The test expects the name to be split at "==": "T2==SN0001" becomes the device name "T2"
        // and the sn "SN0001".
        NsdServiceInfo found = peer("T2==SN0001");
        network.onServiceFound(found);
        NsdServiceInfo resolved = peer("T2==SN0001");
        resolved.setHost(InetAddress.getLoopbackAddress());
        resolved.setPort(8388);
        nsd().getResolveListeners(found).get(0).onServiceResolved(resolved);
        assertEquals(Arrays.asList(11), calls.states);
        Device d = calls.devices.get(0);
        assertEquals(Arrays.asList(1, 1, "T2", "SN0001", "127.0.0.1", "8388"), Arrays.asList(d.connectType,
                d.type, d.name, d.getAttr("sn"), d.getAttr("net_ip"), d.getAttr("net_port")));

        // a callback added later hears of the peers known so far; a removed one hears no more
        Calls late = new Calls();
        service.addRemoteDeviceCallback(late);
        assertEquals(Arrays.asList(11), late.states);
        service.removeRemoteCallback(late);

        // Losing the peer adds a second state to calls, carrying a device equal to the one first
        // reported, while the removed callback hears nothing.
        network.onServiceLost(peer("T2==SN0001"));
        assertEquals(Arrays.asList(11, 12), calls.states);
        assertEquals(d, calls.devices.get(1));
        assertEquals(Arrays.asList(11), late.states);
    }

    /** One frame: a 7-byte head that gives the data length, the data, checksum and end bytes. */
    private static DataBean readFrame(InputStream in) throws IOException {
        DataInputStream stream = new DataInputStream(in);
        byte[] head = new byte[7];
        stream.readFully(head);
        byte[] frame = Arrays.copyOf(head, DataBean.MIN_LEN + ((head[4] & 0xff) << 8) + (head[5] & 0xff));
        stream.readFully(frame, head.length, frame.length - head.length);
        DataBean bean = new DataBean(frame);
        assertEquals(0, bean.state);
        return bean;
    }

    /**
     * The server may not be listening yet, so await retries the connect; the one-element array
     * lets the lambda hand the socket out.
     */
    private static Socket connect() {
        Socket[] socket = new Socket[1];
        await("server listening", () -> {
            try {
                socket[0] = new Socket(InetAddress.getLoopbackAddress(), NsdCts.PORT);
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        return socket[0];
    }

    @Test
    public void registersAndServesDeviceListAndDataFrames() throws Exception {
        try (Peer printerPeer = new Peer()) {
            IDeviceManagerInterface devices = service();
            Device printer = netPrinter(printerPeer);
            devices.addDevice(printer);
            await("device added", () -> PrintTest.list(devices, 2).contains(printer));
            nsdService();
            // The registration is found by the service name, and the registered port must be
            // NsdCts.PORT, where connect() dials.
            NsdManager.RegistrationListener registration = nsd().getRegistrationListener(peer(NsdCts.SERVICE_NAME));
            assertNotNull(registration);
            assertEquals(NsdCts.PORT, nsd().getRegisteredServiceInfo(registration).getPort());

            try (Socket client = connect()) {
                client.setSoTimeout(5000);
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                // The server sends the list unasked as soon as a client connects; the later list
                // request must bring the same content.
                DataBean list = readFrame(in);
                assertEquals(68, list.type);
                assertTrue(new String(list.data).contains(printer.getId()));

                out.write(new DataBean((byte) 68, (byte) 1, false, "list", new byte[0]).result);
                DataBean again = readFrame(in);
                assertEquals(68, again.type);
                assertTrue(new String(again.data).contains(printer.getId()));

                // The reply must carry the id-refusal code in its first data byte. (byte) -201
                // keeps the low 8 bits, which is 55, so the code fits in one byte.
                out.write(new DataBean((byte) 5, (byte) 2, false, "no-such-device", "x".getBytes()).result);
                DataBean refused = readFrame(in);
                assertEquals(21, refused.type);
                assertEquals((byte) -201, refused.data[0]);

                // For a saved device the reply echoes the device id, and the data is passed on to
                // the printer's peer.
                out.write(new DataBean((byte) 5, (byte) 3, false, printer.getId(), "remote job".getBytes()).result);
                DataBean accepted = readFrame(in);
                assertEquals(6, accepted.type);
                assertEquals(printer.getId(), accepted.id);
                await("remote job printed", () -> printerPeer.received().equals("remote job"));
            }
        }
    }

    @Test
    public void servedListFollowsLocalChanges() throws Exception {
        IDeviceManagerInterface devices = service();
        nsdService();
        try (Socket client = connect()) {
            client.setSoTimeout(5000);
            // Discards the list the server pushes on connect, so each reply awaitServed reads
            // answers its own request.
            readFrame(client.getInputStream());
            Device bar = new Device("local:Bar-Printer", 2, 2);
            bar.putAttr("net_ip", "127.0.0.1");
            bar.putAttr("net_port", "9100");
            devices.addDevice(bar);
            awaitServed(client, bar.getId(), true);
            devices.deleteDevice(bar);
            awaitServed(client, bar.getId(), false);
        }
    }

    @Test
    public void registrationKeepsItsPortAndServerStartsAgain() {
        NsdRegister register = new NsdRegister(App.getApp());
        // setNsdService changes only the name: the registration under "T10" still carries port
        // 9001 from the earlier call.
        register.registerService("T9", null, 9001);
        register.setNsdService("T10", null);
        assertEquals(9001, nsd().getRegisteredServiceInfo(nsd().getRegistrationListener(peer("T10"))).getPort());

        NsdServerSocket server = new NsdServerSocket(null);
        server.startServer(0);
        await("server started", server::isServerSocketAlive);
        server.stopServer();
        // A start right after a stop is retried until the server is alive again, so the test
        // proves a stopped server can start once more.
        await("server started again", () -> {
            server.startServer(0);
            return server.isServerSocketAlive();
        });
        server.stopServer();
    }

    /** Asks for the list (68) until an answer shows the device, or no longer shows it. */
    private static void awaitServed(Socket client, String id, boolean shown) {
        // Each attempt writes one request and reads one reply, keeping requests and replies
        // paired. An IOException is rethrown unchecked so a broken socket fails the test instead
        // of returning false.
        await("list served", () -> {
            try {
                client.getOutputStream().write(new DataBean((byte) 68, (byte) 1, false, "list", new byte[0]).result);
                DataBean list = readFrame(client.getInputStream());
                return list.type == 68 && new String(list.data).contains(id) == shown;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
