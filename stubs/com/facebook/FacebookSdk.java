package com.facebook;

import android.util.Log;

/** Stand-in for the Facebook SDK's settings (sign-in and ad events); logs under tag "Facebook". */
public class FacebookSdk {
    public static void setIsDebugEnabled(boolean enabled) {
        Log.i("Facebook", "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i("Facebook", "addLoggingBehavior " + behavior);
    }
}
