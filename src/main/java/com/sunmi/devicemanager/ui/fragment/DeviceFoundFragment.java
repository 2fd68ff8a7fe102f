/*
 * Screen listing devices of one type that can be added, switching between loading, list, empty and
 * error layouts. Each resume and each re-search starts a SearchRunnable on a new thread, which
 * gathers USB devices, bonded Bluetooth devices and Bluetooth discovery results. Package-visible
 * fields are shared with SearchRunnable, BluetoothFoundListener, BondStateHandler and
 * AddDeviceClickListener. Those classes change them from background threads and post view updates
 * to the main thread. A row's setting click first pairs an unpaired Bluetooth device, otherwise it
 * opens the add dialog. onPause cancels discovery and removes a pending bond listener.
 */
package com.sunmi.devicemanager.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.databinding.FragmentMyDeviceBinding;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.ui.adapter.DeviceAdapter;
import com.sunmi.devicemanager.utils.FragmentUtils;
import com.sunmi.devicemanager.utils.SunmiUtils;
import com.sunmi.devicemanager.utils.manager.BtManagers;
import com.sunmi.devicemanager.widget.DialogUtils;
import com.sunmi.widget.util.ToastUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *     desc   : 新增设备页面
 * </pre>
 */
public class DeviceFoundFragment extends Fragment implements DeviceAdapter.OnButtonClickLister {

    /**
     * Read from the "type" argument (default 0); it filters the USB and Bluetooth queries, fills
     * the titles, and the LABEL_PRINT type limits the search to USB.
     */
    int mType;// 当前处理的设备类型

    FragmentMyDeviceBinding mBinding;
    DeviceAdapter mAdapter;
    private BtManagers.BluetoothBondStateListener bondStateListener;// 蓝牙配对监听

    BtManagers.BluetoothSearchListener mListener;// 蓝牙搜索监听
    /**
     * Set true on the search thread and back to false on the main thread by finishFound;
     * SearchRunnable polls it before starting another discovery.
     */
    boolean searching;// 蓝牙是否正在搜索

    /**
     * Concurrent because it is written by the search thread and discovery callbacks and read on
     * the main thread in showBlueBonded. It is keyed by MAC address and is cleared only by
     * onAutoSearch, not when onResume starts a new round.
     */
    Map<String, Pair<Device, BluetoothDevice>> mBlueDevice = new ConcurrentHashMap<>();// 本轮找到的蓝牙设备（已配对及搜索到的）

    private static final String F_TAG = "device_found_list";// log过滤tag
    private String mLoadStr;

    /**
     * The type travels in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static DeviceFoundFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        DeviceFoundFragment fragment = new DeviceFoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        // 当前设备类型
        mType = getArguments().getInt("type", 0);
        // 加载布局，初始化组件
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_device, container, false);
        initView();
        initEvent();

        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new search round starts every time the fragment becomes visible, including when it
        // returns from a pause.
        initData();// 加载数据
    }

    @Override
    public void onPause() {
        super.onPause();

        // 界面隐藏时，关闭搜索设备功能
        if (mListener != null) {
            BtManagers.instance().cancelDiscovery();
        }
        if (bondStateListener != null) {
            BtManagers.instance().removeBondStateChangeListener(bondStateListener);
            bondStateListener = null;
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Built once from mType and reused whenever refreshUI(0) shows the loading layout.
        mLoadStr = getString(R.string.search_hint_x, SunmiUtils.getDeviceType(mType));
        mBinding.inTopTitle.ivLBack.setVisibility(View.VISIBLE);// 返回按钮可见
        mBinding.inTopTitle.tvCTitle.setText(getString(R.string.search_title_x, SunmiUtils.getDeviceType(mType)));
        mBinding.inTopHint.tvHTitle.setText(getString(R.string.found_x_device, 0));
        mBinding.inTopHint.btnManualAdd.setVisibility(View.GONE);// 按钮不可见
        mBinding.rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvDevice.setAdapter(mAdapter = new DeviceAdapter(getContext(), 1));

        // 默认显示加载布局
        refreshUI(0);
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        // 返回按钮
        mBinding.inTopTitle.ivLBack.setOnClickListener(this::onBack);

        // 重新搜索按钮：头布局和错误布局中各有一个
        mBinding.inTopHint.btnAutoSearch.setOnClickListener(this::onAutoSearch);
        mBinding.inError.btnAutoSearch.setOnClickListener(this::onAutoSearch);

        // 手动添加按钮
        mBinding.inTopHint.btnManualAdd.setOnClickListener(this::onManualAddDialog);

        mAdapter.setOnButtonClickListener(this);
    }

    /**
     * 初始化页面数据，并启动数据搜索
     */
    final void initData() {
        Schedulers.newThread().scheduleDirect(new SearchRunnable(this));
    }

    private void onBack(View v) {
        FragmentUtils.pop(getFragmentManager());
    }

