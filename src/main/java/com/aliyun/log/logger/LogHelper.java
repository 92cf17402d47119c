/*
 * Writes tagged messages to Android logcat with a "[File line]" prefix naming the code that called
 * the public method, and the `*ById` variants also forward that prefixed text to the `AlivcLog`
 * instance registered for an id. Each public method calls `printLog`, which builds the prefix
 * through `buildLocation`, `getCallerFile`/`getCallerLine` and `getCallerElement`, and the `*ById`
 * methods then pass the result to `dispatchToLogger`. That dispatch is filtered by the global
 * debug level in `AlivcSdkCore`.
 */
package com.aliyun.log.logger;

import android.util.Log;

import com.alivc.conan.log.AlivcLog;
import com.aliyun.sys.AlivcSdkCore;

public class LogHelper {


    /**
     * Produces e.g. "[Foo.java 42]"; the stack is walked twice, once for the file and once for the
     * line.
     */
    private static String buildLocation() {
        String sb =
                "[" +
                        getCallerFile() +
                        " " +
                        getCallerLine() +
                        "]";
        return sb;
    }

    /**
     * The prefix is joined to the message with no separator, and the same combined string is
     * returned so the `*ById` callers forward exactly what logcat printed.
     */
    private static String printLog(int type, String tag, String mess) {
        String sb = (buildLocation() +
                mess);
        Log.println(type, tag, sb);
        return sb;
    }

    /**
     * Drops the message when no logger is registered for the id or logging is closed; otherwise
     * maps the Android priority to the matching logger method.
     */
    private static void dispatchToLogger(long instanceId, int type, String tag, String mess1) {

        AlivcLog logger = AlivcLog.getLogInstanceById(instanceId);
        if (logger == null || AlivcSdkCore.getDebugLoggerLevel() == AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLClose) {
            return;
        }
        // Info, debug and verbose pass only when the level value reaches `AlivcDLAll`; warn and
        // error pass at any level other than closed.
        if ((type == Log.INFO || type == Log.DEBUG
                || type == Log.VERBOSE) && AlivcSdkCore.getDebugLoggerLevel().getValue() < AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLAll.getValue()) {
            return;
        }

        switch (type) {
            case Log.INFO:
                logger.info(tag, mess1);
                break;
            case Log.WARN:
                logger.warn(tag, mess1);
                break;
            case Log.ERROR:
                logger.error(tag, mess1);
                break;
            case Log.VERBOSE:
            case Log.DEBUG:
            // Verbose and any unrecognised priority are written as debug.
            default:
                logger.debug(tag, mess1);
                break;
        }
    }

    public static void debugById(long instanceId, String tag, String mess) {
        String msg = printLog(Log.DEBUG, tag, mess);
        dispatchToLogger(instanceId, Log.DEBUG, tag, msg);
    }

    /**
     * Logcat only; nothing reaches an `AlivcLog` instance.
     */
    public static void debug(String tag, String mess) {
        printLog(Log.DEBUG, tag, mess);
    }

    private static String getCallerLine() {
        StackTraceElement element = getCallerElement();
        if (element != null) {
            return String.valueOf(element.getLineNumber());
        }
        return "";
    }

    public static void infoById(long instanceId, String tag, String mess) {
        String msg = printLog(Log.INFO, tag, mess);
        dispatchToLogger(instanceId, Log.INFO, tag, msg);
    }

    public static void error(String tag, String mess) {
        printLog(Log.ERROR, tag, mess);
    }

    private static String getCallerFile() {
        StackTraceElement element = getCallerElement();
        if (element != null) {
            return String.valueOf(element.getFileName());
        }
        return "";
    }

    public static void warnById(long instanceId, String tag, String mess) {
        String msg = printLog(Log.WARN, tag, mess);
        dispatchToLogger(instanceId, Log.WARN, tag, msg);
    }

    /**
     * The frame count assumes the call chain getCallerElement ← getCallerFile/getCallerLine ←
     * buildLocation ← printLog ← public method ← caller, which puts the caller at index 5. Adding
     * or removing a wrapper layer shifts the reported location.
     */
    private static StackTraceElement getCallerElement() {
        // index 5 skips this helper's own frames to reach the caller
        final StackTraceElement[] stElements = new Throwable().getStackTrace();
        final int index = 5;
        if (stElements.length < index) {
            return null;
        } else {
            return stElements[index];
        }
    }

    public static void errorById(long instanceId, String tag, String mess) {
        String msg = printLog(Log.ERROR, tag, mess);
        dispatchToLogger(instanceId, Log.ERROR, tag, msg);
    }
}
