/*
 * Wraps a login and age-check SDK for the Cocos JavaScript layer, and reports results back as JSON
 * events. Public calls first merge optional config JSON into the static gameId and orientation,
 * then post to the main looper. login and checkAnti that arrive before initialization set a
 * pending flag and start initInternal, whose success callback replays them. The listeners
 * registered there turn login, switch-user, check and init-failure callbacks into onHykbLogin and
 * onHykbAnti events, and some codes also finish the activity. install must supply the activity
 * first; release resets the flags and drops the activity and the age-tip view.
 */
package com.evsalia.cqzl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;

import resources.AgeTipRes;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public final class HykbSdkManager {
    public static final int SUCCESS_CODE = 0;

    private static final String TAG = "HykbSdkManager";
    private static final String DEFAULT_GAME_ID = "YOUR_GAME_ID";
    private static final int SCREEN_PORTRAIT = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Activity activity;
    private static boolean initialized;
    private static boolean initializing;
    /**
     * Set only while the SDK is not initialized; cleared on init success or release but left set
     * on init failure, so a later successful init still replays them.
     */
    private static boolean pendingLogin;
    private static boolean pendingAnti;
    /**
     * Read when initInternal calls init, so a gameId supplied after initialization does not reach
     * the running SDK.
     */
    private static String gameId = DEFAULT_GAME_ID;
    private static int orientation = SCREEN_PORTRAIT;
    /**
     * Created once, then reused; release drops it so the next activity gets its own view.
     */
    private static ImageView ageTipView;

    private HykbSdkManager() {
    }

    public static void install(Activity activity) {
        HykbSdkManager.activity = activity;
    }

    /**
     * applyConfig runs on the caller's thread before the post, so the posted init already sees the
     * new values.
     */
    public static void init(String configJson) {
        applyConfig(configJson);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initInternal();
            }
        });
    }

    public static void login(String configJson) {
        applyConfig(configJson);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Deferred: the success callback in initInternal replays the login through this
                // method.
                if (!initialized) {
                    pendingLogin = true;
                    initInternal();
                    return;
                }

                HykbUser user = HykbLogin.getUser();
                // A user already known to the SDK is reported at once with message "cached",
                // without opening the login screen.
                if (user != null) {
                    notifyLogin("success", user, SUCCESS_CODE, "cached");
                    return;
                }

                Log.i(TAG, "login");
                HykbLogin.login(activity);
            }
        });
    }

    public static void checkAnti(String configJson) {
        applyConfig(configJson);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Deferred like login and replayed after init succeeds.
                if (!initialized) {
                    pendingAnti = true;
                    initInternal();
                    return;
                }

                Log.i(TAG, "checkAnti");
                HykbLogin.checkAnti(activity);
            }
        });
    }

    public static void showAgeTip(String configJson) {
        // Missing, empty or malformed config means visible, so showAgeTip("") shows the tip.
        final boolean visible = parseVisible(configJson);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    showAgeTipInternal();
                } else {
                    hideAgeTipInternal();
                }
            }
        });
    }

    public static void release() {
        // On the main thread the state is cleared before this returns; from other threads it is
        // posted and clears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseInternal();
            return;
        }

        MAIN.post(new Runnable() {
            @Override
            public void run() {
                releaseInternal();
            }
        });
    }

    private static void releaseInternal() {
        try {
            HykbLogin.releaseSDK();
        } catch (Throwable t) {
            Log.w(TAG, "releaseSDK failed", t);
        } finally {
            initializing = false;
            initialized = false;
            pendingLogin = false;
            pendingAnti = false;

            hideAgeTipInternal();
            ageTipView = null;
            activity = null;
        }
    }

    private static void initInternal() {
        if (activity == null) {
            // Reported as a failed login with code -1, even when a checkAnti call started this.
            notifyLogin("failed", null, -1, "activity missing");
            return;
        }
        // Calls made while init is running return here; pending flags carry their requests until
        // init succeeds.
        if (initialized || initializing) {
            return;
        }

        initializing = true;
        Log.i(TAG, "init gameId=" + gameId + ", orientation=" + orientation);
        HykbLogin.setDebug(false);
        // Listeners are set on each init attempt, before HykbLogin.init is called.
        HykbLogin.setUserListener(new HykbUserListener() {
            @Override
            public void onLoginSucceed(HykbUser user) {
                Log.i(TAG, "login succeed: " + (user == null ? "null" : user.getUserId()));
                notifyLogin("success", user, SUCCESS_CODE, "login succeed");
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                Log.e(TAG, "login failed: " + code + ", " + msg);
                notifyLogin("failed", null, code, msg);
                exitGameIfRequired(code);
            }

            @Override
            public void onSwitchUser(HykbUser user) {
                Log.i(TAG, "switch user: " + (user == null ? "null" : user.getUserId()));
                notifyLogin("success", user, SUCCESS_CODE, "switch user");
            }
        });
        HykbLogin.setAntiListener(new HykbAntiListener() {
            @Override
            public void onAnti(int code, String msg) {
                boolean allowed = isAntiAllowed(code, msg);
                Log.i(TAG, "anti callback: code=" + code + ", allowed=" + allowed + ", message=" + msg);
                notifyAnti(allowed ? "success" : "blocked", allowed, code, msg);
                exitGameIfRequired(code);
            }
        });
        HykbLogin.init(activity, gameId, orientation, new HykbV2InitListener() {
            @Override
            public void onSucceed() {
                initializing = false;
                initialized = true;
                Log.i(TAG, "init succeed");

                if (pendingLogin) {
                    pendingLogin = false;
                    // Replayed through the public methods, which post again; "{}" leaves gameId
                    // and orientation unchanged.
                    login("{}");
                }
                if (pendingAnti) {
                    pendingAnti = false;
                    checkAnti("{}");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                initializing = false;
                initialized = false;
                Log.e(TAG, "init failed: " + code + ", " + msg);
                // Init failure is always reported as an onHykbLogin event, even when only a
                // checkAnti was waiting.
                notifyLogin("failed", null, code, msg);
                exitGameIfRequired(code);
            }
        });
    }

    /**
     * Example: {"gameId":"","orientation":2} changes nothing, {"orientation":0} sets orientation
     * to 0, and malformed JSON is ignored without a log.
     */
    private static void applyConfig(String configJson) {
        try {
            if (configJson == null || configJson.length() == 0) {
                return;
            }
            JSONObject json = new JSONObject(configJson);
            String nextGameId = json.optString("gameId", "");
            if (nextGameId.length() > 0) {
                gameId = nextGameId;
            }
            int nextOrientation = json.optInt("orientation", orientation);
            if (nextOrientation == 0 || nextOrientation == 1) {
                orientation = nextOrientation;
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean parseVisible(String configJson) {
        try {
            if (configJson == null || configJson.length() == 0) {
                return true;
            }
            return new JSONObject(configJson).optBoolean("visible", true);
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static void showAgeTipInternal() {
        if (activity == null) {
            return;
        }

        // The view is added to the content only once; later calls just bring it to the front and
        // show it again.
        if (ageTipView == null) {
            ageTipView = new ImageView(activity);
            ageTipView.setImageResource(AgeTipRes.AGE_TIP_IMAGE);
            ageTipView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The image sits at the top right in a 64 by 86 dp box with 18 dp margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(64), dp(86));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.topMargin = dp(18);
            params.rightMargin = dp(18);
            activity.addContentView(ageTipView, params);
        }

        ageTipView.bringToFront();
        ageTipView.setVisibility(View.VISIBLE);
    }

    private static void hideAgeTipInternal() {
        if (ageTipView != null) {
            // GONE keeps the view attached, so showing it again does not add it a second time.
            ageTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: at density 2.0, dp(64) is 128 px and dp(18) is 36 px; without an activity the raw
     * value is returned.
     */
    private static int dp(int value) {
        if (activity == null) {
            return value;
        }
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * The user object is added only when a user is given; failed results carry just status, code
     * and message.
     */
    private static void notifyLogin(final String result, HykbUser user, int code, String message) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", result);
            json.put("code", code);
            json.put("message", message == null ? "" : message);
            if (user != null) {
                JSONObject userJson = new JSONObject();
                userJson.put("userId", user.getUserId());
                userJson.put("nick", user.getNick());
                userJson.put("type", user.getType());
                userJson.put("accessToken", user.getAccessToken());
                json.put("user", userJson);
            }
            notifyJs("onHykbLogin", json);
        } catch (Throwable t) {
            Log.e(TAG, "notifyLogin failed", t);
        }
    }

    private static void notifyAnti(final String result, boolean allowed, int code, String message) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", result);
            json.put("allowed", allowed);
            json.put("code", code);
            json.put("message", message == null ? "" : message);
            notifyJs("onHykbAnti", json);
        } catch (Throwable t) {
            Log.e(TAG, "notifyAnti failed", t);
        }
    }

    private static void notifyJs(final String eventName, JSONObject payload) {
        // The payload is serialized and quoted as a JS string literal, so the JS callback receives
        // a JSON string rather than an object.
        final String js = "cc && cc.jsbcb && cc.jsbcb." + eventName
            + " && cc.jsbcb." + eventName + "(" + JSONObject.quote(payload.toString()) + ");";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    /**
     * Codes 0 and 200 allow at once; otherwise the message text decides. A null message blocks, a
     * message containing the first phrase checked blocks before the list is tried, and any phrase
     * in the list allows.
     */
    private static boolean isAntiAllowed(int code, String message) {
        if (code == SUCCESS_CODE || code == 200) {
            return true;
        }

        if (message == null) {
            return false;
        }

        String normalized = message.trim();
        if (normalized.contains("未成年")) {
            return false;
        }

        return normalized.contains("实名认证通过")
            || normalized.contains("实名认证成功")
            || normalized.contains("已实名")
            || normalized.contains("验证通过")
            || normalized.contains("不受防沉迷限制")
            || normalized.contains("不受防沉迷")
            || normalized.contains("不受游戏防沉迷限制")
            || normalized.contains("未成年")
            || normalized.contains("已成年")
            || normalized.contains("成年");
    }

    // SDK callback codes 1102 and 2005 require the game to close.
    private static void exitGameIfRequired(final int code) {
        if (code != 1102 && code != 2005) {
            return;
        }

        // Posted to the main looper, so the activity is finished after the event has been queued
        // for JS.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity was released or is already finishing.
                if (activity != null && !activity.isFinishing()) {
                    Log.i(TAG, "finish activity for sdk callback: " + code);
                    activity.finish();
                }
            }
        });
    }
}
