/*
 * Lists network services found by NSD discovery while the screen is visible, and on a tap resolves
 * the chosen service and offers to register it as a remote device. Discovery callbacks update a
 * map keyed by service name on the UI thread and copy its values into the adapter, so list
 * positions follow the map's insertion order. Resolving yields the host and port, which a
 * confirmation dialog shows. On confirm, they are stored as attributes of a new Device that is
 * handed to the device service.
 */
package com.sunmi.devicemanager.ui.activity;

import android.databinding.DataBindingUtil;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.databinding.ActivityNsdBinding;
import com.sunmi.devicemanager.databinding.ItemDeviceTestBinding;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.nsdlib.NsdDiscovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发现网络设备并连接设备
 */
public class NsdActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = "darren-nsd-acitivity";
    private ActivityNsdBinding mBinding;
    private NsdDiscovery mNsdDiscovery;

    MAdapter mAdapter;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_nsd);
        mInflater = LayoutInflater.from(this);
        // mListener is already set at this point, because field initializers run when the activity
        // is constructed, before onCreate.
        mNsdDiscovery = new NsdDiscovery(getApplicationContext(), mListener);

        mBinding.lvList.setAdapter(mAdapter = new MAdapter());
        mBinding.lvList.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Discovery runs only between onResume and onPause, so it stops whenever the screen is
        // hidden.
        mNsdDiscovery.startDiscovery();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mNsdDiscovery.stopDiscovery();
    }


    /**
     * Keyed by service name: a service found twice replaces its entry without moving it, and
     * insertion order is the order shown in the list.
     */
    LinkedHashMap<String, NsdServiceInfo> device = new LinkedHashMap<>();


    private NsdManager.DiscoveryListener mListener = new NsdManager.DiscoveryListener() {
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            Toast.makeText(NsdActivity.this, "搜索开始失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            Toast.makeText(NsdActivity.this, "搜索停止失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            Toast.makeText(NsdActivity.this, "开始搜索", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            Toast.makeText(NsdActivity.this, "停止搜索", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            // The toast shows the name with "==" replaced, so "POS==B7" appears as "POS SN:B7";
            // replaceAll takes a regex, but "==" has no special characters.
            Toast.makeText(NsdActivity.this, "发现设备：" + serviceInfo.getServiceName().replaceAll("==", " SN:"), Toast.LENGTH_SHORT).show();
            runOnUiThread(() -> {
                // The map and the adapter change on the UI thread only. setData copies the values,
                // so the adapter never holds the map's live view.
                device.put(serviceInfo.getServiceName(), serviceInfo);
                mAdapter.setData(device.values());
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            Toast.makeText(NsdActivity.this, "设备离线：" + serviceInfo.getServiceName().replaceAll("==", " SN:"), Toast.LENGTH_SHORT).show();
            runOnUiThread(() -> {
                // Removal uses the same name key as onServiceFound; a name not in the map leaves
                // the map unchanged.
                device.remove(serviceInfo.getServiceName());
                mAdapter.setData(device.values());
            });
        }
    };

    /**
     * 解析所选设备，确认后添加设备
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's copied list, which every setData keeps at the same
        // size and order as the map.
        if (device.size() > position) {
            // resolveService looks up the chosen service's host and port. The dialog is built
            // inside runOnUiThread so it is shown on the UI thread, whichever thread delivers the
            // result.
            mNsdDiscovery.resolveService(mAdapter.mData.get(position), new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    Toast.makeText(NsdActivity.this, "获取设备信息失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onServiceResolved(NsdServiceInfo serviceInfo) {
                    LogUtils.d(TAG, serviceInfo.toString());
                    runOnUiThread(() -> {
                        new AlertDialog.Builder(NsdActivity.this)
                                .setTitle(serviceInfo.getServiceName().replaceAll("==", " SN:"))
                                .setMessage("IP:" + serviceInfo.getHost().getHostAddress() + "\nPort:" + serviceInfo.getPort())
                                .setNegativeButton("取消", (d, w) -> {

                                })
                                .setPositiveButton("添加设备", (d, w) -> {
                                    try {
                                        // Inside this lambda, device is this new Device, which
                                        // hides the activity's map field of the same name.
                                        Device device = new Device(serviceInfo.getServiceName(), Cons.ConT.REMOTE, Cons.Type.REMOTE);
                                        // Name and sn need at least 2 parts.
                                        // "Printer==A1" gives name "Printer" and sn "A1".
                                        String[] parts = serviceInfo.getServiceName().split("==");
                                        // With "A==B==C", the split gives three parts, so name is
                                        // "A", sn is "B" and "C" is dropped; with no "==", both
                                        // are empty strings.
                                        device.name = parts.length > 1 ? parts[0] : "";
                                        device.putAttr("sn", parts.length > 1 ? parts[1] : "");
                                        device.putAttr("net_ip", serviceInfo.getHost().getHostAddress());
                                        // The port is stored as text, like the other attributes.
                                        device.putAttr("net_port", String.valueOf(serviceInfo.getPort()));
                                        LogUtils.d(TAG, device.toString());
                                        App.getDeviceService().addDevice(device);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(NsdActivity.this, "添加设备失败", Toast.LENGTH_SHORT).show();
                                    }
                                }).create().show();
                    });
                }
            });

        }
    }


    /**
     * An adapter over its own list, replaced in full by setData; it never refers to the activity's
     * map.
     */
    class MAdapter extends BaseAdapter {

        List<NsdServiceInfo> mData;

        MAdapter() {
            mData = new ArrayList<>();

        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Clearing and then adding replaces the whole list; notifyDataSetChanged makes the
         * ListView redraw with the new count.
         */
        public void setData(@NonNull Collection<NsdServiceInfo> newData) {
            this.mData.clear();
            this.mData.addAll(newData);
            super.notifyDataSetChanged();
        }

        @Override
        public NsdServiceInfo getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its binding, so the binding is fetched rather than
            // inflated again; a new row is inflated only when convertView is null.
            ItemDeviceTestBinding itemBinding = convertView == null
                    ? DataBindingUtil.inflate(mInflater, R.layout.item_device_test, parent, false)
                    : (ItemDeviceTestBinding) DataBindingUtil.getBinding(convertView);
            itemBinding.textView.setText(getItem(position).getServiceName().replaceAll("==", " SN:"));
            return itemBinding.getRoot();
        }
    }
}
