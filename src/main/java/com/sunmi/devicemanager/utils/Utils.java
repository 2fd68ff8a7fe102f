/*
 * Small helpers that share no state. They check whether an app package is installed, validate
 * dotted IPv4 text, test for digit-only strings, run the system ping binary and parse its summary,
 * and read the device serial from the ro.serialno property. getSN tries a helper library first and
 * falls back to reflection on android.os.SystemProperties, which returns an empty string on
 * failure.
 */
package com.sunmi.devicemanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import sunmi.reflex.SystemPropertiesUtils;

public class Utils {


    /**
     * 检测app是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        boolean installed = false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package. The exception is
            // logged and packageInfo stays null, so the result is false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }

    public static boolean isEnableIP4Address(String ip4Address) {
        if (ip4Address != null && ip4Address.contains(".")) {
            // The limit -1 keeps trailing empty strings, so "1.2.3." splits into four parts with
            // an empty last one and is rejected by the empty check.
            String[] array = ip4Address.split("[.]", -1);
            if (array.length != 4) {
                return false;
            }
            for (String a : array) {
                if (a == null || a.isEmpty()) {
                    return false;
                }
                try {
                    int b = Integer.parseInt(a);
                    if (b < 0 || b > 255) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isDigits(String str) {
        // Pattern.matches tests the whole string, and * allows zero digits, so "" returns true; a
        // null str throws NullPointerException.
        return Pattern.matches("^[0-9]*$", str);
    }


    /**
     * Returns {result, ip, packet loss, avg, min, max, mdev}; result stays empty if reading or parsing fails.
     */
    public static String[] ping(String host, int count, int deadline) {
        String result = "";
        String ip = "";
        String packetloss = "";
        String min = "";
        String avg = "";
        String max = "";
        String mdev = "";
        Process process = null;

        try {
            // Runs ping with -c count and -w deadline against host.
            String com = "/system/bin/ping -c " + count + " -w " + deadline + " " + host;
            String line;
            process = Runtime.getRuntime().exec(com);
            InputStream in = process.getInputStream();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in));
            while ((line = bufferReader.readLine()) != null) {
                LogUtils.d("alex-net-test", line);
                if (line.contains("PING")) {
                    // The resolved address is the text between the first "(" and the first ")" of
                    // the header line.
                    ip = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                }
                if (line.contains("packet loss")) {
                    // The search for ", " starts ten characters before "packet loss" so it lands
                    // on the comma before the percentage. In "4 packets transmitted, 4 received,
                    // 0% packet loss" it extracts "0", and with "100% packet loss" it extracts
                    // "100".
                    packetloss = line.substring(line.indexOf(", ", line.indexOf("packet loss") - 10) + 2, line.indexOf("%"));
                }
                // From "rtt min/avg/max/mdev = 1.234/2.345/3.456/0.789 ms", only the integer part
                // before each decimal point is kept: min "1", avg "2", max "3", mdev "0".
                if (line.contains("min") && line.contains("avg") && line.contains("max")) {
                    int minStart = line.indexOf("=");
                    int minEnd = line.indexOf(".", minStart);
                    min = line.substring(minStart + 2, minEnd);
                    int avgStart = line.indexOf("/", minEnd);
                    int avgEnd = line.indexOf(".", avgStart);
                    avg = line.substring(avgStart + 1, avgEnd);
                    int maxStart = line.indexOf("/", avgEnd);
                    int maxEnd = line.indexOf(".", maxStart);
                    max = line.substring(maxStart + 1, maxEnd);
                    int mdevStart = line.indexOf("/", maxEnd);
                    mdev = line.substring(mdevStart + 1, line.indexOf(".", mdevStart));
                }
            }
            // The exit status is taken once the output is read, so ping never blocks on a full pipe.
            int status = process.waitFor();
            // result is "true" only for exit status 0; an exception before this point leaves it
            // empty.
            result = status == 0 ? "true" : "false";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the process and its streams, whether ping succeeded or threw.
            if (process != null) process.destroy();
        }
        return new String[]{result, ip, packetloss, avg, min, max, mdev};
    }

    public static String getSerialNumber() {
        String serial = "";
        try {
            // Reads ro.serialno through reflection on android.os.SystemProperties.get(String). Any
            // failure, such as a missing class or method, returns an empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            return serial;
        }
        return serial;
    }

    public static String getSN() {
        // Throwable is caught rather than Exception, so errors such as a class missing from the
        // helper library also fall back to the reflective lookup.
        try {
            return SystemPropertiesUtils.get("ro.serialno");
        } catch (Throwable e) {
           return getSerialNumber();
        }

    }



}
