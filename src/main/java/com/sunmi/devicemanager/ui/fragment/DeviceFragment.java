/*
 * Shows the saved devices of one device type in a list and marks each row's "state" attribute as
 * reachable ("1") or not ("0") according to how the device connects. On every resume initData
 * shows the loading view and fetches the list on a background thread, retrying every 50 ms until
 * the device service exists. It then starts the checks for each kind of connection and posts
 * either the list or the empty view to the main thread. The checks finish later, change the shared
 * Device objects in place and then call notifyDataSetChanged. Row buttons open setting dialogs,
 * send test prints, delete devices or feed labels, each on a new thread, and any change to the
 * stored list ends in another initData.
 */
package com.sunmi.devicemanager.ui.fragment;

import android.databinding.DataBindingUtil;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.ICallBack;
import com.sunmi.devicemanager.ICheckDeviceListener;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.databinding.FragmentMyDeviceBinding;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.ui.adapter.DeviceAdapter;
import com.sunmi.devicemanager.utils.FragmentUtils;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.SunmiUtils;
import com.sunmi.devicemanager.utils.Utils;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.devicemanager.utils.manager.BtManagers;
import com.sunmi.devicemanager.utils.manager.UsbManagers;
import com.sunmi.devicemanager.widget.DialogUtils;
import com.sunmi.devicemanager.widget.PopupUtils;
import com.sunmi.widget.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeviceFragment extends Fragment implements DeviceAdapter.OnButtonClickLister {

    /**
     * The device type travels in the arguments bundle under "type", so Android keeps it across
     * fragment recreation; onCreateView reads it back with 0 as the default.
     */
    public static DeviceFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used both as the log tag and as the tag passed to FragmentUtils.replace when opening the
     * search screens.
     */
    public static final String F_TAG = "device_list";
    private FragmentMyDeviceBinding mBinding;

    /**
     * mType sets the titles and which list getDeviceList returns. REMOTE also turns off the
     * Bluetooth and USB checks and sends auto search to the NSD screen.
     */
    int mType;
    DeviceAdapter mAdapter;

    /**
     * Holds one subscription per network or remote ping, so onPause can cancel pings still in
     * flight. It is created in onCreateView, which runs before the first onResume, so it exists by
     * the time initData runs.
     */
    CompositeDisposable mDisposable;
    private String mLoadStr;
    /**
     * Registered with the UsbManagers singleton at most once per fragment and removed in
     * onDestroy.
     */
    UsbManagers.OnUsbDeviceStateChangeListener mUsbStateListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mType = getArguments().getInt("type", 0);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_device, container, false);
        // initView must run before initEvent, because initEvent calls
        // mAdapter.setOnButtonClickListener and mAdapter is only created in initView.
        initView();
        initEvent();
        mDisposable = new CompositeDisposable();

        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the list is current after returning from the search
        // screens or from dialogs that add devices.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // clear() keeps the container usable for the next initData() after resume
            mDisposable.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The UsbManagers instance keeps a reference to the listener, and the listener refers to
        // this fragment's adapter, so it is removed here when the fragment is destroyed.
        try {
            if (mUsbStateListener != null) {
                UsbManagers.instance().removeUsbDeviceStateChangeListener(mUsbStateListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Cached here for refreshUI(0), which sets it as the loading hint each time initData
        // starts.
        mLoadStr = getString(R.string.loading);

        mBinding.inTopTitle.ivLBack.setVisibility(View.VISIBLE);
        mBinding.inTopTitle.tvCTitle.setText(SunmiUtils.getDeviceTitle(mType));

        mBinding.inTopHint.tvHTitle.setText(getString(R.string.my_device_x, SunmiUtils.getDeviceType(mType)));

        mBinding.rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvDevice.setAdapter(mAdapter = new DeviceAdapter(getContext(), 0));

        // Label printers get a hint icon instead of manual add. Its popup is sized from the root's
        // measured width and height at click time, after layout has measured the view.
        if (mType == Cons.Type.LABEL_PRINT) {
            mBinding.inTopHint.btnManualAdd.setVisibility(View.GONE);
            mBinding.inTopHint.ivHints.setVisibility(View.VISIBLE);

            mBinding.inTopHint.ivHints.setOnClickListener(view -> PopupUtils.createPopupWidow(getContext(),
                    R.string.label_printer_support_list,
                    mBinding.getRoot().getMeasuredWidth(),
                    mBinding.getRoot().getMeasuredHeight())
                    .showAsDropDown(mBinding.inTopHint.ivHints));
        } else if (mType == Cons.Type.REMOTE) {
            // Remote devices can only be found by search, so manual add is hidden while auto
            // search stays visible.
            mBinding.inTopHint.btnManualAdd.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // Back closes the whole activity rather than popping this fragment.
        mBinding.inTopTitle.ivLBack.setOnClickListener(view -> getActivity().finish());

        // The top hint and the error view both have a search button, and both lead to the same
        // handler.
        mBinding.inTopHint.btnAutoSearch.setOnClickListener(this::onAutoSearch);
        mBinding.inError.btnAutoSearch.setOnClickListener(this::onAutoSearch);

        mBinding.inTopHint.btnManualAdd.setOnClickListener(this::onManualAddDialog);
        mAdapter.setOnButtonClickListener(this);
    }

    /**
     * my device 界面数据分类进行返回
     * 进 入界面：第一步 获取已绑定设备
     * 第二步 对已经绑定的的设备进行校验
     * 第三步 请求界面刷新
     */
    final void initData() {
        // Runs on the caller's thread, which is the main thread for onResume and for the reloads
        // posted after dialogs. The loading view shows until the background work posts
        // refreshUI(1) or refreshUI(2).
        refreshUI(0);
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (App.getDeviceService() != null) {
                    try {
                        SystemClock.sleep(100);
                        final List<Device> devices = App.getDeviceService().getDeviceList(mType);
                        // Devices are copied into a new list so the removals below never touch the
                        // list the service returned. A null result becomes an empty list, which
                        // leads to the empty view.
                        final List<Device> shownDevices = new ArrayList<>();
                        if (devices != null) {
                            shownDevices.addAll(devices);
                        }
                        boolean hasUsb = false;
                        final List<Device> btList = new ArrayList<>();
                        if (shownDevices.size() > 0) {
                            // Goes from the end because inner printers are removed by index; a
                            // forward loop would skip the element that shifts into the removed
                            // slot.
                            for (int i = shownDevices.size() - 1; i >= 0; i--) {
                                Device deviceModule = shownDevices.get(i);
                                // An inner connection to a PRINT device of this type is dropped
                                // from the shown list, so it never reaches the adapter.
                                if (deviceModule.type == mType && deviceModule.connectType == Cons.ConT.INNER
                                        && deviceModule.type == Cons.Type.PRINT) {
                                    shownDevices.remove(i);
                                    deviceModule.putAttr("state", "1");
                                } else if (deviceModule.connectType == Cons.ConT.BLUETOOTH) {
                                    btList.add(deviceModule);
                                } else if (deviceModule.connectType == Cons.ConT.USB) {
                                    // USB rows get no state here; only the plug and unplug events
                                    // of the listener below set it.
                                    hasUsb = true;
                                } else if (deviceModule.connectType == Cons.ConT.NET
                                        || deviceModule.connectType == Cons.ConT.REMOTE) {
                                    // defer puts the ping inside the subscription, so it runs on
                                    // the io scheduler and not on this thread. The adapter is
                                    // refreshed on the main thread when each ping completes.
                                    mDisposable.add(Observable.defer(() -> {
                                        String[] pingResult = Utils.ping(deviceModule.getAttr("net_ip"), 3, 10);
                                        // Only the exact string "true" in the first result slot
                                        // counts as reachable. Anything else, including a failed
                                        // ping, gives "0".
                                        deviceModule.putAttr("state", "true".equals(pingResult[0]) ? "1" : "0");
                                        // Child devices copy the parent's result; for example, a
                                        // network parent that answers the ping marks all its
                                        // children "1".
                                        if (deviceModule.devices != null && deviceModule.devices.size() > 0) {
                                            for (Device device : deviceModule.devices) {
                                                device.putAttr("state", deviceModule.getAttr("state"));
                                            }
                                        }
                                        return Observable.just(true);
                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(s -> mAdapter.notifyDataSetChanged(), Throwable::printStackTrace));
                                } else if (deviceModule.connectType == Cons.ConT.SERIAL) {
                                    // Serial devices are marked reachable without any check.
                                    deviceModule.putAttr("state", "1");
                                }
                            }

                            // Bluetooth is checked only when the adapter is enabled and at least
                            // one Bluetooth device is saved. The callbacks arrive on a binder
                            // thread, so isAdded guards against a detached fragment and the
                            // adapter refresh is posted to the main thread.
                            if (mType != Cons.Type.REMOTE && BtManagers.isEnable() && btList.size() > 0) {
                                App.getDeviceService().checkDeviceAsync(btList, new ICheckDeviceListener.Stub() {
                                    @Override
                                    public void onDeviceChecked(Device device, int code, String msg) throws RemoteException {
                                        LogUtils.d(F_TAG, "bluetooth check device:" + device.toString());
                                        if (!isAdded()) {
                                            return;
                                        }
                                        LogUtils.d(F_TAG, "into state:" + device.getName());
                                        for (int i = shownDevices.size() - 1; i >= 0; i--) {
                                            Device deviceModule = shownDevices.get(i);
                                            // Matches on "bt_mac_address" and marks only the first
                                            // match as reachable. Devices the service never
                                            // reports keep whatever state they already had.
                                            if (deviceModule.equalsAttr(device, "bt_mac_address")) {
                                                deviceModule.putAttr("state", "1");
                                                AndroidSchedulers.mainThread()
                                                        .scheduleDirect(() -> mAdapter.notifyDataSetChanged());
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onComplete() throws RemoteException {
                                        LogUtils.d(F_TAG, "bluetooth check finish");
                                    }
                                });
                            }

                            // The null check keeps one listener per fragment even though initData
                            // runs on every resume, so it walks the rows the adapter holds now.
                            if (mType != Cons.Type.REMOTE && hasUsb) {
                                if (mUsbStateListener == null) {
                                    UsbManagers.instance().addUsbDeviceStateChangeListener(mUsbStateListener =
                                            new UsbManagers.OnUsbDeviceStateChangeListener() {
                                        @Override
                                        public void insertUsbDevice(@NonNull UsbDevice device) {
                                            for (Device deviceModule : mAdapter.getData()) {
                                                // USB ids are compared as decimal strings; for
                                                // example, a product id of 257 matches only a stored
                                                // "usb_pid" of "257". Both pid and vid must match,
                                                // and the loop stops at the first such row.
                                                if (deviceModule.equalsAttr("usb_pid", String.valueOf(device.getProductId()))
                                                        && deviceModule.equalsAttr("usb_vid", String.valueOf(device.getVendorId()))) {
                                                    deviceModule.putAttr("state", "1");
                                                    AndroidSchedulers.mainThread()
                                                            .scheduleDirect(() -> mAdapter.notifyDataSetChanged());
                                                    break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void dialOutDevice(@NonNull UsbDevice device) {
                                            for (Device deviceModule : mAdapter.getData()) {
                                                if (deviceModule.equalsAttr("usb_pid", String.valueOf(device.getProductId()))
                                                        && deviceModule.equalsAttr("usb_vid", String.valueOf(device.getVendorId()))) {
                                                    // Mirrors insertUsbDevice, but sets "0" when the
                                                    // matching device is unplugged.
                                                    deviceModule.putAttr("state", "0");
                                                    AndroidSchedulers.mainThread()
                                                            .scheduleDirect(() -> mAdapter.notifyDataSetChanged());
                                                    break;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            // The list is handed to the adapter on the main thread. The ping and
                            // Bluetooth callbacks change these same Device objects, so their later
                            // notifyDataSetChanged calls show the new states.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (shownDevices.size() > 0) {
                                    refreshUI(1);
                                    mAdapter.setData(shownDevices);
                                } else {
                                    refreshUI(2);
                                }
                            });
                        } else {
                            // An empty or null list goes straight to the empty view, and no checks
                            // are started.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> refreshUI(2));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The service is not available yet, so the same Runnable is rescheduled after
                    // 50 ms. This repeats until getDeviceService returns a value, and the loading
                    // view stays up meanwhile.
                    Schedulers.newThread().scheduleDirect(this, 50, TimeUnit.MILLISECONDS);
                }
            }
        });

    }

    /**
     * 跳转到搜索界面进行搜索
     */
    private void onAutoSearch(View view) {
        // Remote devices are found through the NSD discovery screen and every other type through
        // DeviceFoundFragment. Both replace fl_content under F_TAG with the same final flag.
        if(mType == Cons.Type.REMOTE) {
            FragmentUtils.replace(getFragmentManager(), DeviceNsdFoundFragment.newInstance(mType), R.id.fl_content, F_TAG, true);
        }else {
            FragmentUtils.replace(getFragmentManager(), DeviceFoundFragment.newInstance(mType), R.id.fl_content, F_TAG, true);
        }
    }

    private void onManualAddDialog(View view) {
        // The type dialog returns a connection type. Only NET and SERIAL open a setting dialog;
        // any other value does nothing.
        DialogUtils.getManualAddTypeDialog(getContext(), type -> {
            LogUtils.d("type:" + type);
            if (type == Cons.ConT.NET) {
                Device newDev = new Device("net_device", Cons.ConT.NET, mType);
                // A new network device starts with "9100" in "net_port" before the dialog shows it
                // for editing.
                newDev.putAttr("net_port", "9100");
                DialogUtils.getManualNetSetDialog(getContext(), newDev, new DialogUtils.OnSetClickListener() {
                    @Override
                    public void onTest(Device device) {
                        // Service calls are made off the main thread; test only sends the test
                        // data from SunmiUtils.getTestData and does not refresh the list.
                        Schedulers.newThread().scheduleDirect(() -> {
                            LogUtils.d(device.toString());
                            try {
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
                                // After addDevice returns, the list is reloaded on the main thread
                                // so the new device appears. A RemoteException skips the reload.
                                App.getDeviceService().addDevice(device);
                                AndroidSchedulers.mainThread().scheduleDirect(() -> initData());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }).show();
            } else if (type == Cons.ConT.SERIAL) {
                // Same test and save flow as the network case, starting from a serial device with
                // no preset attributes.
                DialogUtils.getManualSerialSetDialog(getContext(),
                        new Device("serial_device", Cons.ConT.SERIAL, mType), new DialogUtils.OnSetClickListener() {
                    @Override
                    public void onTest(Device device) {
                        Schedulers.newThread().scheduleDirect(() -> {
                            LogUtils.d(device.toString());
                            try {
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
                                AndroidSchedulers.mainThread().scheduleDirect(() -> initData());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }).show();
            }
        }).show();
    }

    @Override
    public void onOneSettingClick(int position, Device device) {
        // One listener serves every connection type. Unlike the manual add flow, saving calls
        // updateDevice on the existing device and then reloads the list.
        DialogUtils.OnSetClickListener nsl = new DialogUtils.OnSetClickListener() {
            @Override
            public void onTest(Device device) {
                Schedulers.newThread().scheduleDirect(() -> {
                    try {
                        App.getDeviceService().testDevice(device, SunmiUtils.getTestData(device));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onSaveConfig(Device device) {
                Schedulers.newThread().scheduleDirect(() -> {
                    try {
                        App.getDeviceService().updateDevice(device);
                        AndroidSchedulers.mainThread().scheduleDirect(() -> initData());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                });
            }
        };
        // NET and SERIAL open their edit dialogs; REMOTE, USB and BLUETOOTH share one dialog
        // titled with the setting string. Any other connection type opens nothing.
        switch (device.connectType) {
            case Cons.ConT.NET:
                DialogUtils.getManualNetSetDialog(getContext(), device, nsl).show();
                break;
            case Cons.ConT.SERIAL:
                DialogUtils.getManualSerialSetDialog(getContext(), device, nsl).show();
                break;
            case Cons.ConT.REMOTE:
            case Cons.ConT.USB:
            case Cons.ConT.BLUETOOTH:
                DialogUtils.getAddToMyDevice(getContext(), device,
                        getString(R.string.setting), nsl).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTwoTestClick(int position, Device device) {
        // enterBuffer, sendData and commitBuffer are called in that order on one new thread.
        // commitBuffer returns a code right away, while onReceiveState reports the print result
        // later.
        Schedulers.newThread().scheduleDirect(() -> {
            try {
                App.getDeviceService().enterBuffer(device, true);
                App.getDeviceService().sendData(device, SunmiUtils.getTestData(device));
                int code = App.getDeviceService().commitBuffer(device, new ICallBack.Stub() {
                    @Override
                    public void onReceiveData(Device device, byte[] data) throws RemoteException {
                        LogUtils.d(device.toString());
                        LogUtils.d("receiver : 0x" + BytesUtil.ByteArrToHex(data));
                    }

                    @Override
                    public void onReceiveState(Device device, int pstate, String msg) throws RemoteException {
                        LogUtils.e(device.toString());
                        LogUtils.e("code: " + pstate + ", " + msg);
                        // After the result arrives, the device's state is checked again and the
                        // toast shows the outcome: pstate 0 means success, and for example pstate
                        // 3 shows the failure text followed by "(3)".
                        if (isAdded()) {
                            try {
                                List<Device> devices = new ArrayList<>();
                                devices.add(device);
                                App.getDeviceService().checkDeviceAsync(devices, new ICheckDeviceListener.Stub() {

                                    @Override
                                    public void onDeviceChecked(Device device, int code, String msg) throws RemoteException {
                                        if (isAdded()) {
                                            List<Device> deviceModuleList = mAdapter.getData();
                                            for (int i = 0; i < deviceModuleList.size(); i++) {
                                                Device deviceModule = deviceModuleList.get(i);
                                                // Matches rows with equals rather than by attribute,
                                                // and has no break, so every equal row takes the
                                                // checked state.
                                                if (device.equals(deviceModule)) {
                                                    deviceModule.putAttr("state", device.getAttr("state"));
                                                    AndroidSchedulers.mainThread()
                                                            .scheduleDirect(() -> mAdapter.notifyDataSetChanged());
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onComplete() throws RemoteException {
                                        LogUtils.d(F_TAG, "check device state finish");
                                    }
                                });
                            } catch (RemoteException e) {
                            }
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (pstate != 0) {
                                    ToastUtils.showShort(getString(R.string.printer_test_failed) + "(" + pstate + ")");
                                } else {
                                    ToastUtils.showShort(getString(R.string.printer_test_success));
                                }
                            });
                        }
                    }
                });
                // A non-zero return code from commitBuffer gets its own failure toast. It is shown
                // only while the fragment is still attached.
                if (code != 0 && isAdded()) {
                    AndroidSchedulers.mainThread().scheduleDirect(() ->
                            ToastUtils.showShort(getString(R.string.printer_test_failed) + "(" + code + ")"));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onDeviceRest(int position, Device device) {

    }

    @Override
    public void onThreeDeleteClick(int position, Device device) {
        Schedulers.newThread().scheduleDirect(() -> {
            LogUtils.d("remove :" + position + "dev:" + device.toString());
            try {
                // The device is marked "added" = "0" before deleteDevice is called. The list is
                // then reloaded on the main thread, unless an exception is thrown first.
                device.putAttr("added", "0");
                App.getDeviceService().deleteDevice(device);
                AndroidSchedulers.mainThread().scheduleDirect(() -> initData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onLabelFeedPager(int position, Device deviceModule) {
        Schedulers.newThread().scheduleDirect(() -> {
            try {
                // Sends the page flag that SunmiUtils.getPageFlag builds for the device. It runs
                // on a new thread and does not refresh the list.
                App.getDeviceService().sendDataForOutEvent(deviceModule, SunmiUtils.getPageFlag(deviceModule));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 在进入页面 在自动搜索 和 搜索正常的不同界面进行切换
     */
    final void refreshUI(int index) {
        // All five areas are hidden first, then one index shows its part: 0 loading, 1 the list, 2
        // the empty hint, 3 the error view with a found count of zero. The top hint shows in all
        // four cases, and any other index leaves everything hidden. An exception is printed and
        // leaves the views as they were at that point.
        try {
            mBinding.rvDevice.setVisibility(View.GONE);
            mBinding.inEmpty.getRoot().setVisibility(View.GONE);
            mBinding.inError.getRoot().setVisibility(View.GONE);
            mBinding.inLoading.getRoot().setVisibility(View.GONE);
            mBinding.inTopHint.getRoot().setVisibility(View.GONE);
            switch (index) {
                case 0:
                    mBinding.inTopHint.getRoot().setVisibility(View.VISIBLE);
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
