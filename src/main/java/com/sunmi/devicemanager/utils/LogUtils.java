/*
 * Static logger that tags each message with the caller's file, line and method, appends it with a
 * timestamp and level to a file on external storage, and optionally forwards it to logcat. Every
 * level method builds the caller prefix through createLog, writes to the file when saving is on,
 * then prints to logcat only if isDebuggable allows that level, so file output ignores the
 * priority filter. All settings live in shared static fields changed by the setters. After each
 * timed write, the default log is rotated to a backup once it grows past LOG_FILE_SIZE_MAX.
 */
package com.sunmi.devicemanager.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class LogUtils {

    /**保存日志到文件的大小，默认是10M*/
    public static final long LOG_FILE_SIZE_MAX = 10 * 1024 * 1024;

    /**
     * Level values match the android.util.Log constants, from VERBOSE 2 to ERROR 6, so they
     * compare directly against LOG_PRIORITY.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG   = 3;
    public static final int INFO	= 4;
    public static final int WARN	= 5;
    public static final int ERROR  	= 6;

    /**
     * Both paths are fixed when the class loads, under the external storage root; the old path
     * receives the rotated copy made by cleanLogIfNeeded.
     */
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+ "/device_manager/log.txt";
    public static final String LOG_FILE_OLD_PATH= Environment.getExternalStorageDirectory()+ "/device_manager/log_old.txt";

    /**
     * 是否需要打印bug，debug不用需要关闭，优先设置
     **/
    private static boolean IS_DEBUG = true;
    /**
     * When true, every level method appends its message to LOG_FILE_PATH before any priority check
     * runs.
     */
    private static boolean IS_SAVE = true;//保存所有的log文件
    /**
     * log标签
     **/
    private static String TAG = "darren-device-service";
    /**
     * 日志打印优先级 >= 此级别会被打印
     **/
    private static int LOG_PRIORITY = WARN;

    /**
     * Only static members are used; the private constructor blocks instances.
     */
    private LogUtils() {
    }

    /**
     * log标签
     **/
    public static void setTAG(String tag) {
        // Used by the one-argument methods, and by the two-argument ones when their tag is null or
        // empty.
        TAG = tag;
    }


    /**
     * 打印bug，debug用
     **/
    public static void setDebug(boolean isdebug) {
        IS_DEBUG = isdebug;
    }

    public static void setSave(boolean isSave) {
        IS_SAVE = isSave;
    }
    /**
     * 设置日志打印优先级
     **/
    public static void setLogPriority(int priority) {
        LOG_PRIORITY = priority;
    }

    /**
     * IS_DEBUG overrides the filter entirely; otherwise a level passes when it is at least
     * LOG_PRIORITY. For example, with the default WARN (5), d at 3 is dropped from logcat while e
     * at 6 prints.
     */
    private static boolean isDebuggable(int priority) {
        return IS_DEBUG || priority >= LOG_PRIORITY;
    }


    /**
     * Send a VERBOSE log
     *
     */
    public static void v(String msg) {
        // msgString is built at most once: it is reused from the file branch, or created after the
        // priority check so that filtered calls skip the stack walk when saving is off.
        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "VERBOSE "+msgString;
            // File entries carry a level word, e.g. "VERBOSE [(Foo.java:12)#run]hello", and
            // saveLogWithTime adds the timestamp in front.
            saveLogWithTime(log);
        }
        // The return comes after saving, so the file still gets messages that logcat filters out.
        if (!isDebuggable(VERBOSE)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        Log.v(TAG, msgString);
    }

    /**
     * Send a VERBOSE log
     *
     */
    public static void v(String tag, String msg) {

        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            // The tag goes into the file line as given, so a null tag appears as "VERBOSE/null
            // ..." while logcat falls back to TAG.
            String log = "VERBOSE/"+tag+" "+msgString;
            saveLogWithTime(log);
        }

        if (!isDebuggable(VERBOSE)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        if (tag == null || tag.isEmpty()) {
            Log.v(TAG, msgString);
        } else {
            Log.v(tag, msgString);
        }
    }

    /**
     * Send a DEBUG log.
     *
     */
    public static void d(String msg) {

        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "DEBUG "+msgString;
            saveLogWithTime(log);
        }

        if (!isDebuggable(DEBUG)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        Log.d(TAG, msgString);

    }

    /**
     * 发送DEBUG级别的日志信息
     *
     */
    public static void d(String tag, String msg) {

        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "DEBUG/"+tag+" "+msgString;
            saveLogWithTime(log);
        }

        if (!isDebuggable(DEBUG)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        // Empty and null tags both fall back to the default TAG, for logcat only.
        if (tag == null || tag.isEmpty()) {
            Log.d(TAG, msgString);
        } else {
            Log.d(tag, msgString);
        }
    }

    /**
     * 发送INFO级别的日志信息
     *
     */
    public static void i(String msg) {
        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "INFO "+msgString;
            saveLogWithTime(log);
        }

        // INFO (4) is below the default WARN (5), so without IS_DEBUG this returns here.
        if (!isDebuggable(INFO)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        Log.i(TAG, msgString);
    }

    /**
     * 发送INFO日志信息
     *
     */
    public static void i(String tag, String msg) {
        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "INFO/"+tag+" "+msgString;
            saveLogWithTime(log);
        }
        if (!isDebuggable(INFO)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        if (tag == null || tag.isEmpty()) {
            Log.i(TAG, msgString);
        } else {
            Log.i(tag, msgString);
        }
    }

    /**
     * 发送WARN日志信息
     *
     */
    public static void w(String msg) {
        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "WARN "+msgString;
            saveLogWithTime(log);
        }

        // WARN equals the default LOG_PRIORITY, so it reaches logcat even with IS_DEBUG false
        // unless setLogPriority has raised the threshold.
        if (!isDebuggable(WARN)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        Log.w(TAG, msgString);
    }

    /**
     * 发送WARN日志
     *
     */
    public static void w(String tag, String msg) {
        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "WARN/"+tag+" "+msgString;
            saveLogWithTime(log);
        }

        if (!isDebuggable(WARN)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        if (tag == null || tag.isEmpty()) {
            Log.w(TAG, msgString);
        } else {
            Log.w(tag, msgString);
        }
    }

    /**
     * 发送ERROR日志信息
     *
     */
    public static void e(String msg) {
        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "ERROR "+msgString;
            saveLogWithTime(log);
        }
        // ERROR is the highest level, so it is filtered only when LOG_PRIORITY is set above 6.
        if (!isDebuggable(ERROR)) {
            return;
        }
        if (msgString == null) {
            msgString = createLog(msg);
        }
        Log.e(TAG, msgString);
    }

    /**
     * 发送ERROR日志信息
     *
     */
    public static void e(String tag, String msg) {
        String msgString = null;
        if (IS_SAVE) {
            msgString = createLog(msg);
            String log = "ERROR/"+tag+" "+msgString;
            saveLogWithTime(log);
        }

        if (!isDebuggable(ERROR)) {
            return;
        }

        if (msgString == null) {
            msgString = createLog(msg);
        }

        if (tag == null || tag.isEmpty()) {
            Log.e(TAG, msgString);
        } else {
            Log.e(tag, msgString);
        }
    }

    /**
     * Builds the "[(File.java:line)#method]" prefix from the current call stack; the caller frame
     * is found only when this is reached through LogUtils methods.
     */
    private static String createLog(String msg) {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        StackTraceElement st = null;
        boolean find = false;
        // the last frame that directly follows a LogUtils frame is the caller
        for (StackTraceElement e : sts) {
            // Trace for frames ..., LogUtils.createLog, LogUtils.d, Main.run, Thread.run: find
            // becomes true on the LogUtils frames, and Main.run is the non-LogUtils frame right
            // after them, so st = Main.run. Thread.run is not taken because find was reset to
            // false on Main.run.
            boolean isLog = e.getClassName().equals(LogUtils.class.getName());
            if (find && !isLog) {
                st = e;
            }
            find = isLog;
        }

        // Example result: "[(Main.java:42)#run]" followed directly by msg, with no separating
        // space.
        return new StringBuffer("[(").append(st.getFileName()).append(":").append(st.getLineNumber())
                .append(")#").append(st.getMethodName()).append("]").append(msg).toString();
    }


    
    /**
     * 保存Log为文件
     *
     */
    public static void saveLogWithTime(String log) {
        // TextUtils.isEmpty treats null and "" alike, so neither is written.
        if(TextUtils.isEmpty(log)){
            return;
        }
        // The timestamp, three spaces, the entry and a newline form one line in the file.
        saveLog(getCurrentTime()+"   " + log+"\n");
        //每次写完日志都检查下日志文件是否需要更换
        cleanLogIfNeeded();
    }
    
    /**
     * 保存Log到指定文件
     *
     */
    public static void saveLogWithTime(String log, String filePath) {
        if(TextUtils.isEmpty(log)){
            return;
        }
        // The entry goes to filePath, while the size check after it looks at the default log pair.
        saveLog(getCurrentTime()+"   " + log+"\n", filePath);
        //每次写完日志都检查下日志文件是否需要更换
        cleanLogIfNeeded();
    }
    
    /**
     * 保存Log为文件
     *
     */
    public static void saveLog(String log) {
        // Appends with no timestamp and no rotation check.
        saveLog(log, LOG_FILE_PATH);
    }
    
    /**
     * 保存Log到指定文件
     *
     */
    public static void saveLog(String log, String filePath) {
        if(TextUtils.isEmpty(log)){
            return;
        }
        // Parent directories and the file are created on demand; failures here are only printed.
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists()){
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The writer is opened per call and closed in finally, so no handle stays open between log
        // calls; IO errors are printed and never thrown.
        FileWriter out = null;
        try {
            out = new FileWriter(filePath, true); // 设置为追加方式
            out.write(log);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 将exception保存起来，请务必在catch中调用这个函数。
     *
     */
    public static void saveExceptionLog(Exception e){
        saveExceptionLog(e, LOG_FILE_PATH);
        // Only this default-path variant checks rotation after writing.
        cleanLogIfNeeded();
    }
    
    /**
     * 将exception保存起来，请务必在catch中调用这个函数。
     *
     */
    public static void saveExceptionLog(Exception e, String filePath){
        // A null exception writes nothing; if the file cannot be opened, the error goes to
        // standard error instead.
        try {
            if(e != null){
                // Appended, so the stack trace follows the lines already in the file.
                PrintWriter printWriter = new PrintWriter(new FileOutputStream(filePath, true));
                e.printStackTrace(printWriter);
                printWriter.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * 判断log文件是否过大
     *
     */
    public static boolean isFileToLarge(){
        File logFile = new File(LOG_FILE_PATH);
        return isFileToLarge(logFile);
    }
    
    /**
     * 判断File是否过大
     *
     */
    public static boolean isFileToLarge(File file){
        // A missing file counts as small. The limit is exclusive, so a file of exactly 10,485,760
        // bytes (10 MiB) is not yet too large.
        if (file == null || !file.exists()) {
            return false;
        }else {
            return file.length() > LOG_FILE_SIZE_MAX;
        }
    }
    
    /**
     * 清理log
     *
     */
    public static void cleanLogIfNeeded(){
        cleanLogIfNeeded(LOG_FILE_PATH, LOG_FILE_OLD_PATH);
    }
    
    /**
     * 清理log文件
     */
    public static void cleanLogIfNeeded(String logFilePath, String bkLogFilePath){
        // Any exception from the checks or the rename is swallowed, so a failed rotation does not
        // reach the caller.
        try {
            File logFile = new File(logFilePath);
            File bkLogFile = new File(bkLogFilePath);
            // The backup is marked for deletion at VM exit, and the current log is renamed onto
            // the backup path, so later writes start a fresh log file.
            if (isFileToLarge(logFile)) {
                bkLogFile.deleteOnExit();
                logFile.renameTo(bkLogFile);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 获取当前的时间
     *
     */
    public static String getCurrentTime(){
        // Truncating to whole seconds drops the milliseconds, which the pattern omits anyway; a
        // new SimpleDateFormat per call formats in the device's default time zone.
        long time = System.currentTimeMillis()/1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time*1000L);
    }
}
