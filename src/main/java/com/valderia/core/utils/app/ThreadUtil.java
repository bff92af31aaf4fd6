package com.valderia.core.utils.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the main thread, through a Handler on the main Looper, or in the background,
 * through a shared pool of daemon threads.
 */
public class ThreadUtil {
    private static volatile Handler mainHandler;

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "valderia-bg-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Posts to the main thread after delayMillis.
     */
    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Drops the pending posts of runnable made through runOnMainThread.
     */
    public static void removeCallbackOnMain(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
