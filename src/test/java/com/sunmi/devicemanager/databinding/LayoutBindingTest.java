package com.sunmi.devicemanager.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sunmi.devicemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Layouts inflated as the screens do it are bound by the app's DataBinderMapperImpl: fields are
 * the layout's views, included layouts are nested bindings in their slots.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void deviceListScreenBindsItsIncludes() {
        FragmentMyDeviceBinding b = DataBindingUtil.inflate(inflater, R.layout.fragment_my_device,
                new FrameLayout(context), false);
        View root = b.getRoot();
        assertSame(b, DataBindingUtil.getBinding(root));
        assertSame(root.findViewById(R.id.rv_device), b.rvDevice);
        assertSame(root.findViewById(R.id.in_top_title), b.inTopTitle.getRoot());
        assertSame(root.findViewById(R.id.in_top_hint), b.inTopHint.getRoot());
        assertSame(root.findViewById(R.id.in_error), b.inError.getRoot());
        assertSame(root.findViewById(R.id.in_empty), b.inEmpty.getRoot());
        assertSame(root.findViewById(R.id.in_loading), b.inLoading.getRoot());
        assertSame(b.inTopHint, DataBindingUtil.getBinding(b.inTopHint.getRoot()));
        // the same id in two includes: each nested binding holds its own view
        assertSame(b.inTopHint.getRoot().findViewById(R.id.btn_auto_search), b.inTopHint.btnAutoSearch);
        assertSame(b.inError.getRoot().findViewById(R.id.btn_auto_search), b.inError.btnAutoSearch);
        assertSame(b.inTopTitle.getRoot().findViewById(R.id.iv_l_back), b.inTopTitle.ivLBack);
    }

    @Test
    public void deviceRowInflatedPlainIsBoundByItsTag() {
        View row = inflater.inflate(R.layout.item_device, new FrameLayout(context), false);
        ItemDeviceBinding b = DataBindingUtil.bind(row);
        assertSame(b, DataBindingUtil.bind(row));
        assertSame(row.findViewById(R.id.aciv_device_type), b.acivDeviceType);
        assertSame(row.findViewById(R.id.tv_device_status), b.tvDeviceStatus);
        assertSame(row.findViewById(R.id.v_v_line_ip_sn), b.vVLineIpSn);
        assertSame(row.findViewById(R.id.btn_device_feed_page), b.btnDeviceFeedPage);
        assertSame(row.findViewById(R.id.v_h_line), b.vHLine);
    }

    @Test
    public void serialDialogBindsTaggedViewsAndTheirIncludes() {
        DialogManualSerialSettingBinding b = DataBindingUtil.inflate(inflater,
                R.layout.dialog_manual_serial_setting, null, false);
        View root = b.getRoot();
        assertSame(root.findViewById(R.id.ll_advanced_set), b.llAdvancedSet);
        assertSame(root.findViewById(R.id.in_nickname), b.inNickname.getRoot());
        assertSame(root.findViewById(R.id.in_advanced_set), b.inAdvancedSet.getRoot());
        assertSame(b.llAdvancedSet, b.inPath.getRoot().getParent());
        assertSame(root.findViewById(R.id.in_stop_bit), b.inStopBit.getRoot());
        assertSame(root.findViewById(R.id.in_parity), b.inParity.getRoot());
        assertNotNull(b.inAdvancedSet.ivChosen);
        assertSame(b.inLongConnect.getRoot().findViewById(R.id.sw_btn), b.inLongConnect.swBtn);
    }
}
