/*
 * Stand-in for the device maker's package helper sunmi.pm.PMUtils: getTopApp answers the package
 * of the top running task.
 */
package sunmi.pm;

import android.app.ActivityManager;

import java.util.List;

public class PMUtils {

    public static String getTopApp(ActivityManager am) {
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getPackageName();
    }
}