    private void onAutoSearch(View v) {
        // The loading layout hides the list, so the map and adapter data can be emptied before the
        // new round fills them.
        refreshUI(0);
        mBlueDevice.clear();
        mAdapter.getData().clear();
        initData();
    }

    private void onManualAddDialog(View v) {
    }

    /**
     * Called from the adapter with the row index and that row's device.
     */
    @Override
    public void onOneSettingClick(int pos, final Device device) {
        // 如果是蓝牙设备、未配对，先配对蓝牙
        if (showBlueBonded(device)) return;
        // 添加设备：点弹窗，发送线程
        DialogUtils.getAddToMyDevice(getContext(), device,
                getString(R.string.add_to_my_device_x, SunmiUtils.getDeviceType(device.type)),
                new AddDeviceClickListener(this, pos)).show();
    }

    /**
     * 显示蓝牙配对中....
     *
     * @return 显示结果 { true：显示蓝牙配对 }
     */
    private boolean showBlueBonded(final Device device) {
        // USB devices, or addresses not in the map, give null here and go straight to the add
        // dialog.
        Pair<Device, BluetoothDevice> pair = mBlueDevice.get(device.getAttr("bt_mac_address"));
        if (pair == null) return false;
        // Bonding starts only when the map entry's bonded_state is "0"; entries marked 1 or 2 fall
        // through to the add dialog.
        if (pair.first.equalsAttr("bonded_state", "0")) {
            bondStateListener = new BondStateHandler(this, pair, device);
            BtManagers.instance().addBondStateChangeListener(bondStateListener);
            // If the bond request is refused, the listener is removed again and a toast is shown.
            // True is still returned, so the add dialog does not open.
            if (!BtManagers.instance().createBond(pair.second)) {
                ToastUtils.showShort(getString(R.string.fail_str_bluetooth_bond));
                BtManagers.instance().removeBondStateChangeListener(bondStateListener);
                bondStateListener = null;
            }
            return true;
        }
        return false;
    }

    /**
     * 更新detect布局当前显示状态
     *
     * @param state 要显示的状态值
     */
    final void refreshUI(int state) {
        // Every layout is hidden first and then the chosen subset is shown; a state other than 0
        // to 3 leaves everything hidden, and any exception, for example after the views are gone,
        // is only printed.
        try {
            mBinding.rvDevice.setVisibility(View.GONE);// 列表不可见
            mBinding.inEmpty.getRoot().setVisibility(View.GONE);// 空信息不可见
            mBinding.inError.getRoot().setVisibility(View.GONE);// 错误信息不可见
            mBinding.inLoading.getRoot().setVisibility(View.GONE);// 加载布局不可见
            mBinding.inTopHint.getRoot().setVisibility(View.GONE);// 头布局不可见
            // 根据状态切换显示的布局布局(有选择性的展示)
            switch (state) {
                // Loading shows only the loading layout; the top hint with its re-search button
                // stays hidden.
                case 0:// loading...
                    mBinding.inLoading.tvHint.setText(mLoadStr);
                    mBinding.inLoading.getRoot().setVisibility(View.VISIBLE);// 加载布局可见
                    break;
                case 1:// list show
                    mBinding.inTopHint.getRoot().setVisibility(View.VISIBLE);// top可见
                    mBinding.rvDevice.setVisibility(View.VISIBLE);// 列表可见
                    break;
                // Empty shows the top hint with a message naming the device type.
                case 2:// nothing
                    mBinding.inTopHint.getRoot().setVisibility(View.VISIBLE);// top可见
                    mBinding.inEmpty.getRoot().setVisibility(View.VISIBLE);// 空信息可见
                    mBinding.inEmpty.tvHint.setText(getString(R.string.un_added_device, SunmiUtils.getDeviceType(mType)));
                    break;
                // Error shows a count of zero and one failure hint each for USB, Bluetooth and
                // WiFi, each naming the device type.
                case 3:// error...
                    mBinding.inTopHint.getRoot().setVisibility(View.VISIBLE);// top可见
                    mBinding.inError.getRoot().setVisibility(View.VISIBLE);// 错误信息可见
                    mBinding.inError.tvCountHint.setText(getString(R.string.found_x_device, 0));
                    mBinding.inError.tvFailUsb.setText(getString(R.string.fail_str_usb_x,
                            SunmiUtils.getDeviceType(mType)));
                    mBinding.inError.tvFailBluetooth.setText(getString(R.string.fail_str_bluetooth_x,
                            SunmiUtils.getDeviceType(mType)));
                    mBinding.inError.tvFailWifi.setText(getString(R.string.fail_str_wifi_x,
                            SunmiUtils.getDeviceType(mType)));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTwoTestClick(int pos, Device data) {

    }

    @Override
    public void onThreeDeleteClick(int pos, Device device) {

    }

    @Override
    public void onDeviceRest(int pos, Device data) {

    }

    @Override
    public void onLabelFeedPager(int pos, Device device) {

    }





}
