/*
 * Wraps NsdManager service discovery around an inner DiscoveryListener. That listener records
 * progress in mState before forwarding each callback to the caller's listener: 1 for searching, 0
 * for stopped, -1 when start failed and -2 when stop failed. Found and lost services whose name
 * equals mServiceName are not forwarded. startDiscovery first stops any search that is not in
 * state 0. The one wrapper instance is used for both starting and stopping.
 */
package com.sunmi.nsdlib;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.SystemClock;

import com.sunmi.nsdlib.cons.NsdCts;
import com.sunmi.nsdlib.utils.LogUtil;
import com.sunmi.nsdlib.utils.NsdUtils;

/**
 * Des: 搜索服务
 */

public class NsdDiscovery {

    private static final String TAG = "nsd-discovery";

    /**
     * Services announced under this name are filtered out of found and lost callbacks.
     */
    private String mServiceName = NsdCts.SERVICE_NAME;

    private Context mContext;

    private int mState; //服务搜索状态
    private DiscoveryListener mListener;


    public NsdDiscovery(Context context, NsdManager.DiscoveryListener listener) {
        mContext = context;
        // NsdManager matches stopServiceDiscovery to the listener instance passed to
        // discoverServices, so this single wrapper must serve both calls.
        mListener = new DiscoveryListener(listener);
    }

    public NsdDiscovery(Context context, String serviceName, NsdManager.DiscoveryListener listener) {
        mContext = context;
        mServiceName = serviceName;
        mListener = new DiscoveryListener(listener);
    }

    //开始搜索服务
    public void startDiscovery() {
        startDiscovery(NsdCts.SERVICE_TYPE);
    }

    /**
     * 开始搜索服务
     *
     * @param serviceType 服务类型
     */
    public void startDiscovery(String serviceType) {
        // When NsdUtils.checkNull rejects the type, the search uses an empty type string.
        if (NsdUtils.checkNull(serviceType)) {
            serviceType = "";
        }

        // Any nonzero state, including the failure values -1 and -2, triggers a stop and a 50 ms
        // pause. NsdManager refuses a listener that is still in use.
        if(mState != 0){
            stopDiscovery();
            SystemClock.sleep(50);
        }

        try {
            NsdUtils.getNsdManager(mContext).discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, mListener);
            // Set right away; onDiscoveryStarted sets the same value again when the system
            // confirms.
            mState = 1;
        }catch (Exception e){
            e.printStackTrace();
            // A synchronous failure goes through the wrapper, so mState becomes -1 and the caller
            // hears of it the same way as an asynchronous failure.
            mListener.onStartDiscoveryFailed(serviceType, NsdManager.FAILURE_INTERNAL_ERROR);
        }
    }

    /**
     * 通过NsdServiceInfo解析对应的服务IP和端口
     *
     * @param serviceInfo 服务信息
     * @param listener 解析监听器
     */
    public void resolveService(NsdServiceInfo serviceInfo, NsdManager.ResolveListener listener) {
        try {
            // If this call throws, the exception is only printed and the given listener is never
            // called.
            NsdUtils.getNsdManager(mContext).resolveService(serviceInfo, listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //停止搜索服务
    public void stopDiscovery() {
        try {
            NsdUtils.getNsdManager(mContext).stopServiceDiscovery(mListener);
            // Reset at once rather than waiting for onDiscoveryStopped, so a following
            // startDiscovery does not stop again.
            mState = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取搜索状态
    public int getState(){
        return mState;
    }

    class DiscoveryListener implements NsdManager.DiscoveryListener{
        final NsdManager.DiscoveryListener mListener;

        DiscoveryListener(NsdManager.DiscoveryListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            LogUtil.d(TAG, "搜索开始失败");
            mState = -1;
            mListener.onStartDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            LogUtil.d(TAG, "搜索停止失败");
            mState = -2;
            mListener.onStopDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            LogUtil.d(TAG, "开始搜索");
            mState = 1;
            mListener.onDiscoveryStarted(serviceType);
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            LogUtil.d(TAG, "停止搜索");
            mState = 0;
            mListener.onDiscoveryStopped(serviceType);

        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            LogUtil.d(TAG, "found:" + serviceInfo.toString());
            if (!mServiceName.equals(serviceInfo.getServiceName())) {
                mListener.onServiceFound(serviceInfo);
            }
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            LogUtil.d(TAG, "lost:" + serviceInfo.toString());
            if (!mServiceName.equals(serviceInfo.getServiceName())) {
                mListener.onServiceLost(serviceInfo);
            }
        }
    }
}
