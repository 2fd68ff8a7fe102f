/*
 * Lazily obtains and caches a single NsdManager in a static field, using the application context.
 * Callers get it through getNsdManager, which runs checkNsdManager first. A null context, or an
 * exception from the service lookup, surfaces as NsdException.
 */
package com.sunmi.nsdlib.utils;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.sunmi.nsdlib.exception.NsdException;

/**
 * @des Nsd相关操作类
 */
public class NsdUtils {

    private static final String TAG = "jordan-nsd-utils";
    private static NsdManager mNsdManager;

    /**
     * 获取NsdManager 实体类
     */
    public static NsdManager getNsdManager(Context context) {
        if (context == null) {
            throw new NsdException("context is Null!");
        }
        // The application context is used so the cached manager is not tied to a shorter-lived
        // context.
        checkNsdManager(context.getApplicationContext());
        // The boolean from the check is ignored, so this can still return null if the system
        // returned no service.
        return mNsdManager;
    }

    /**
     * 检查是否初始化 NsdManager
     *
     * @param context 上下文对象
     */
    public static boolean checkNsdManager(Context context) {
        boolean result = mNsdManager != null;
        if (!result) {
            try {
                // A null result leaves the cache empty, so the next call tries again.
                result = (mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE)) != null;
                Log.d(TAG, "get NsdManager result:" + result);
            } catch (Exception e) {
                Log.e(TAG, "Get nsd service error: " + e.getMessage());
                throw new NsdException("NsdManager is null!");
            }
        }
        return result;
    }

    /**
     * 字符串判空
     */
    public static boolean checkNull(String word) {
        return word == null || word.isEmpty();
    }

    /**
     * 获取服务信息的字符串描述
     */
    public static String getNsdInfo(NsdServiceInfo serviceInfo) {
        String info = null;
        if (serviceInfo != null) {
            // Null input yields null, not the string "null".
            info = serviceInfo.toString();
        }
        return info;
    }

}
