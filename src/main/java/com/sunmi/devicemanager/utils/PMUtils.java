/*
 * Package-manager and activity-manager helpers for launcher state: listing apps that handle the
 * home intent, finding the foreground package, checking whether this app is the default home, and
 * enabling or disabling one of its components. isAtHome combines the home list with two separate
 * foreground lookups, getTaskTopAppPackName and an external getTopApp helper.
 * getTaskTopAppPackName picks one of three strategies by SDK level. Results are logged through
 * LogUtils under this class's TAG.
 */
package com.sunmi.devicemanager.utils;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PMUtils {
    private static final String TAG ="darren-pm";

    /**
     * 获取默认Launcher的list
     * @param context
     * @return
     */
    public static List<String> getHomeApplicationList(Context context) {
        List<String> homeLauncherList = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        // Matches every activity for ACTION_MAIN with CATEGORY_HOME under MATCH_DEFAULT_ONLY and
        // adds one entry per resolved activity, so a package with two home activities appears
        // twice.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY)) {
            homeLauncherList.add(info.activityInfo.packageName);
            LogUtils.d(TAG,"home app name:"+info.activityInfo.packageName);
        }
        return homeLauncherList;
    }

    /**
     * 判断当前桌面是否处在桌面
     * 1.检查homeList.contain(当前的桌面包名)
     * 2.检查homeList.contain(当前的顶层Activity包名)
     * @param context
     * @return
     */
    public static boolean isAtHome(Context context) {
        //获取所有的Launcher列表
        List<String> homeApplicationList = PMUtils.getHomeApplicationList(context);

        //获取当前的顶层 package
        String packageName = getTaskTopAppPackName(context);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //通过工具代码获取当前的顶层 package
        String topApp = sunmi.pm.PMUtils.getTopApp(am);
        LogUtils.i(TAG,"top app "+topApp);

        // Both foreground answers must be home packages; if either lookup yields a non-home name,
        // the result is false.
        return homeApplicationList.contains(packageName) && homeApplicationList.contains(topApp);
    }

    /**
     * 获取栈顶 Task 的包名
     * @param context
     * @return
     */
    public static String getTaskTopAppPackName(Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Starts empty, so callers get "" when no strategy finds a package.
        String runningApp = "";

        // SDK above LOLLIPOP (API 22 and later) uses usage stats; API 21 uses process state read
        // by reflection; API 20 and earlier use the running task list.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                long now = System.currentTimeMillis();
                //获取60秒之内的应用数据
                List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 60 * 1000, now);
                if (stats != null) {
                    LogUtils.i(TAG, "Running app number in last 60 seconds : " + stats.size());

                    //取得最近运行的一个app，即当前运行的app
                    if (!stats.isEmpty()) {
                        // A linear scan for the largest getLastTimeUsed; the strict comparison
                        // keeps the earliest entry on ties, e.g. times [100, 300, 300] give j = 1.
                        int j = 0;
                        for (int i = 0; i < stats.size(); i++) {
                            if (stats.get(i).getLastTimeUsed() > stats.get(j).getLastTimeUsed()) {
                                j = i;
                            }
                        }
                        runningApp = stats.get(j).getPackageName();
                    }
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            // 获取状态通过反射
            Field processStateField = null;
            try {
                // If the lookup fails, processStateField stays null, getInt below then throws, the
                // catch sets state to null, and no process matches.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                // A candidate must be foreground with importanceReasonCode 0 and a processState
                // equal to 2; the first such process's first package wins, and the loop stops
                // there.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importanceReasonCode == 0) {
                    Integer state;
                    try {
                        state = processStateField.getInt(appProcess);
                    } catch (Exception e) {
                        e.printStackTrace();
                        state = null;
                    }
                    if (state != null && state == 2 && appProcess.pkgList.length > 0) {
                        runningApp = appProcess.pkgList[0];
                        break;
                    }
                }
            }
        } else {
            // Asks for only the top task; the package of its topActivity is the answer.
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                runningApp = runningTasks.get(0).topActivity.getPackageName();
            }
        }
        LogUtils.i(TAG,"top running app is : " + runningApp);
        return runningApp;
    }


    /**
     * 是否是默认桌面
     * @param context
     * @return
     */
    public static boolean isDefaultHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // resolveActivity returns the activity chosen for the home intent with CATEGORY_DEFAULT;
        // its package is compared with this app's own package name.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        return context.getPackageName().equals(currentHomePackage);
    }


    public static void setEnableComponent(Context context,Class<?> clasz,boolean isEnable){
        PackageManager packageManager = context.getPackageManager();
        // The ComponentName takes its package from this context and its class from clasz.
        ComponentName componentName = new ComponentName(context, clasz);
        if(isEnable){
            // DONT_KILL_APP keeps the app process running after the change; the enabled state is
            // stored by the package manager and persists across restarts.
            packageManager.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            LogUtils.d(TAG,clasz.getSimpleName()+"组件已启用");
        }else{
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            LogUtils.d(TAG,clasz.getSimpleName()+"组件已禁用");
        }
    }

}
