/*
 * A process-wide uncaught-exception handler that logs the thread name and stack trace, then passes
 * the exception on to the default handler that was installed before init. Only a call to init
 * makes it take effect. Calling init again while this is still the default keeps the handler saved
 * the first time.
 */
package com.telbevio.xpshop.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录异常日志后交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler INSTANCE = new CrashHandler();

    // 系统默认的处理
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不把自己当作默认处理
        if (handler != this) {
            mDefaultHandler = handler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "未捕获的异常，线程：" + thread.getName(), ex);
        // When there was no earlier default handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
