/*
 * Wraps android.util.Log, adding a caller location header and splitting long messages. Every
 * public level method routes through printLog. printLog filters by the debug flag and level, picks
 * a tag, prefixes the caller's file, line and method, and writes each chunk at the matching Log
 * level. All settings are static and shared process-wide.
 */
package com.sunmi.nsdlib.utils;

import android.util.Log;

/**
 * @des 日志输出工具类
 */
public class LogUtil {

    private LogUtil() {
    }

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * While true, every level is logged regardless of LOG_PRIORITY.
     */
    private static boolean IS_DEBUG = true;
    private static String TAG = "jordan-nsd-service";
    /**
     * Only applies once debug mode is off; then VERBOSE, DEBUG and INFO are dropped by default.
     */
    private static int LOG_PRIORITY = WARN;
    /**
     * Maximum characters per Log call; longer messages are split into several entries.
     */
    private static int MAX_LENGTH = 4000;

    /**
     * 设置主Tag
     *
     * @param tag 主Tag
     */
    public static void setTAG(String tag) {
        LogUtil.TAG = tag;
    }

    /**
     * 设置Log模式
     *
     * @param enabled true = Debug模式，false = Release模式
     */
    public static void setDebug(boolean enabled) {
        IS_DEBUG = enabled;
    }

    /**
     * 设置log输出级别
     *
     * @param priority 输出级别
     */
    public static void setLogPriority(int priority) {
        LOG_PRIORITY = priority;
    }

    /**
     * 是否开启Debug模式或是否达到Log级别而选择是否输出该log
     *
     * @param priority 优先级
     */
    private static boolean isDebuggable(int priority) {
        // For example, with debug off and LOG_PRIORITY at WARN, INFO (4) is dropped and ERROR (6)
        // passes.
        return IS_DEBUG || priority >= LOG_PRIORITY;
    }

    public static void v(String msg) {
        printLog(VERBOSE, msg);
    }

    public static void v(String tag, String msg) {
        printLog(VERBOSE, tag, msg);
    }

    public static void d(String msg) {
        printLog(DEBUG, msg);
    }

    public static void d(String tag, String msg) {
        printLog(DEBUG, tag, msg);
    }

    public static void i(String msg) {
        printLog(INFO, msg);
    }

    public static void i(String tag, String msg) {
        printLog(INFO, tag, msg);
    }

    public static void w(String msg) {
        printLog(WARN, msg);
    }

    public static void w(String tag, String msg) {
        printLog(WARN, tag, msg);
    }

    public static void e(String msg) {
        printLog(ERROR, msg);
    }

    public static void e(String tag, String msg) {
        printLog(ERROR, tag, msg);
    }

    private static void printLog(int priority, String msg) {
        printLog(priority, null, msg);
    }

    private static void printLog(int priority, String tag, String msg) {
        if (!isDebuggable(priority)) {
            return;
        }
        // A null or empty tag, including the one from the single-argument methods, falls back to
        // the global TAG.
        if (tag == null || tag.isEmpty()) {
            tag = TAG;
        }
        // Computed once and repeated on every chunk, so each split piece carries the same
        // location.
        String lable = createLogHeader();
        String[] logs = getMsg(msg);
        switch (priority) {
            case VERBOSE:
                for (String s : logs) {
                    Log.v(tag, lable + s);
                }
                break;
            case DEBUG:
                for (String s : logs) {
                    Log.d(tag, lable + s);
                }
                break;
            case INFO:
                for (String s : logs) {
                    Log.i(tag, lable + s);
                }
                break;
            case WARN:
                for (String s : logs) {
                    Log.w(tag, lable + s);
                }
                break;
            case ERROR:
                for (String s : logs) {
                    Log.e(tag, lable + s);
                }
                break;
            default:
                for (String s : logs) {
                    Log.wtf(tag, lable + s);
                }
                break;
        }
    }

    private static String[] getMsg(String msg) {
        // A null message becomes a single null element, which string concatenation later prints as
        // "null".
        if (msg == null || msg.length() <= MAX_LENGTH) {
            return new String[]{msg};
        }
        // Ceiling of length / MAX_LENGTH; for example, 9000 characters give 3 chunks of 4000, 4000
        // and 1000.
        String[] singleLog = new String[(msg.length() % MAX_LENGTH == 0) ? (msg.length() / MAX_LENGTH) : (1 + msg.length() / MAX_LENGTH)];

        for (int i = 0; i < singleLog.length; i++) {
            // The last chunk takes the remainder, so the substring end never passes the message
            // length.
            int length = (i + 1) * MAX_LENGTH;
            if (length < msg.length())
                singleLog[i] = msg.substring(i * MAX_LENGTH, length);
            else
                singleLog[i] = msg.substring(i * MAX_LENGTH);
        }
        return singleLog;
    }

    private static String createLogHeader() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StackTraceElement element = null;
        //接下来下一个element才是我们需要的
        boolean isTarget = false;
        for (StackTraceElement traceElement : elements) {
            boolean currentMatch = traceElement.getClassName().equals(LogUtil.class.getName());
            // Records a frame whenever a LogUtil frame is followed by a non-LogUtil one. This
            // lands on the code that called the public log method, just below the run of LogUtil
            // frames. A later such transition deeper in the stack would overwrite it.
            if (isTarget && !currentMatch) {
                element = traceElement;
            }
            isTarget = currentMatch;
        }
        // With no LogUtil frame in the stack, no header is added.
        if (element == null)
            return "";
        return "[(" + element.getFileName() + ":"
                + element.getLineNumber() + ")#" + element.getMethodName()
                + "]";
    }

}
