/*
 * Static helpers with no shared state: screen metrics, URL encoding, bit tests, toasts and
 * parallel AsyncTask runs.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseUtils {
    public static DisplayMetrics getScreenInfo(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static String urlEncode(String text){
        try {
            // UTF-8 is always supported, so the catch never runs. A space becomes "+", so "a b&c"
            // gives "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether bit position (0 is the lowest) is set in flag.
     */
    public static boolean getFlagDigitPosition(int flag, int position){
        // The shift binds tighter than &, so flag 5 (binary 101) gives true at position 2 and
        // false at position 1. Java masks the shift count, so position 32 acts as 0.
        return (flag >> position & 1) == 1;
    }

    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public static void executeAsyncTask(AsyncTask task){
        // Uses the thread pool executor, so tasks run in parallel rather than one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
