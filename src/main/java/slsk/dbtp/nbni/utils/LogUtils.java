/*
 * Sends debug and error messages to the Android log under one fixed tag.
 */
package slsk.dbtp.nbni.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "SDK_8888";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String err) {
        Log.e(TAG, err);
    }
}
