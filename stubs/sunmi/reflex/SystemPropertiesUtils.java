/*
 * Stand-in for the device maker's system-property reader (sunmi.reflex.SystemPropertiesUtils),
 * which can't be had here. It reads android.os.SystemProperties.
 */
package sunmi.reflex;

import android.os.SystemProperties;

public class SystemPropertiesUtils {

    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
