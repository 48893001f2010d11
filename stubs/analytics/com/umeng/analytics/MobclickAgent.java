// Stand-in for the Umeng analytics SDK's MobclickAgent (no registry serves it with these members).
// It replaces only the three static calls MainActivity makes; each one just logs and does nothing else.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig " + name(context));
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
