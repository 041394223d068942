/*
 * Static entry point linking a host Activity to two SDK managers. init stores the Activity, reads
 * a persisted privacy flag and passes it to GromoreAdManager.install, then installs HykbSdkManager
 * through reflection. Messages from JavaScript reach onRecvJavaScript and are routed by type code
 * to ad display, privacy acceptance or HykbSdkManager methods. Acceptance is written to
 * SharedPreferences before GromoreAdManager is told, so it persists across launches; after
 * onHostDestroy clears the Activity, acceptance is ignored.
 */
package com.evsalia.cqzl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public final class SDKApplication {
    private static final String TAG = "SDKApplication";
    private static final String PREFS_NAME = "hyzl_privacy";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    /**
     * Set by init and cleared by onHostDestroy; install and privacy acceptance read it, so init
     * must run first.
     */
    private static Activity sActivity;

    private SDKApplication() {
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init");
        sActivity = activity;
        boolean accepted = isPrivacyAccepted(activity);
        GromoreAdManager.install(activity, accepted);
        if (!accepted) {
            Log.i(TAG, "privacy not accepted, delay ad sdk init");
        }
        // Runs after sActivity is set above, because install passes that Activity.
        invokeHykb("install", null);
    }

    public static boolean isHykbChannel() {
        return true;
    }

    public static String getDistributionChannel() {
        return "hykb";
    }

    public static void onHostResume() {
        GromoreAdManager.onHostResume();
    }

    public static void onHostDestroy() {
        // Release runs before the Activity reference is dropped.
        invokeHykb("release", null);
        sActivity = null;
    }

    public static void onRecvJavaScript(int type, String data) {
        Log.i(TAG, "onRecvJavaScript type=" + type + ", data=" + data);
        switch (type) {
            case 3:
                GromoreAdManager.showRewardedAdPlatform(data);
                return;
            case 7:
                // Only the exact payloads that isPrivacyAcceptedPayload recognises persist
                // consent; anything else is logged and dropped.
                if (isPrivacyAcceptedPayload(data)) {
                    acceptPrivacyAgreement();
                } else {
                    Log.w(TAG, "ignore ad sdk init without explicit privacy acceptance");
                }
                return;
            case 10:
                invokeHykb("login", data);
                return;
            case 11:
                invokeHykb("checkAnti", data);
                return;
            case 12:
                invokeHykb("init", data);
                return;
            case 13:
                invokeHykb("showAgeTip", data);
                return;
            // Type codes not listed above are ignored.
            default:
                return;
        }
    }

    /**
     * Finds a public static HykbSdkManager method by name: install takes an Activity, release
     * takes nothing, and every other name takes the String data. Lookup and invocation failures of
     * type ReflectiveOperationException are logged, not thrown.
     */
    private static void invokeHykb(String methodName, String data) {
        if (!isHykbChannel()) {
            return;
        }
        try {
            if ("install".equals(methodName)) {
                Method method = HykbSdkManager.class.getMethod(methodName, Activity.class);
                method.invoke(null, sActivity);
            } else if ("release".equals(methodName)) {
                Method method = HykbSdkManager.class.getMethod(methodName);
                method.invoke(null);
            } else {
                Method method = HykbSdkManager.class.getMethod(methodName, String.class);
                method.invoke(null, data);
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "hykb sdk unavailable", e);
        }
    }

    /**
     * A null context counts as not accepted, and a missing flag reads as false.
     */
    private static boolean isPrivacyAccepted(Context context) {
        return context != null
                && context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    /**
     * Trims, then compares ignoring case, so " Accepted " matches but JSON with inner spaces or
     * extra fields does not.
     */
    private static boolean isPrivacyAcceptedPayload(String data) {
        if (data == null) {
            return false;
        }
        String value = data.trim();
        return "accepted".equalsIgnoreCase(value)
                || "{\"action\":\"accepted\"}".equalsIgnoreCase(value);
    }

    private static void acceptPrivacyAgreement() {
        Context context = sActivity;
        if (context == null) {
            Log.w(TAG, "acceptPrivacyAgreement ignored: activity null");
            return;
        }
        // commit writes synchronously and returns success, so the ad SDK starts only once the flag
        // is actually stored.
        boolean saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_PRIVACY_ACCEPTED, true)
                .commit();
        if (!saved) {
            Log.e(TAG, "privacy acceptance was not persisted; skip ad sdk init");
            return;
        }
        Log.i(TAG, "privacy accepted, init ad sdk");
        GromoreAdManager.onPrivacyAccepted();
    }
}
