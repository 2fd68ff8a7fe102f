/*
 * Shows devices in a RecyclerView, binding each Device to an item layout whose text, status colour
 * and buttons depend on a mode fixed at construction: a managed-device list or a discovery list.
 * Callers replace or extend the backing list through the mutators, each of which refreshes every
 * row. onBindViewHolder reads the device's attributes to fill the row and routes each button tap
 * to the registered listener with the row position and device. The listener is read when a tap
 * happens, so it can be set before or after data arrives.
 */
package com.sunmi.devicemanager.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.databinding.ItemDeviceBinding;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.SunmiUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Mode values for the type constructor argument; any value other than DEVICE_LIST is bound as
     * a discovery row.
     */
    public static final int DEVICE_LIST = 0;
    public static final int DEVICE_FOUND = 1;

    /**
     * Backing list owned by the adapter; getData hands out this same list, so changes made through
     * it show only after the caller notifies the adapter.
     */
    private final List<Device> mData = new ArrayList<>();
    private Context mContext;
    private final int mType;
    private OnButtonClickLister mLister;

    /**
     * Defaults to DEVICE_LIST mode.
     */
    public DeviceAdapter(Context context) {
        mContext = context;
        mType = DEVICE_LIST;
    }

    public DeviceAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    /**
     * A null or empty list is ignored rather than clearing the rows; use clearData to empty the
     * adapter.
     */
    public void setData(List<Device> data) {
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<Device> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(Device device) {
        if (device != null) {
            mData.add(device);
            notifyDataSetChanged();
        }
    }

    /**
     * Out-of-range positions are ignored. The full refresh rebinds every row, so the positions
     * captured by the click lambdas match the shortened list.
     */
    public void removeAtIndex(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(OnButtonClickLister lister) {
        mLister = lister;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Device device = getDevice(position);
        final ItemDeviceBinding binding = (ItemDeviceBinding) holder.getBinding();
        // Hides the divider under the last row only.
        binding.vHLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        // Past the end of the list getDevice yields null, and the recycled row keeps whatever it
        // showed before.
        if (device != null) {

            binding.acivDeviceType.setImageResource(SunmiUtils.getTypeImageResource(device.type));
            binding.acivDeviceCon.setImageResource(SunmiUtils.getConTypeImageResource(device.connectType));

            String netIp = device.getAttr("net_ip");
            boolean ipNoEmpty = !netIp.isEmpty();
            String sn = device.getAttr("sn");
            boolean snNoEmpty = !sn.isEmpty();
            binding.tvDeviceIp.setText(netIp);
            binding.tvDeviceIp.setVisibility(ipNoEmpty ? View.VISIBLE : View.GONE);
            binding.tvDeviceSn.setText(mContext.getString(R.string.device_sn_x, sn));
            binding.tvDeviceSn.setVisibility(snNoEmpty ? View.VISIBLE : View.GONE);
            // The separator between IP and serial appears only when both are shown; with an IP but
            // an empty "sn" only the IP text is visible.
            binding.vVLineIpSn.setVisibility(ipNoEmpty && snNoEmpty ? View.VISIBLE : View.GONE);

            // "0" maps to offline and "1" to online; any other value, including an empty one,
            // shows the unknown text in the offline colour.
            switch (device.getAttr("state")) {
                case "0":
                    binding.tvDeviceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.device_offline));
                    binding.tvDeviceStatus.setText(R.string.device_offline);
                    break;
                case "1":
                    binding.tvDeviceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.device_online));
                    binding.tvDeviceStatus.setText(R.string.device_online);
                    break;
                default:
                    binding.tvDeviceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.device_offline));
                    binding.tvDeviceStatus.setText(R.string.unknown);
                    break;
            }

            // List mode offers setting, test and delete; reset and feed are hidden unless
            // re-enabled below. Every view is set explicitly because holders are reused across
            // modes and devices.
            if (mType == DEVICE_LIST) {
                String nickName = mContext.getString(R.string.device_nickname_x, device.getNickName());
                binding.tvDeviceNikeName.setText(String.format("%s (%s)", nickName, device.getName()));

                binding.tvDeviceAdd.setText("");
                binding.btnDeviceSetting.setText(R.string.setting);
                binding.btnDeviceTest.setText(R.string.device_test);
                binding.btnDeviceDelete.setText(R.string.device_delete);
                binding.btnDeviceSetting.setVisibility(View.VISIBLE);
                binding.btnDeviceTest.setVisibility(View.VISIBLE);
                binding.btnDeviceDelete.setVisibility(View.VISIBLE);
                binding.btnDeviceRest.setVisibility(View.GONE);
                binding.btnDeviceFeedPage.setVisibility(View.GONE);
                // A device that is remote by both connection and type has no test button.
                if (device.connectType == Cons.ConT.REMOTE && device.type == Cons.Type.REMOTE) {
                    binding.btnDeviceTest.setVisibility(View.GONE);
                }
                // Label printers get the feed button when getAttr, called with 1 as its second
                // argument, returns 1.
                if (device.type == Cons.Type.LABEL_PRINT && device.getAttr("label_print_type", 1) == 1) {
                    binding.btnDeviceFeedPage.setVisibility(View.VISIBLE);
                }
            } else {
                // Discovery mode labels the row with the device name and offers only the setting
                // button, used for adding or bonding.
                binding.tvDeviceNikeName.setText(String.format("%s%s%s", mContext.getString(R.string.x_name, mContext.getString(R.string.device)), "：", device.getName()));
                String added = device.getAttr("added");
                boolean isAdded = "1".equals(added);
                // Bond states are considered only for Bluetooth connections; for other connections
                // both flags stay false.
                boolean noBond = "0".equals(device.getAttr("bonded_state")) && device.connectType == Cons.ConT.BLUETOOTH;
                boolean isBonding = "2".equals(device.getAttr("bonded_state")) && device.connectType == Cons.ConT.BLUETOOTH;
                binding.tvDeviceAdd.setText(isAdded ? mContext.getString(R.string.added) : "");
                // Traced: Bluetooth with bonded_state "2" gives bonding, Bluetooth with "0" gives
                // bonded, and every other case gives add.
                binding.btnDeviceSetting.setText(noBond || isBonding ? isBonding ? R.string.bonding : R.string.bonded : R.string.add);
                // The button is disabled while bonding is in progress, so a tap cannot be sent
                // mid-bond.
                binding.btnDeviceSetting.setEnabled(!isBonding);
                // Already-added devices hide the action button and show the added label instead.
                binding.btnDeviceSetting.setVisibility(isAdded ? View.GONE : View.VISIBLE);
                binding.btnDeviceRest.setVisibility(View.GONE);
                binding.btnDeviceFeedPage.setVisibility(View.GONE);
                binding.btnDeviceTest.setVisibility(View.GONE);
                binding.btnDeviceDelete.setVisibility(View.GONE);

            }
            // Listeners are reassigned on every bind so a recycled holder never reports a previous
            // device; taps with no listener registered are dropped.
            binding.btnDeviceSetting.setOnClickListener(view -> {
                if (mLister != null) {
                    mLister.onOneSettingClick(position, device);
                }
            });

            binding.btnDeviceTest.setOnClickListener(view -> {
                if (mLister != null) {
                    mLister.onTwoTestClick(position, device);
                }
            });
            binding.btnDeviceDelete.setOnClickListener(view -> {
                if (mLister != null) {
                    mLister.onThreeDeleteClick(position, device);
                }
            });

            binding.btnDeviceRest.setOnClickListener(view -> {
                if (mLister != null) {
                    mLister.onDeviceRest(position, device);
                }
            });

            binding.btnDeviceFeedPage.setOnClickListener(view -> {
                if (mLister != null) {
                    mLister.onLabelFeedPager(position, device);
                }
            });
        }
    }

    /**
     * Only the upper bound is checked because RecyclerView passes non-negative positions.
     */
    private Device getDevice(int position) {
        if (position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<Device> getData() {
        return mData;
    }

    /**
     * Callbacks for the row buttons, each receiving the bound position and device.
     */
    public interface OnButtonClickLister {
        void onOneSettingClick(int position, Device device);

        void onTwoTestClick(int position, Device device);

        void onThreeDeleteClick(int position, Device device);

        void onDeviceRest(int position, Device device);

        void onLabelFeedPager(int position, Device device);
    }
}
