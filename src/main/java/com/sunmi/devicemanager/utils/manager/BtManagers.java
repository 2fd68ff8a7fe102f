/*
 * Wraps the device's Bluetooth adapter behind a single instance: static helpers report adapter
 * state and bonded devices, while instance methods start and cancel discovery and change bonds.
 * After initialization registers one broadcast receiver on the application context, found-device
 * broadcasts become Device/BluetoothDevice pairs handed to the search listeners added by
 * startDiscovery, finish broadcasts close those searches, and bond changes go to the bond-state
 * listeners. A typed search chains a filter behind the caller's listener so only devices of the
 * wanted major class and of Classic or dual type reach it. Results come back as int codes where 0
 * means success or yes and negative values name the failure.
 */
package com.sunmi.devicemanager.utils.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.widget.util.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BtManagers {

    public static final String Innerprinter_Address = "00:11:22:33:44:55";
    /**
     * The standard Serial Port Profile UUID, stored as bt_uuid on every device built by a typed
     * search or by the bonded-device map.
     */
    public static final String PRINTER_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    private static final String TAG = "btmanager-bluetooth-ms";

    /**
     * Cached default adapter shared by all static helpers; it stays null where the device has no
     * Bluetooth, which is why every helper checks it.
     */
    private static BluetoothAdapter sAdapter = null;

    /**
     * Application context stored by initialization; receiver registration and destroy both use it,
     * so initialization must run first.
     */
    private Context mContext;

    /**
     * CopyOnWriteArrayList lets the receiver loop over listeners while they are added or removed,
     * since each loop walks a snapshot.
     */
    private List<BluetoothSearchListener> mSearchListener = new CopyOnWriteArrayList<>();
    private List<BluetoothBondStateListener> mBondStateListener = new CopyOnWriteArrayList<>();
    // Listeners whose search cancelled a running scan: that scan's finish broadcast is not theirs.
    private List<BluetoothSearchListener> mSkipFinish = new CopyOnWriteArrayList<>();

    /**
     * Runs for each broadcast matched by the filter: the first switch maps the action to a local
     * code and the second acts on it. Any exception, including one thrown by a listener, is caught
     * at the end, so it also stops delivery to the remaining listeners of that broadcast.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int type = -1;
                String action = intent.getAction();
                // Adapter-state and discovery-finished broadcasts carry no device, so this is null
                // there; only codes 0, 1, 3 and 4 read it.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:  //发现了设备
                        type = 4;
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:    // 搜索结束
                        type = 5;
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED: //蓝牙状态改变
                        type = 2;
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:  //蓝牙连接
                        type = 0;
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:   //蓝牙断开
                        type = 1;
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED: //绑定/取消绑定之间的状态发生了改变
                        type = 3;
                        break;
                    default:
                        // Actions with no case, such as the two literal STATE_OFF and STATE_ON
                        // strings added to the filter, end here and do nothing.
                        type = -1;
                        break;
                }

                switch (type) {
                    case 0:
                        LogUtils.d(TAG, "蓝牙设备:" + device.getName() + "<" + device.getAddress() + ">已链接");
                        break;
                    case 1:
                        LogUtils.d(TAG, "蓝牙设备:" + device.getName() + "<" + device.getAddress() + ">已断开");
                        break;
                    case 2:
                        // A missing extra reads as 0, which matches no case; STATE_TURNING_OFF is
                        // not logged either.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                //蓝牙已关闭
                                LogUtils.d(TAG, "蓝牙已关闭");
                                break;
                            case BluetoothAdapter.STATE_ON:
                                //蓝牙已开启
                                LogUtils.d(TAG, "蓝牙已开启");
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                //蓝牙正在开启
                                LogUtils.d(TAG, " 蓝牙正在开启");
                                break;
                        }
                        break;
                    case 3:
                    {
                        // state is the variable declared under code 2, since a switch body shares
                        // one scope; every branch below assigns it, so listeners always receive
                        // BOND_NONE, BOND_BONDING or BOND_BONDED.
                        int inState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                        switch (inState) {
                            case BluetoothDevice.BOND_NONE:
                                state = BluetoothDevice.BOND_NONE;
                                LogUtils.d(TAG, "BOND_NONE " + device.getName() + "<" + device.getAddress() + "> 删除配对");
                                break;
                            case BluetoothDevice.BOND_BONDING:
                                state = BluetoothDevice.BOND_BONDING;
                                LogUtils.d(TAG, "BOND_BONDING " + device.getName() + "<" + device.getAddress() + "> 正在配对");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                state = BluetoothDevice.BOND_BONDED;
                                LogUtils.d(TAG, "BOND_BONDED " + device.getName() + "<" + device.getAddress() + "> 已配对");
                                break;
                            // A raw value of 0 is passed on to listeners as BOND_BONDED.
                            case 0:
                                state = BluetoothDevice.BOND_BONDED;
                                LogUtils.d(TAG, "BOND_SUCCESS " + device.getName() + "<" + device.getAddress() + "> 配对成功");
                                break;
                            // Any other raw value is passed on as BOND_NONE.
                            default:
                                state = BluetoothDevice.BOND_NONE;
                                LogUtils.d(TAG, "BOND_OTHER " + device.getName() + "<" + device.getAddress() + "> state:" + state);
                                break;
                        }
                        if(mBondStateListener.size() > 0) {
                            for (BluetoothBondStateListener listener : mBondStateListener) {
                                listener.onBondStateChange(device, state);
                            }
                        }
                        break;
                    }
                    case 4:
                        LogUtils.d(TAG, "find device:" + device.getName() + ">>" + device.getAddress());
                        LogUtils.d(TAG, "find device class:" + device.getBluetoothClass().getDeviceClass() + ">>" + device.getBluetoothClass().getMajorDeviceClass());
                        if(mSearchListener != null) {
                            // One Device is built per found broadcast, tagged TYPE_ALL, and the
                            // same object goes to every search listener, so type and attributes
                            // set by one listener's filter are visible to the listeners after it.
                            // bonded_state is "1" only when the device is already bonded.
                            Device iDevice = new Device(device.getName(), Cons.ConT.BLUETOOTH, Cons.Type.TYPE_ALL);
                            iDevice.putAttr("bt_mac_address", device.getAddress());
                            iDevice.putAttr("bonded_state", device.getBondState() == BluetoothDevice.BOND_BONDED ? "1" : "0");
                            // handleBluetooth walks each listener's chain, so a listener from a
                            // typed search only sees devices its filter lets through.
                            for (BluetoothSearchListener listener : mSearchListener) {
                                listener.handleBluetooth(new Pair<Device, BluetoothDevice>(iDevice, device));
                            }
                        }
                        break;
                    case 5:
                        LogUtils.d(TAG, "onReceive: search finish.");
                        if(mSearchListener != null) {
                            for (BluetoothSearchListener listener : mSearchListener) {
                                // A skipped listener stays registered, so the next finish
                                // broadcast, the one for its own scan, finishes and removes it.
                                if (mSkipFinish.contains(listener)) continue;
                                listener.handleFinish();
                                // Removing inside the loop is allowed because the iterator walks a
                                // snapshot taken before the loop began.
                                mSearchListener.remove(listener);
                            }
                            // Every search listener gets exactly one finish call, for its own
                            // search, and is then dropped; a new search must register again.
                            mSkipFinish.clear();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "try-catch:" + e.getMessage());
            }
        }
    };

    private BtManagers() {

    }

    /**
     * The holder class loads on the first call, so the single instance is created lazily and the
     * JVM makes that creation thread-safe.
     */
    public static BtManagers instance() {
        return Instance.instance;
    }

    public void initialization(Context context) {
        // Keeps the application context rather than the caller's, so the receiver is not tied to
        // an Activity that was passed in.
        mContext = context.getApplicationContext();
        registerBluetoothReceiver();
    }

    public void destroy() {
        // Uses the context stored by initialization, so initialization must have run first.
        mContext.unregisterReceiver(mBluetoothReceiver);
    }

    /**
     * 注册蓝牙广播
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);     //发现了设备
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);   //搜索结束
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);    //蓝牙状态改变
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);     //蓝牙连接
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);  //蓝牙断开
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);    //蓝牙绑定
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");   //蓝牙关闭
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");    //蓝牙开启
        mContext.registerReceiver(mBluetoothReceiver, filter);
    }

    public static BluetoothAdapter getAdapter() {
        if(sAdapter == null) {
            // When getDefaultAdapter returns null nothing is cached, and the lookup repeats on the
            // next call.
            sAdapter = BluetoothAdapter.getDefaultAdapter();
            return sAdapter;
        }
        return sAdapter;
    }

    public static Set<BluetoothDevice> getBondedDevice() {
        // Returns null, not an empty set, when there is no adapter or it is off.
        if(getAdapter() == null || !isEnable()) {
            return null;
        }
        return getAdapter().getBondedDevices();
    }

    /**
     * Keys bonded devices by MAC address, keeping only those that pass the same class and
     * transport test as a typed search; the map is empty, never null, when Bluetooth is missing or
     * off. Example: type PRINT keeps a bonded Classic imaging device and drops a phone or a
     * BLE-only device.
     */
    public static Map<String, Pair<Device, BluetoothDevice>> getBondedDevice(int type) {
        Map<String, Pair<Device, BluetoothDevice>> map = new HashMap<>(4);
        Set<BluetoothDevice> devices = getBondedDevice();
        int majorClass;
        switch (type) {
            case Cons.Type.PRINT:
            case Cons.Type.LABEL_PRINT:
                majorClass = BluetoothClass.Device.Major.IMAGING;
                break;
            default:
                // Non-printer types use major class 0, so only devices reporting that class pass.
                majorClass = 0;
                break;
        }
        if(devices != null) {
            for(BluetoothDevice bluetoothDevice : devices) {
                if(bluetoothDevice.getBluetoothClass().getMajorDeviceClass() != majorClass
                        || !(bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
                        || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                    Log.d(TAG, "getBondedDevice: other blue device: " + bluetoothDevice.toString());
                    continue;
                }
                Device iDevice = new Device(bluetoothDevice.getName(), Cons.ConT.BLUETOOTH, type);
                iDevice.putAttr("bonded_state", "1");
                iDevice.putAttr("bt_mac_address", bluetoothDevice.getAddress());
                iDevice.putAttr("bt_uuid", PRINTER_UUID);
                // Bonded entries get state "0", while devices found by a typed search get "1".
                iDevice.putAttr("state", "0");
                map.put(iDevice.getAttr("bt_mac_address"), new Pair<Device, BluetoothDevice>(iDevice, bluetoothDevice));
            }
        }
        return map;
    }

    public static boolean isEnable() {
        if((getAdapter() == null) || (!getAdapter().isEnabled())) {
            return false;
        }
        return true;
    }

    public static boolean enable() {
        if(getAdapter() == null) return false;
        return getAdapter().enable();
    }

    /**
     * Linear scan comparing addresses with exact, case-sensitive String.equals; returns null when
     * nothing matches or Bluetooth is missing or off.
     */
    public static BluetoothDevice getBondedDevice(String address) {
        final Set<BluetoothDevice> devices = getBondedDevice();
        if(devices != null) {
            for (BluetoothDevice device : devices) {
                if(device.getAddress().equals(address)) {
                    return device;
                }
            }
        }
        return null;
    }

    public int startDiscovery(int type, BluetoothSearchListener listener) {

        if(listener == null) {
            // A null listener returns -302 before the chain is touched; otherwise the result is
            // the code from startDiscovery(listener).
            return -302;
        }

        int majorClass;
        switch (type) {
            case Cons.Type.PRINT:
            case Cons.Type.LABEL_PRINT:
                majorClass = BluetoothClass.Device.Major.IMAGING;
                break;
            default:
                majorClass = 0;
                break;
        }

        // setNext replaces any next link the listener had. The filter's origin is the caller's
        // listener, so handleBluetooth on the caller reaches the filter's foundBluetooth, which
        // passes only matching devices back to the caller; finish calls pass straight back.
        listener.setNext(new BluetoothSearchListener(listener, null) {
            @Override
            public void foundBluetooth(Pair<Device, BluetoothDevice> pair) {
                if (pair == null) return;
                if (pair.second.getBluetoothClass().getMajorDeviceClass() != majorClass
                        || !(pair.second.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
                        || pair.second.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                    Log.d(TAG, "foundBluetooth: other blue device: " + pair.second.toString());
                    return;
                }
                Log.d(TAG, "foundBluetooth: need blue device: " + pair.second.toString());
                // Example: with type PRINT, a found Classic imaging device has TYPE_ALL replaced
                // by PRINT and gets bt_uuid and state "1" before the caller sees it.
                pair.first.type = type;
                pair.first.putAttr("bt_uuid", PRINTER_UUID);
                pair.first.putAttr("state", "1");
                if (getOrigin() != null) {
                    getOrigin().foundBluetooth(pair);
                }
            }

            @Override
            public void finishFound() {
                if (getOrigin() != null) {
                    getOrigin().finishFound();
                }
            }
        });

        return startDiscovery(listener);
    }

    /**
     * 搜索蓝牙设备
     *
     * @return 搜索是否成功 正常情况下为0
     */
    public int startDiscovery(BluetoothSearchListener listener) {
        // These checks run before the listener is added, so -101 or -102 leave nothing registered.
        if(getAdapter() == null) {
            return -101;
        } else if(!isEnable()) {
            return -102;
        }
        // isDiscovery() returns 0 while a scan is running, so a running scan is cancelled before a
        // new one starts. Its finish broadcast comes later and is not this listener's.
        if(isDiscovery() == 0) {
            mSkipFinish.add(listener);
            cancelDiscovery();
        }
        // The listener is added before the scan is requested, so even when the adapter refuses
        // (-1) it stays registered until a finish broadcast arrives.
        mSearchListener.add(listener);
        return getAdapter().startDiscovery() ? 0 : -1;
    }

    /**
     * 关闭蓝牙设备搜索
     * @return 成功为0
     */
    public int cancelDiscovery() {
        if(getAdapter() == null) {
            return -101;
        } else if(!isEnable()) {
            return -102;
        }
        // Calls the adapter only while a scan is running; with no scan it returns 0 without doing
        // anything.
        if(isDiscovery() == 0) {
            int code = getAdapter().cancelDiscovery() ? 0 : -1;
            LogUtils.d(TAG, "cancel discovery:" + code);
            return code;
        }
        return 0;
    }

    /**
     * 蓝牙是否处于搜索模式
     *
     * @return 是否处于搜索
     */
    public int isDiscovery() {
        if(getAdapter() == null) {
            return -101;
        } else if(!isEnable()) {
            return -102;
        }
        return (getAdapter().isDiscovering()) ? 0 : -1;
    }

    public boolean createBond(BluetoothDevice device) {
        // createBond only starts pairing; its progress arrives later as bond-state broadcasts
        // passed to the bond listeners.
        return device.createBond();
    }

    /**
     * cancelBondProcess and removeBond are not in the public SDK, so they are looked up and
     * invoked by reflection; a missing method, an access failure or an exception inside the call
     * leaves the result false.
     */
    public boolean cancelBondProcess(BluetoothDevice device) {
        boolean result = false;
        try {
            Method method = BluetoothDevice.class.getMethod("cancelBondProcess");
            result = (Boolean) method.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean removeBond(BluetoothDevice device) {
        boolean result = false;
        try {
            Method method = BluetoothDevice.class.getMethod("removeBond");
            result = (Boolean) method.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void addBondStateChangeListener(BluetoothBondStateListener listener) {
        mBondStateListener.add(listener);
    }

    public void removeBondStateChangeListener(BluetoothBondStateListener listener) {
        mBondStateListener.remove(listener);
    }

    public interface BluetoothBondStateListener {
        void onBondStateChange(BluetoothDevice device, int newState);
    }

    /**
     * handleBluetooth and handleFinish follow next links to the last listener in the chain and run
     * only its callbacks; origin lets that last link report back to the listener the chain started
     * from. Both are final, so subclasses cannot change the routing.
     */
    public static abstract class BluetoothSearchListener {
        private BluetoothSearchListener origin;
        private BluetoothSearchListener next;

        public BluetoothSearchListener() {
        }

        public BluetoothSearchListener(BluetoothSearchListener origin, BluetoothSearchListener next) {
            this.origin = origin;
            this.next = next;
        }

        public final void handleBluetooth(Pair<Device, BluetoothDevice> pair) {
            if(next == null) {
                foundBluetooth(pair);
            } else {
                next.handleBluetooth(pair);
            }
        }

        public final void handleFinish() {
            if(next == null) {
                finishFound();
            } else {
                next.handleFinish();
            }
        }

        public final void setOrigin(BluetoothSearchListener listener) {
            this.origin = listener;
        }

        public final BluetoothSearchListener getOrigin() {
            return origin;
        }

        public final void setNext(BluetoothSearchListener next) {
            this.next = next;
        }

        public final BluetoothSearchListener getNext() {
            return next;
        }

        public abstract void foundBluetooth(Pair<Device, BluetoothDevice> pair);

        public abstract void finishFound();
    }

    private static class Instance {
        private static BtManagers instance = new BtManagers();
    }

    public static void startBluetoothSetting(Context context) {
        try {
            ToastUtils.showShort(context.getString(R.string.toast_blue_bonded_hint));
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application context
            // open the screen; any failure, such as no activity to handle the intent, is printed
            // and ignored.
            context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startBluetoothEnable(Context context) {
        try {
            ToastUtils.showShort(context.getString(R.string.toast_blue_bonded_hint));
            // Same pattern, opening the system prompt that asks to turn Bluetooth on.
            context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
