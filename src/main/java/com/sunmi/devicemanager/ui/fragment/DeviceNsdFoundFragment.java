/*
 * Lists the devices of one type that network service discovery announces, and lets the user test
 * one or save it to the device list. On each resume, initData binds the discovery service, waits
 * on a background thread until both App services exist, and then registers a binder callback. Each
 * new or lost announcement updates mMap, and a main-thread task rebuilds the adapter list from it
 * and switches panels through refreshUI. The callback is replaced on every initData run and
 * removed on back or when the view is destroyed.
 */
package com.sunmi.devicemanager.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.databinding.FragmentMyDeviceBinding;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.ui.adapter.DeviceAdapter;
import com.sunmi.devicemanager.utils.FragmentUtils;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.SunmiUtils;
import com.sunmi.devicemanager.widget.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * <div style="color: #DC331C">Instructions:</div>
 * 已发现设备列表
 *
 */
public class DeviceNsdFoundFragment extends Fragment implements DeviceAdapter.OnButtonClickLister {
    /**
     * Found devices keyed by device id. Binder threads write to it and main-thread tasks read it,
     * hence the concurrent map. Only a LOST_DEVICE event removes an entry, so entries survive a
     * new search.
     */
    Map<String, Device> mMap = new ConcurrentHashMap<>();
    FragmentMyDeviceBinding mBinding;
    /**
     * Callback currently registered with the discovery service, or null when there is none.
     * initData unregisters the old one before it registers a new one.
     */
    ICallBack.Stub mCallback;
    /**
     * Hint shown by refreshUI(0), built once in initView from the page's device type.
     */
    private String mLoadStr;
    DeviceAdapter mAdapter;
    /**
     * Device type from the "type" argument, default 0. It selects which saved list is read and
     * fills the titles and hints.
     */
    private int mType;

    public static final String F_TAG = "device_found_list";

