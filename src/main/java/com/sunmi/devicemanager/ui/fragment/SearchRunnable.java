/*
 * Builds one search round for DeviceFoundFragment on a background thread. It waits until the
 * device service exists, reads the already-added devices and the attached USB devices of the
 * fragment's type, and marks matches as added. For label printers only the USB result is
 * published. Otherwise, if Bluetooth is on, it waits for any earlier discovery to end, lists
 * bonded devices, and starts discovery with a BluetoothFoundListener that appends to the same
 * list. The main thread then shows the list, or shows the error layout after 3 seconds if nothing
 * has arrived by then.
 */
package com.sunmi.devicemanager.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.SunmiUtils;
import com.sunmi.devicemanager.utils.manager.BtManagers;
import com.sunmi.devicemanager.utils.manager.UsbManagers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class SearchRunnable implements Runnable {
    final DeviceFoundFragment fragment;

    SearchRunnable(DeviceFoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 判断service是否可用
        if (App.getDeviceService() == null) {
            // With no service yet, this same runnable is retried on a new thread after 50 ms,
            // repeating until the service is available.
            Schedulers.newThread()
                    .scheduleDirect(this, 50, TimeUnit.MILLISECONDS);
            return;
        }

        try {
            SystemClock.sleep(200);
            // 加载已添加设备列表
            List<Device> connected = App.getDeviceService().getDeviceList(Cons.Type.TYPE_ALL);
            // 加载已连接USB设备列表
            Map<String, Pair<Device, UsbDevice>> usbDeviceList = UsbManagers.instance().getUsbDeviceList(fragment.mType);

            final List<Device> devices = new ArrayList<>();
            // 处理USB设备，标记已添加到连接列表的USB设备
            for (Pair<Device, UsbDevice> pair : usbDeviceList.values()) {
                // For label printers the listed device is whatever needLabelDevice returns; a null
                // result drops that USB device entirely.
                Device label = null;
                if (fragment.mType == Cons.Type.LABEL_PRINT) {
                    label = SunmiUtils.needLabelDevice(pair.first);
                    if (label == null) continue;
                }
                // 标记已连接的USB设备
                for (Device data : connected) {
                    // A match needs the USB connect type plus equal usb_pid and usb_vid
                    // attributes. For example, an added USB device with the same pid and vid as an
                    // attached one marks it added. The mark goes on label when there is one,
                    // because label is what gets listed.
                    if (data.connectType != Cons.ConT.USB
                            || !data.equalsAttr(pair.first, "usb_pid")
                            || !data.equalsAttr(pair.first, "usb_vid")) continue;
                    if (label == null) {
                        pair.first.putAttr("added", "1");
                        continue;
                    }
                    label.putAttr("added", "1");
                }
                // 保存全部已找到的USB设备
                pair.first.putAttr("state", "1");
                devices.add(label == null ? pair.first : label);
            }
            // 标签设备只处理USB设备
            if (fragment.mType == Cons.Type.LABEL_PRINT) {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // 界面是否可用
                        if (!fragment.isAdded()) return;
                        // 如果列表有数据，说明已检测到设备
                        if (devices.size() > 0) {
                            // 显示设备列表界面，更新搜索总数
                            fragment.mBinding.inTopHint.tvHTitle.
                                    setText(fragment.getString(R.string.found_x_device, devices.size()));
                            fragment.refreshUI(1);
                            // 显示USB设备信息
                            fragment.mAdapter.setData(devices);
                        } else {
                            // Without discovery, nothing can arrive later, so an empty result
                            // shows the error layout at once instead of after the 3-second wait
                            // used below.
                            fragment.refreshUI(3);
                        }
                    }
                });
                return;
            }
            // 加载蓝牙设备列表
            if (BtManagers.isEnable()) {
                // An earlier discovery is still registered, so it is cancelled. The loop then
                // checks every 100 ms until finishFound clears searching.
                if (fragment.mListener != null) {
                    BtManagers.instance().cancelDiscovery();
                    while (fragment.searching) SystemClock.sleep(100);
                }

                // Set before discovery starts, so the next round's wait loop holds until this
                // round's finishFound runs.
                fragment.searching = true;
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        fragment.mBinding.inTopHint.lvLoading.setVisibility(View.VISIBLE);
                    }
                });

                // 加载已配对蓝牙设备，并标记已添加到连接列表的设备
                fragment.mBlueDevice.putAll(BtManagers.getBondedDevice(fragment.mType));
                // Iterates the whole map, so devices discovered in an earlier round remain listed
                // unless onAutoSearch cleared the map.
                for (Pair<Device, BluetoothDevice> pair : fragment.mBlueDevice.values()) {
                    // 标记已连接的蓝牙设备
                    for (Device data : connected) {
                        if (data.connectType == Cons.ConT.BLUETOOTH
                                && data.equalsAttr(pair.first, "bt_mac_address")) {
                            pair.first.putAttr("added", "1");
                        }
                    }
                    // 保存全部已配对的蓝牙设备
                    devices.add(pair.first);
                }
                // 搜索蓝牙设备
                BtManagers.instance().startDiscovery(fragment.mType,
                        fragment.mListener = new BluetoothFoundListener(this, devices));
            }

            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // 界面是否可用
                    if (!fragment.isAdded()) return;
                    // 如果列表有数据，说明已检测到设备
                    if (devices.size() > 0) {
                        // 显示设备列表界面，更新搜索总数
                        fragment.mBinding.inTopHint.tvHTitle.
                                setText(fragment.getString(R.string.found_x_device, devices.size()));
                        fragment.refreshUI(1);
                        // 显示设备信息
                        fragment.mAdapter.setData(devices);
                    } else {
                        // 3秒后没搜到，弹错误提示
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (devices.size() == 0)
                                    fragment.refreshUI(3);
                            }
                        }, 3, TimeUnit.SECONDS);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed service query shows the error layout on the main thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> fragment.refreshUI(3));
        }
    }
}
