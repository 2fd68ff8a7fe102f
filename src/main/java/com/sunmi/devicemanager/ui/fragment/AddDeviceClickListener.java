/*
 * Handles the two actions of the add-to-my-device dialog for one list row. Each action runs a
 * device-service call on its own new background thread, because the service throws RemoteException
 * and so must not block the main thread. Saving also marks the device as added and then, on the
 * main thread, asks the fragment's adapter to redraw the row at the stored position. A
 * RemoteException is only printed, so a failed call leaves the row unchanged.
 */
package com.sunmi.devicemanager.ui.fragment;

import android.os.RemoteException;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.SunmiUtils;
import com.sunmi.devicemanager.widget.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class AddDeviceClickListener implements DialogUtils.OnSetClickListener {
    final DeviceFoundFragment fragment;
    /**
     * Row index captured when the setting button was clicked; the later redraw targets this index
     * even if the list has changed since.
     */
    final int position;

    AddDeviceClickListener(DeviceFoundFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onTest(final Device device) {
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(device.toString());
                    // The test payload is built by SunmiUtils from the device itself.
                    App.getDeviceService().testDevice(device, SunmiUtils.getTestData(device));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onSaveConfig(final Device device) {
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(device.toString());
                    App.getDeviceService().addDevice(device);

                    // Reached only if addDevice returned without throwing, so the row shows as
                    // added only after the service accepted the device.
                    device.putAttr("added", "1");
                    // The adapter must be touched on the main thread, so the redraw is posted
                    // there with a 10 ms delay.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            fragment.mAdapter.notifyItemChanged(position);
                        }
                    }, 10, TimeUnit.MILLISECONDS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
