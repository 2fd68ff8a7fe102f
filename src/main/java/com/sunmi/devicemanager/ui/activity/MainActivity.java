/*
 * A screen whose buttons start and stop the device manager service and open the network discovery
 * screen, plus a handler that opens settings by action. The service is addressed by package and
 * action, and an equal intent is built again to stop it.
 */
package com.sunmi.devicemanager.ui.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.databinding.ActivityMainBinding;
import com.sunmi.devicemanager.utils.manager.BtManagers;
import com.sunmi.nsdlib.NsdRegister;

public class MainActivity extends AppCompatActivity {
    private final static String TAG = "darren-main-activity";
    private ActivityMainBinding mBinding;
    private BtManagers.BluetoothSearchListener mListener;
    private NsdRegister mNsdRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        mBinding.btnStartService.setOnClickListener((v) -> startServer(v));
        mBinding.btnStopService.setOnClickListener((v) -> stopServer(v));
        mBinding.btnNsdDiscovery.setOnClickListener((v) -> startNsdActivity(v));
        // Built with the application context, so it keeps no reference to this activity.
        mNsdRegister = new NsdRegister(getApplicationContext());

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开启
     */
    private void startServer(View view) {
        getApplicationContext().startService(serviceIntent());

    }

    /**
     * Setting the package makes the intent specific enough for startService, which rejects purely
     * implicit service intents on Android 5.0 and later; stopService finds the running service
     * through an equal intent.
     */
    private static Intent serviceIntent() {
        Intent t = new Intent();
        t.setPackage("com.sunmi.devicemanager");
        t.setAction("com.sunmi.devicemanager.IDeviceManagerInterface");
        return t;
    }

    private void startNsdActivity(View view) {
        startActivity(new Intent(this, NsdActivity.class));

    }

    private void stopServer(View view) {
        getApplicationContext().stopService(serviceIntent());
    }

    public void onCrash(View view) {

    }

    /**
     * Only an action is set, so the system resolves the target through intent filters; if none
     * matches, startActivity throws ActivityNotFoundException.
     */
    public void onIntoSetting(View view) {
        Intent t = new Intent();
        t.setAction("com.sunmi.devicemanager.SettingActivity");
        startActivity(t);
    }
}
