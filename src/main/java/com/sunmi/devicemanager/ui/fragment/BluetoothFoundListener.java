/*
 * Receives the results of one Bluetooth discovery round started by SearchRunnable and feeds them
 * into DeviceFoundFragment. A device whose address is not yet in the fragment's mBlueDevice map is
 * recorded there. It is then, on the main thread, appended to the round's list and to the adapter,
 * and the found count is updated. An address already in the map only refreshes its map entry and
 * sets state to 1 on the matching list entry. finishFound hides the spinner, clears searching and
 * drops the fragment's listener reference.
 */
package com.sunmi.devicemanager.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.util.Pair;
import android.view.View;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.manager.BtManagers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Receives discovery results for one search round. devices is the list SearchRunnable hands to
 * the adapter's setData, which copies it, so a found device is added to both.
 */
class BluetoothFoundListener extends BtManagers.BluetoothSearchListener {
    final SearchRunnable searchRunnable;
    final List<Device> devices;

    BluetoothFoundListener(SearchRunnable searchRunnable, List<Device> devices) {
        this.searchRunnable = searchRunnable;
        this.devices = devices;
    }

    @Override
    public void foundBluetooth(Pair<Device, BluetoothDevice> pair) {
        LogUtils.d("found bluetooth device:" + pair.first.toString());

        // 判断界面是否可用
        if (!searchRunnable.fragment.isAdded()) return;
        LogUtils.d("into state:" + pair.first.getName());
        // 新发现的设备：记录并加入列表
        if (!searchRunnable.fragment.mBlueDevice.containsKey(pair.second.getAddress())) {
            searchRunnable.fragment.mBlueDevice.put(pair.second.getAddress(), pair);
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // Checked before the add, so only the first device of the round switches from
                    // the loading or error layout to the list layout.
                    if (devices.size() == 0) {
                        // 显示蓝牙信息界面
                        searchRunnable.fragment.refreshUI(1);
                    }
                    devices.add(pair.first);
                    // 更新搜索总数
                    searchRunnable.fragment.mBinding.inTopHint.tvHTitle.
                            setText(searchRunnable.fragment.getString(R.string.found_x_device, devices.size()));
                    searchRunnable.fragment.mAdapter.addData(pair.first);
                }
            });
            return;
        }

        // 更新已记录的设备
        searchRunnable.fragment.mBlueDevice.put(pair.second.getAddress(), pair);
        // 如果列表中包含该设备，则更新其状态
        for (int i = devices.size() - 1; i >= 0; i--) {
            Device data = devices.get(i);
            if (!data.equalsAttr(pair.first, "bt_mac_address")) continue;
            data.putAttr("state", "1");
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    searchRunnable.fragment.mAdapter.notifyDataSetChanged();
                }
            });
            break;
        }

    }

    @Override
    public void finishFound() {
        LogUtils.d("device_found_list", "finish bluetooth search");
        // Clearing searching releases SearchRunnable's wait loop.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {

            @Override
            public void run() {
                if (searchRunnable.fragment.isAdded())
                    searchRunnable.fragment.mBinding.inTopHint.lvLoading.setVisibility(View.GONE);
                searchRunnable.fragment.searching = false;
            }
        });
        // Cleared at once on the callback thread, while searching is cleared later on the main
        // thread; a later SearchRunnable that sees mListener null skips cancelling and waiting.
        searchRunnable.fragment.mListener = null;
    }
}