    /**
     * Stores the type under "type", which onCreateView reads back.
     */
    public static DeviceNsdFoundFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        DeviceNsdFoundFragment frg = new DeviceNsdFoundFragment();
        frg.setArguments(args);
        return frg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Arguments are expected from newInstance; without them getArguments() returns null and
        // this line throws.
        mType = getArguments().getInt("type", 0);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_device, parent, false);
        // initView must run before initEvent, because initEvent attaches this fragment as a
        // listener on the adapter that initView creates.
        initView();
        initEvent();
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the page re-reads the saved devices and
        // registers a fresh callback.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving by system back or another tab does not pass onBack; onResume registers again.
        removeCallback();
    }

    private void initView() {
        mLoadStr = getString(R.string.search_hint_x, SunmiUtils.getDeviceType(mType));
        mBinding.inTopTitle.ivLBack.setVisibility(View.VISIBLE);
        mBinding.inTopTitle.tvCTitle.setText(getString(R.string.search_title_x, SunmiUtils.getDeviceType(mType)));
        // The header count starts at 0 and is updated from the list size as events arrive.
        mBinding.inTopHint.tvHTitle.setText(getString(R.string.found_x_device, 0));
        mBinding.inTopHint.btnManualAdd.setVisibility(View.GONE);
        mBinding.rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DeviceAdapter(getContext(), 1);
        mBinding.rvDevice.setAdapter(mAdapter);
        // The page opens in the loading state until the first result or the timeout.
        refreshUI(0);
    }

    private void initEvent() {
        mBinding.inTopTitle.ivLBack.setOnClickListener(this::onBack);
        mBinding.inTopHint.btnAutoSearch.setOnClickListener(this::onAutoSearch);
        mBinding.inError.btnAutoSearch.setOnClickListener(this::onAutoSearch);
        mBinding.inTopHint.btnManualAdd.setOnClickListener(this::onManualAddDialog);
        mAdapter.setOnButtonClickListener(this);
    }

    private void initData() {
        // NsdService is bound on demand; the loop below waits for its connection.
        App.bindNsdService();
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Polls without limit, rescheduling this same Runnable on a new thread every 50 ms
                // until both services are connected.
                if (App.getDeviceService() == null || App.getNsdService() == null) {
                    Schedulers.newThread().scheduleDirect(this, 50, TimeUnit.MILLISECONDS);
                    return;
                }
                try {
                    // Saved devices are read once per run, so devices added after this point are
                    // not matched until the next run. The list of this page's type holds the remote
                    // terminals themselves; type 0 gives only local devices.
                    List<Device> deviceList = App.getDeviceService().getDeviceList(mType);
                    // Captured by the callback's main-thread tasks. It is only changed on the main
                    // thread, where it is rebuilt from mMap each time.
                    List<Device> list = new ArrayList<>();
                    // Repeated runs (resume, auto search) would otherwise leave an older callback
                    // registered beside the new one.
                    if (mCallback != null) {
                        App.getNsdService().removeRemoteCallback(mCallback);
                        mCallback = null;
                    }
                    mCallback = new ICallBack.Stub() {
                        @Override
                        public void onReceiveState(Device device, int state, String stateText) throws RemoteException {
                            if (device != null) {
                                // A found device counts as already saved when a saved REMOTE
                                // device has the same name and the same "sn" attribute. It then
                                // takes that device's nickname and is marked "added".
                                if (state == Cons.NEW_DEVICE) {
                                    for (Device dev : deviceList) {
                                        if (dev.connectType == Cons.ConT.REMOTE && dev.name.equals(device.name)) {
                                            if (dev.getAttr("sn").equals(device.getAttr("sn"))) {
                                                device.updateAttr(dev, "nickname");
                                                device.putAttr("added", "1"); // 已添加到我的设备
                                            }
                                        }
                                    }
                                    device.putAttr("state", "1");
                                    // put replaces any entry with the same id, so a repeated
                                    // announcement updates its row instead of adding a second one.
                                    mMap.put(device.getId(), device);
                                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                        // The list is rebuilt from the map on every change, on the
                                        // main thread that reads it, so it mirrors the map.
                                        list.clear();
                                        list.addAll(mMap.values());
                                        // The task may run after the fragment is detached; the
                                        // check keeps it from touching the views or resources
                                        // then.
                                        if (isAdded()) {
                                            mBinding.inTopHint.tvHTitle.setText(getString(R.string.found_x_device, list.size()));
                                            refreshUI(1);
                                            mAdapter.setData(list);
                                        }
                                    });
                                } else if (state == Cons.LOST_DEVICE) {
                                    // Removing an id that was never found changes nothing, but the
                                    // list and count are still rebuilt.
                                    mMap.remove(device.getId());
                                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                        list.clear();
                                        list.addAll(mMap.values());
                                        if (isAdded()) {
                                            mBinding.inTopHint.tvHTitle.setText(getString(R.string.found_x_device, list.size()));
                                            refreshUI(1);
                                            // setData ignores an empty list, so losing the last peer
                                            // clears the rows here.
                                            if (list.isEmpty()) mAdapter.clearData();
                                            mAdapter.setData(list);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onReceiveData(Device device, byte[] data) throws RemoteException {

                        }
                    };
                    // Events can arrive as soon as this returns, possibly before the task below
                    // runs.
                    App.getNsdService().addRemoteDeviceCallback(mCallback);
                    // First display: if events already filled the list, show it. Otherwise wait 3
                    // seconds and show the error panel if nothing has been found. For example, no
                    // announcement within 3 s gives panel 3 with a count of 0.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if (isAdded()) {
                            if (list.size() > 0) {
                                mBinding.inTopHint.tvHTitle.setText(getString(R.string.found_x_device, list.size()));
                                refreshUI(1);
                                mAdapter.setData(list);
                            } else {
                                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                    // The size is checked when the delay ends, so a device found
                                    // within the 3 seconds keeps the error panel hidden.
                                    if (list.size() == 0) refreshUI(3);
                                }, 3, TimeUnit.SECONDS);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed remote call switches straight to the error panel on the main
                    // thread.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> refreshUI(3));
                }
            }
        });
    }

    /**
     * Unregisters before popping, so no more events are posted to a page that is leaving.
     */
    private void onBack(View view) {
        removeCallback();
        FragmentUtils.pop(getFragmentManager());
    }

    /**
     * Does nothing when no callback is registered. A RemoteException is printed and swallowed, so
     * leaving the page always goes on.
     */
    private void removeCallback() {
        try {
            if (mCallback != null) {
                App.getNsdService().removeRemoteCallback(mCallback);
                mCallback = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onManualAddDialog(View view) {

    }

    /**
     * Shows loading, empties the adapter's rows and runs discovery again. mMap is kept, so devices
     * found earlier reappear with the next event.
     */
    private void onAutoSearch(View view) {
        refreshUI(0);
        mAdapter.getData().clear();
        initData();
    }

    @Override
    public void onOneSettingClick(int position, Device device) {
        // Opens the add dialog. Test sends the device's test data to it, and Save stores the
        // device and marks its row as added.
        DialogUtils.getAddToMyDevice(getContext(), device,getString(R.string.add_to_my_device_x, SunmiUtils.getDeviceType(device.type)),
                new DialogUtils.OnSetClickListener() {
                    @Override
                    public void onTest(Device device) {
                        // Remote calls go to a new thread so the dialog's click never blocks the
                        // main thread.
                        Schedulers.newThread().scheduleDirect(() -> {
                            try {
                                LogUtils.d(device.toString());
                                App.getDeviceService().testDevice(device, SunmiUtils.getTestData(device));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onSaveConfig(Device device) {
                        Schedulers.newThread().scheduleDirect(() -> {
                            try {
                                LogUtils.d(device.toString());
                                App.getDeviceService().addDevice(device);
                                // Marks the shown device object itself, then redraws its row by
                                // position on the main thread 10 ms later.
                                device.putAttr("added", "1");
                                AndroidSchedulers.mainThread().scheduleDirect(() -> mAdapter.notifyItemChanged(position), 10, TimeUnit.MILLISECONDS);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onTwoTestClick(int position, Device device) {

    }

    @Override
    public void onDeviceRest(int position, Device device) {

    }

    @Override
    public void onThreeDeleteClick(int position, Device device) {

    }

    @Override
    public void onLabelFeedPager(int position, Device device) {

    }

    /**
     * State codes: 0 shows loading; 1 shows the header and list; 2 shows the header and the empty
     * hint; 3 shows the header and the error panel with failure hints. Every panel is hidden
     * first, so only the chosen state shows, and any other code leaves all hidden. Exceptions are
     * printed and swallowed.
     */
    final void refreshUI(int type) {
        try {
            mBinding.rvDevice.setVisibility(View.GONE);
            mBinding.inEmpty.getRoot().setVisibility(View.GONE);
            mBinding.inError.getRoot().setVisibility(View.GONE);
            mBinding.inLoading.getRoot().setVisibility(View.GONE);
            mBinding.inTopHint.getRoot().setVisibility(View.GONE);

            switch (type) {
                case 0:
                    mBinding.inLoading.tvHint.setText(mLoadStr);
                    mBinding.inLoading.getRoot().setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mBinding.inTopHint.getRoot().setVisibility(View.VISIBLE);
                    mBinding.rvDevice.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mBinding.inTopHint.getRoot().setVisibility(View.VISIBLE);
                    mBinding.inEmpty.getRoot().setVisibility(View.VISIBLE);
                    mBinding.inEmpty.tvHint.setText(getString(R.string.un_added_device, SunmiUtils.getDeviceType(mType)));
                    break;
                case 3:
                    mBinding.inTopHint.getRoot().setVisibility(View.VISIBLE);
                    mBinding.inError.getRoot().setVisibility(View.VISIBLE);
                    mBinding.inError.tvCountHint.setText(getString(R.string.found_x_device, 0));
                    mBinding.inError.tvFailUsb.setText(getString(R.string.fail_str_usb_x, SunmiUtils.getDeviceType(mType)));
                    mBinding.inError.tvFailBluetooth.setText(getString(R.string.fail_str_bluetooth_x, SunmiUtils.getDeviceType(mType)));
                    mBinding.inError.tvFailWifi.setText(getString(R.string.fail_str_wifi_x, SunmiUtils.getDeviceType(mType)));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
