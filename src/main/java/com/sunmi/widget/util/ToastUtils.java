/*
 * Shows short toasts from any thread: init() keeps the application context and a main-thread
 * Handler, and showShort() posts the toast to that Handler.
 */
package com.sunmi.widget.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类，init 后可在任意线程调用
 */
public class ToastUtils {

    private static Context sContext;
    private static Handler sHandler;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static void showShort(String msg) {
        // Before init() this silently does nothing.
        if (sContext == null) {
            return;
        }
        sHandler.post(() -> Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show());
    }
}
