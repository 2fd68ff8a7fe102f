/*
 * Registers one DNS-SD service whose name, type and port default to NsdCts constants and can be
 * overridden per call. Registering again first unregisters the current service. Every registration
 * creates a fresh RegistrationListener, and unregisterService must hand that same instance back to
 * NsdManager. The listener callbacks update mState, and isNsdRegister treats either the registered
 * state or a held listener as registered.
 */
package com.sunmi.nsdlib;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.SystemClock;

import com.sunmi.nsdlib.cons.NsdCts;
import com.sunmi.nsdlib.exception.NsdException;
import com.sunmi.nsdlib.utils.LogUtil;
import com.sunmi.nsdlib.utils.NsdUtils;

/**
 * Des: 注册服务
 */

public class NsdRegister {

    private static final String TAG = "nsd-register";

    private String mServiceName = NsdCts.SERVICE_NAME;
    private String mServiceType = NsdCts.SERVICE_TYPE;
    private int mPort = NsdCts.PORT;

    private Context mContext;

    private int mState; //服务注册状态
    private RegistrationListener mRegistrationListener;

    /**
     * Throws NsdException on a null context and keeps only the application context.
     */
    public NsdRegister(Context context) {
        if(context == null){
            throw new NsdException("NsdRegister context is Null!");
        }
        mContext = context.getApplicationContext();
    }

    /**
     * 设置服务名称和服务类型
     *
     * @param serviceName
     *            服务名称
     * @param serviceType
     *            服务类型
     */
    public void setNsdService(String serviceName, String serviceType) {
        // Blank arguments leave the previous name or type in place; the service is then
        // re-registered immediately.
        if (!NsdUtils.checkNull(serviceName)) {
            mServiceName = serviceName;
        }
        if (!NsdUtils.checkNull(serviceType)) {
            mServiceType = serviceType;
        }
        registerService();
    }

    //注册服务
    public void registerService() {
        registerService(mServiceName, mServiceType, mPort);
    }

    /**
     * 注册服务
     *
     * @param serviceName
     *            服务名称
     * @param serviceType
     *            服务类型
     * @param port
     *            端口
     */
    public void registerService(String serviceName, String serviceType, int port) {
        // An existing registration is removed first, with a 50 ms gap before the new one.
        if (isNsdRegister()) {
            unregisterService(); // 注销广播
            SystemClock.sleep(50);
        }

        if (!NsdUtils.checkNull(serviceName)) {
            mServiceName = serviceName;
        }
        if (!NsdUtils.checkNull(serviceType)) {
            mServiceType = serviceType;
        }
        // Passing -1 keeps the current port.
        if (port != -1) {
            mPort = port;
        }

        // 初始化NsdServiceInfo
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(mServiceName);
        serviceInfo.setServiceType(mServiceType);
        serviceInfo.setPort(mPort);
        LogUtil.d(TAG, "serviceInfo:" + serviceInfo.toString());
        try {
            // Set before the callback arrives, so isNsdRegister is already true while registration
            // is pending; onRegistrationFailed changes it later.
            mState = NsdCts.NSD_REG_DIS;
            // A new listener per registration, because NsdManager rejects a listener that is
            // already registered.
            mRegistrationListener = new RegistrationListener();
            NsdUtils.getNsdManager(mContext).registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //注销服务
    public void unregisterService() {
        if (isNsdRegister()) {
            try {
                NsdUtils.getNsdManager(mContext).unregisterService(mRegistrationListener);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The reference is dropped whether or not unregistering succeeded. mState keeps its
            // registered value until onServiceUnregistered arrives, so isNsdRegister can stay true
            // until then.
            mRegistrationListener = null;
        }
    }

    //获取注册状态
    public int getState(){
        return mState;
    }

    //注册服务广播监听
    class RegistrationListener implements NsdManager.RegistrationListener {
        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            LogUtil.d(TAG, "register serviceInfo:" + serviceInfo.toString());
            mState = NsdCts.NSD_REG_DIS;
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            LogUtil.e(TAG, "register failed, error(" + errorCode + ") serviceInfo:"
                    + serviceInfo.toString());
            mState = NsdCts.NSD_REG_DIS_FAILED;
            // Clearing the listener together with the failure state makes isNsdRegister report
            // false.
            mRegistrationListener = null;
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            LogUtil.d(TAG, "unregister serviceInfo:" + serviceInfo.toString());
            mState = NsdCts.NSD_UN_REG_DIS;
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            LogUtil.e(TAG, "unregister failed, error(" + errorCode + ") serviceInfo:"
                    + serviceInfo.toString());
            mState = NsdCts.NSD_UN_REG_DIS_FAILED;
        }
    }

    //是否已注册服务
    public boolean isNsdRegister() {
        return (mState == NsdCts.NSD_REG_DIS || mRegistrationListener != null);
    }

}
