/*
 * Helpers for java.util.Timer: run a task once on a new timer thread, cancel or replace timers,
 * and wrap a Runnable as a TimerTask, optionally posted to an Activity's UI thread.
 */
package com.socdm.d.adgeneration.utils;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {

    public static void run(TimerTask task) {
        final Timer timer = new Timer();
        // Zero delay runs the task once, on this timer's own background thread.
        timer.schedule(task, 0);
    }

    public static void stopTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    public static Timer renew(Timer timer) {
        stopTimer(timer);
        return new Timer();
    }

    public static TimerTask timerTaskWithUIThread(final Activity activity, final Runnable runnable) {
        return new TimerTask() {
            @Override
            public void run() {
                // A null activity makes the task a no-op.
                if (activity != null) {
                    activity.runOnUiThread(runnable);
                }
            }
        };
    }

    public static TimerTask timerTask(final Runnable runnable) {
        return new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        };
    }
}
