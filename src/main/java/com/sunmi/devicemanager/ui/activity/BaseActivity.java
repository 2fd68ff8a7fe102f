package com.sunmi.devicemanager.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 界面基类：设置等界面继承它，使用 support 库的 FragmentManager
 */
public class BaseActivity extends AppCompatActivity {
}
