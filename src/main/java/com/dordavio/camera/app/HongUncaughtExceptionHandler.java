/*
 * On an uncaught exception, logs the throwable's text followed by each stack frame on its own line
 * under the tag "Hong", then kills the app's own process so it exits.
 */
package com.dordavio.camera.app;

import com.dordavio.camera.utils.Logger;

public class HongUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 收集异常信息
        StackTraceElement[] elements = e.getStackTrace();
        StringBuilder errorContent = new StringBuilder(e.toString());
        if (elements.length > 0){
            for (StackTraceElement element : elements){
                errorContent.append("\n");
                errorContent.append(element.toString());
            }
        }
        Logger.e("Hong",errorContent.toString());

        // 退出应用程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
