/*
 * Follows the bond attempt that showBlueBonded starts for one device, ignoring events whose
 * address differs from the paired entry's address. It records progress in the bonded_state
 * attribute. While bonding, 2 is written on the list's Device; when bonding ends, 0 or 1 is
 * written on the map entry's Device. At that point it unregisters itself and calls initData, so a
 * new search round rebuilds the list.
 */
package com.sunmi.devicemanager.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.util.Pair;

import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.manager.BtManagers;

import io.reactivex.android.schedulers.AndroidSchedulers;

class BondStateHandler implements BtManagers.BluetoothBondStateListener {
    final DeviceFoundFragment fragment;
    final Pair<Device, BluetoothDevice> pair;
    final Device device;

    BondStateHandler(DeviceFoundFragment fragment, Pair<Device, BluetoothDevice> pair, Device device) {
        this.fragment = fragment;
        this.pair = pair;
        this.device = device;
    }

    @Override
    public void onBondStateChange(BluetoothDevice dev, int state) {
        switch (state) {
            // The listener stays registered here; only the list is redrawn, on the main thread.
            case BluetoothDevice.BOND_BONDING: // 配对中
                if (!dev.getAddress().equals(pair.second.getAddress())) return;
                device.putAttr("bonded_state", "2");
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        fragment.mAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case BluetoothDevice.BOND_NONE: // 未配对（配对失败）
                if (!dev.getAddress().equals(pair.second.getAddress())) return;
                // Leaving bonded_state at 0 means the next click on this row tries to bond again
                // instead of opening the add dialog.
                pair.first.putAttr("bonded_state", "0");
                BtManagers.instance().removeBondStateChangeListener(this);
                fragment.initData();
                break;
            case BluetoothDevice.BOND_BONDED: // 配对完成
                if (!dev.getAddress().equals(pair.second.getAddress())) return;
                pair.first.putAttr("bonded_state", "1");
                BtManagers.instance().removeBondStateChangeListener(this);
                fragment.initData();
                break;
        }
    }
}
