/*
 * A settings screen with three tabs, each showing a DeviceFragment for one device type: print,
 * label print or remote. currId holds the id of the highlighted tab view; it starts at tv_print,
 * matching the fragment added in onCreate.
 */
package com.sunmi.devicemanager.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.databinding.ActivitySettingBinding;
import com.sunmi.devicemanager.ui.fragment.DeviceFragment;
import com.sunmi.devicemanager.utils.FragmentUtils;

public class SettingActivity extends BaseActivity {
    private ActivitySettingBinding mBinding;

    private int currId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        currId = R.id.tv_print;
        // The first fragment is added under the tag device_list; later tab switches replace
        // whatever sits in fl_content.
        FragmentUtils.add(getSupportFragmentManager(), DeviceFragment.newInstance(Cons.Type.PRINT)
                , R.id.fl_content, "device_list", false, false);

    }


    public void onClickPrint(View v) {
        // Clicking the tab already shown does nothing, so the fragment is not rebuilt. Otherwise
        // the previous tab, found by currId, loses its highlight before currId moves to the
        // clicked view.
        if (currId != v.getId()) {
            mBinding.getRoot().findViewById(currId).setBackgroundResource(R.color.transpant);
            currId = v.getId();
            mBinding.tvPrint.setBackgroundResource(R.color.color_1A333C4F);
            FragmentUtils.replace(
                    getSupportFragmentManager(), DeviceFragment.newInstance(Cons.Type.PRINT)
                    , R.id.fl_content);
        }
    }

    public void onClickLabelPrint(View v) {
        // The same switch as onClickPrint, for the label print type and tvLabelPrint.
        if (currId != v.getId()) {
            mBinding.getRoot().findViewById(currId).setBackgroundResource(R.color.transpant);
            currId = v.getId();
            mBinding.tvLabelPrint.setBackgroundResource(R.color.color_1A333C4F);
            FragmentUtils.replace(getSupportFragmentManager(), DeviceFragment.newInstance(Cons.Type.LABEL_PRINT)
                    , R.id.fl_content);
        }
    }

    public void onClickRemoteDevice(View v) {
        // The same switch again, for remote devices and tvRemoteDevice.
        if (currId != v.getId()) {
            mBinding.getRoot().findViewById(currId).setBackgroundResource(R.color.transpant);
            currId = v.getId();
            mBinding.tvRemoteDevice.setBackgroundResource(R.color.color_1A333C4F);
            FragmentUtils.replace(getSupportFragmentManager(), DeviceFragment.newInstance(Cons.Type.REMOTE)
                    , R.id.fl_content);
        }
    }
}
