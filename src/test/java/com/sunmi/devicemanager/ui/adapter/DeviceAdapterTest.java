/*
 * Robolectric tests of how DeviceAdapter binds device rows. device() builds a Device from
 * key/value pairs. bind() hands a device list to a new adapter and binds every position into the
 * one view holder it creates, so the row ends up showing the last device over the earlier ones.
 * visibility() collects view visibilities so one list assert can check them. The tests compare
 * status text and color, the name line, and which lines and buttons show for the DEVICE_LIST and
 * DEVICE_FOUND kinds.
 */
package com.sunmi.devicemanager.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.databinding.ItemDeviceBinding;
import com.sunmi.devicemanager.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Device rows of my devices and of found devices, also when a row view is bound again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdapterTest {
    /**
     * Rows are inflated from this context, so they take AppTheme's styling, and the status color
     * is resolved through the same context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * The name is "D" plus connectType, so device(2, ...) is named D2, as the name-line asserts
     * expect. attrs is read as key, value pairs and must hold an even count.
     */
    private static Device device(int connectType, int type, String... attrs) {
        Device d = new Device("D" + connectType, connectType, type);
        for (int i = 0; i < attrs.length; i += 2) {
            d.putAttr(attrs[i], attrs[i + 1]);
        }
        return d;
    }

    /** Binds each device in turn into one row view, as when rows are recycled. */
    private ItemDeviceBinding bind(int kind, Device... devices) {
        DeviceAdapter adapter = new DeviceAdapter(context, kind);
        adapter.setData(Arrays.asList(devices));
        // Only one holder is created, with view type 0. Binding each position into it is what
        // recycling does, so anything shown for an earlier device has to be reset by the adapter.
        ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
        for (int i = 0; i < devices.length; i++) {
            adapter.bindViewHolder(holder, i);
        }
        return (ItemDeviceBinding) holder.getBinding();
    }

    private static List<Integer> visibility(View... views) {
        List<Integer> v = new ArrayList<>();
        for (View view : views) {
            v.add(view.getVisibility());
        }
        return v;
    }

    @Test
    public void myDeviceRowsShowStateAddressAndTheirButtons() {
        ItemDeviceBinding b = bind(DeviceAdapter.DEVICE_LIST, device(2, 2, "state", "1", "net_ip", "10.0.0.9",
                "nickname", "前台"));
        // State "1" shows 在线 in the device_online color. The name line joins the nickname with the
        // name D2. With no sn, only the IP line is shown, and both separators are hidden.
        assertEquals("在线", b.tvDeviceStatus.getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.device_online), b.tvDeviceStatus.getCurrentTextColor());
        assertEquals("昵称：前台 (D2)", b.tvDeviceNikeName.getText().toString());
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE, View.GONE),
                visibility(b.tvDeviceIp, b.tvDeviceSn, b.vVLineIpSn, b.vHLine));

        // a label printer, then a remote terminal bound into the same row view
        b = bind(DeviceAdapter.DEVICE_LIST, device(4, 16, "state", "0", "sn", "L1"), device(1, 1, "sn", "R1", "net_ip", "10.0.0.8"));
        // The row now belongs to device(1, 1). Having no state attribute gives 未知. Its sn R1 shows
        // the sn line and its separator, and the feed page button that the first device showed
        // must be gone again.
        assertEquals("未知", b.tvDeviceStatus.getText().toString());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
                visibility(b.tvDeviceSn, b.vVLineIpSn, b.btnDeviceSetting, b.btnDeviceTest, b.btnDeviceDelete,
                        b.btnDeviceFeedPage));
        // The same connectType and type with state "0" reads 离线, and the feed page button shows.
        b = bind(DeviceAdapter.DEVICE_LIST, device(4, 16, "state", "0"));
        assertEquals("离线", b.tvDeviceStatus.getText().toString());
        assertEquals(View.VISIBLE, b.btnDeviceFeedPage.getVisibility());
        // label_print_type "0" hides the feed page button that a device without that attribute
        // shows.
        assertEquals(View.GONE, bind(DeviceAdapter.DEVICE_LIST, device(4, 16, "label_print_type", "0"))
                .btnDeviceFeedPage.getVisibility());
    }

    @Test
    public void foundRowsCountBondingForBluetoothOnlyAndResetWhenBoundAgain() {
        // Two found devices are bound into one row. Only the second shows in the asserts: its name
        // line, 添加 on an enabled first button, and an empty added mark. The first device's added
        // mark and bonded_state do not carry over, and the test, delete and feed buttons stay
        // hidden.
        ItemDeviceBinding b = bind(DeviceAdapter.DEVICE_FOUND, device(8, 2, "bonded_state", "2", "added", "1"),
                device(4, 2, "bonded_state", "0"));
        assertEquals("设备名称：D4", b.tvDeviceNikeName.getText().toString());
        assertEquals(Arrays.asList("添加", "", true), Arrays.asList(b.btnDeviceSetting.getText().toString(),
                b.tvDeviceAdd.getText().toString(), b.btnDeviceSetting.isEnabled()));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE, View.GONE),
                visibility(b.btnDeviceSetting, b.btnDeviceTest, b.btnDeviceDelete, b.btnDeviceFeedPage));
    }
}
