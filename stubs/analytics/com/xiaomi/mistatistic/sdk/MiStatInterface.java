// Stand-in for the Xiaomi statistics SDK's MiStatInterface (no registry serves it with these members).
// It replaces only the four static calls MainActivity makes; each one just logs and does nothing else.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public final class MiStatInterface {
    private static final String TAG = "MiStatInterface";

    private MiStatInterface() {
    }

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.d(TAG, "initialize appId=" + appId + " channel=" + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        Log.d(TAG, "setUploadPolicy policy=" + policy + " interval=" + interval);
    }

    public static void enableLog() {
        Log.d(TAG, "enableLog");
    }

    public static void enableExceptionCatcher(boolean enable) {
        Log.d(TAG, "enableExceptionCatcher " + enable);
    }
}
