/*
 * Bridges rewarded-video requests from the Cocos JavaScript layer to a reward ad SDK, and reports
 * a result string back through notifyJs. showRewardedAdPlatform posts to the main looper. There
 * showRewardedAdInternal checks that an activity, privacy consent and a started SDK exist and that
 * no load is running. It then builds an ad slot from the request JSON and starts a load, with a
 * new RewardSession holding that request's state. The session shows the ad once loaded and later
 * sends "completed", "cancelled", "failed" or "timeout"; finish() clears the shared loading flag
 * and activeSession. install, or onPrivacyAccepted after it, must run first so initSdk has an
 * activity and consent.
 */
package com.evsalia.cqzl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ads.AdSdkConfig;
import ad.reward.api.RewardAdLoader;
import ads.RewardAdSdk;
import ads.RewardAdSlot;
import ad.reward.api.RewardVideoAd;

import ad.reward.impl.AdConfig;

import logging.SdkLogConfig;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public final class GromoreAdManager {
    private static final String TAG = "GromoreAdManager";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_NAME = "没事甩两剑";
    private static final String REWARD_AD_UNIT_ID = "YOUR_REWARD_AD_UNIT_ID";
    /**
     * The timer starts when the load begins and showIfReady cancels it, so it only bounds the time
     * until the ad is shown, not the viewing time.
     */
    private static final long LOAD_TIMEOUT_MS = 30_000L;
    // Watch time after which a closed ad counts as completed when no reward callback arrived.
    private static final long MIN_COMPLETED_WATCH_MS = 28_000L;

    /**
     * The public entry points post their work here, so the static flags below are changed from the
     * main looper by those paths.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Activity activity;
    private static boolean initialized;
    private static boolean initializing;
    /**
     * Set when a load starts and cleared only by RewardSession.finish; while it stays true every
     * new request is answered "unavailable".
     */
    private static boolean loading;
    private static boolean privacyAccepted;
    /**
     * Newest session; onHostResume reads it, and finish clears it only if it still points at the
     * finishing session, so an older session cannot clear a newer one.
     */
    private static RewardSession activeSession;

    private GromoreAdManager() {
    }

    /**
     * Stores the activity and consent for later calls; without consent the SDK is not started
     * until onPrivacyAccepted runs.
     */
    public static void install(Activity activity, boolean privacyAccepted) {
        GromoreAdManager.activity = activity;
        GromoreAdManager.privacyAccepted = privacyAccepted;
        if (privacyAccepted) {
            initSdk();
        } else {
            Log.i(TAG, "install without privacy consent, skip TTAdSdk.init");
        }
    }

    /**
     * After the host resumes, waits 5 s; the session already shown at the resume, if still open by
     * then, is finished with the completion check. Sessions whose ad was not yet shown, and those
     * requested after the resume, are left to their own callbacks and the load timeout.
     */
    public static void onHostResume() {
        // Captured now, so a session requested during the 5 s wait is never finished by this
        // resume.
        final RewardSession resumed = activeSession != null && activeSession.shown ? activeSession : null;
        MAIN.postDelayed(() -> {
            if (resumed != null) {
                // Returns at once if the session already finished, for example through the 3 s
                // close timer.
                resumed.finishFromHostResume();
            }
        }, 5000);
    }

    public static void onPrivacyAccepted() {
        // Posted so the consent flag and initSdk change state on the main looper like the other
        // entry points.
        MAIN.post(() -> {
            privacyAccepted = true;
            initSdk();
        });
    }

    /**
     * requestJson may be null, empty or malformed; every field then falls back to its default.
     */
    public static void showRewardedAdPlatform(String requestJson) {
        MAIN.post(() -> showRewardedAdInternal(requestJson));
    }

    /**
     * The initialized and initializing flags mean repeated calls start the SDK at most once at a
     * time. A failed start clears both flags, so the next show attempt retries.
     */
    private static void initSdk() {
        if (!privacyAccepted) {
            Log.i(TAG, "skip TTAdSdk.init before privacy accepted");
            return;
        }
        Activity current = activity;
        if (current == null || initialized || initializing) {
            return;
        }
        initializing = true;
        boolean accepted = RewardAdSdk.init(
            current.getApplicationContext(),
            new AdSdkConfig.Builder()
                .setAppId(APP_ID)
                .setAppName(APP_NAME)
                .setDebugMode(false)
                .setSupportMultiProcess(true)
                .setPaidApp(true)
                .setUseMediaPlayer(false)
                .setLogConfig(new SdkLogConfig.Builder()
                    .setEnabled(true)
                    .setDebugEnabled(false)
                    .build())
                .build()
        );
        // The init result is only logged; start is called whatever it returned.
        Log.i(TAG, "TTAdSdk.init accepted=" + accepted);

        RewardAdSdk.start(new RewardAdSdk.StartListener() {
            @Override
            public void success() {
                // initialized turns true only here, so showRewardedAdInternal stays "unavailable"
                // until this callback runs.
                initialized = true;
                initializing = false;
                Log.i(TAG, "TTAdSdk.start success, sdkVersion=" + RewardAdSdk.getAdManager().getSDKVersion());
            }

            @Override
            public void fail(int code, String message) {
                initialized = false;
                initializing = false;
                Log.e(TAG, "TTAdSdk.start failed: " + code + ", " + message);
            }
        });
    }

    /**
     * Each early return sends "unavailable" without creating a session, so loading and
     * activeSession are left untouched.
     */
    private static void showRewardedAdInternal(String requestJson) {
        if (activity == null) {
            notifyJs("unavailable");
            return;
        }
        if (!privacyAccepted) {
            Log.w(TAG, "reward unavailable: privacy not accepted");
            notifyJs("unavailable");
            return;
        }
        // An unready SDK triggers initSdk, but this request still fails; the JS side must ask
        // again once start succeeds.
        if (!initialized || !RewardAdSdk.isStarted()) {
            initSdk();
            Log.w(TAG, "reward unavailable: sdk not ready");
            notifyJs("unavailable");
            return;
        }
        if (loading) {
            Log.w(TAG, "reward unavailable: request already running");
            notifyJs("unavailable");
            return;
        }
        // From here on only the session's finish clears the flag, so a second request is refused
        // until this one reports.
        loading = true;

        // Example: a null request gives placement "reward_video", amount 1 and user
        // "default_user"; a non-numeric rewardAmount also gives 1.
        final String placement = getString(requestJson, "placement", "reward_video");
        final String rewardName = getString(requestJson, "rewardLabel", "广告奖励");
        final int rewardAmount = getInt(requestJson, "rewardAmount", 1);
        final String userId = getString(requestJson, "playerName", "default_user");
        final String mediaExtra = buildMediaExtra(requestJson, placement);

        RewardAdSlot slot = new RewardAdSlot.Builder()
            .setCodeId(REWARD_AD_UNIT_ID)
            .setAdCount(1)
            .setSupportDeepLink(true)
            .setUserId(userId)
            .setMediaExtra(mediaExtra)
            .setRewardName(rewardName)
            .setRewardAmount(rewardAmount)
            .setOrientation(1)
            .setAdConfig(new AdConfig.Builder()
                .setServerSide(false)
                .setVolume(1.0f)
                .setUserId(placement)
                .setScene(rewardName)
                .setRewardCount(rewardAmount)
                .putExtra("show_adn_load_error_detail", Boolean.TRUE)
                .build())
            .build();

        Log.i(TAG, "load rewarded ad, appId=" + APP_ID + ", codeId=" + REWARD_AD_UNIT_ID
            + ", placement=" + placement + ", userId=" + userId);
        RewardAdLoader loader = RewardAdSdk.getAdManager().createAdNative(activity);
        RewardSession session = new RewardSession();

        // Stored before the load so onHostResume can find the session once its ad is shown.
        activeSession = session;
        // Posted before the load call; finish removes it, including when onError arrives right
        // away.
        MAIN.postDelayed(session.timeoutRunnable, LOAD_TIMEOUT_MS);
        // The loaded and both cached callbacks can each call showIfReady; the shown flag turns
        // every call after the first into a no-op.
        loader.loadRewardVideoAd(slot, new RewardAdLoader.LoadListener() {
            @Override
            public void onRewardVideoAdLoad(RewardVideoAd ad) {
                Log.i(TAG, "reward ad loaded");
                session.setAd(ad);
                session.showIfReady();
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "reward ad cached");
                // This variant carries no ad, so it only shows if an earlier callback already set
                // one.
                session.showIfReady();
            }

            @Override
            public void onRewardVideoCached(RewardVideoAd ad) {
                Log.i(TAG, "reward ad cached with ad");
                session.setAd(ad);
                session.showIfReady();
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "reward load failed: " + code + ", " + message);
                session.finish("failed");
            }
        });
    }

    /**
     * Example: placement "p" with request {"a":1} gives {"placement":"p","request":{"a":1}}. If
     * the request is not valid JSON, the catch returns an object holding only the placement.
     */
    private static String buildMediaExtra(String requestJson, String placement) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("placement", placement);
            if (requestJson != null && requestJson.length() > 0) {
                extra.put("request", new JSONObject(requestJson));
            }
            return extra.toString();
        } catch (Throwable ignored) {
            return "{\"placement\":\"" + placement + "\"}";
        }
    }

    /**
     * Parses the whole JSON on each call; a missing key, unparsable text or a value optInt cannot
     * convert all yield the fallback.
     */
    private static int getInt(String json, String key, int fallback) {
        try {
            if (json == null || json.length() == 0) {
                return fallback;
            }
            return new JSONObject(json).optInt(key, fallback);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * An empty string value is treated as absent, so {"playerName":""} still yields
     * "default_user".
     */
    private static String getString(String json, String key, String fallback) {
        try {
            if (json == null || json.length() == 0) {
                return fallback;
            }
            String value = new JSONObject(json).optString(key, fallback);
            return value == null || value.length() == 0 ? fallback : value;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static void notifyJs(final String result) {
        // Single quotes are stripped because the result is placed inside a single-quoted JS
        // literal; null becomes "failed".
        final String finalResult = result == null ? "failed" : result.replace("'", "");
        // The guard chain makes the script do nothing if the JS callback is not defined.
        final String js = "cc && cc.jsbcb && cc.jsbcb.onRewardVideoAd && cc.jsbcb.onRewardVideoAd('"
            + finalResult + "');";
        Log.i(TAG, "notify js: " + finalResult);
        // The script is evaluated on the Cocos GL thread, not on the main looper that calls this.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    /**
     * State for one ad request. finished makes finish run once, and shown makes the ad show once.
     */
    private static final class RewardSession {
        /**
         * Acts only while the ad is neither finished nor shown, so a timer already queued when the
         * ad is shown does nothing.
         */
        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!finished && !shown) {
                    Log.e(TAG, "reward load timeout");
                    finish("timeout");
                }
            }
        };

        private RewardVideoAd ad;
        private boolean shown;
        private boolean finished;
        private boolean rewarded;
        private boolean skipped;
        private boolean videoCompleted;
        /**
         * Set in onAdShow; zero means the ad never reported showing, and getCompletedStatus then
         * returns "failed".
         */
        private long showStartMs;

        /**
         * shown is set and the timer removed before the show is posted to the UI thread. A later
         * cached callback therefore cannot show a second time, and the load timeout cannot fire
         * once showing was requested.
         */
        void showIfReady() {
            if (finished || shown || ad == null || activity == null) {
                return;
            }
            shown = true;
            MAIN.removeCallbacks(timeoutRunnable);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.showRewardVideoAd(activity);
                }
            });
        }

        /**
         * Called from both the loaded and the cached-with-ad callbacks; each call registers the
         * listener on the ad it receives.
         */
        void setAd(RewardVideoAd ad) {
            this.ad = ad;
            if (ad != null) {
                ad.setRewardAdInteractionListener(new RewardVideoAd.InteractionListener() {
                    @Override
                    public void onAdShow() {
                        showStartMs = System.currentTimeMillis();
                        Log.i(TAG, "reward ad show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "reward ad click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "reward ad close");
                        // Finishing waits 3 s, so reward or completion flags set within that
                        // window still count toward the result.
                        scheduleCloseFinish();
                    }

                    @Override
                    public void onVideoComplete() {
                        videoCompleted = true;
                        Log.i(TAG, "reward video complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "reward video error");
                        // Fails the session at once, without waiting for a close.
                        finish("failed");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // The OR keeps a true once seen; a later false callback cannot clear it.
                        rewarded = rewarded || isRewardValid;
                        Log.i(TAG, "reward arrived=" + isRewardValid + ", type=" + rewardType);
                    }

                    @Override
                    public void onSkippedVideo() {
                        skipped = true;
                        Log.i(TAG, "reward video skipped");
                        // Starts a 2 s fallback for when no close callback arrives; if the close
                        // came first, its 3 s timer is also pending, and finished stops the later
                        // one.
                        scheduleCloseFallback();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                        int errorCode, String errorMsg) {
                        rewarded = rewarded || rewardVerify;
                        Log.i(TAG, "reward verify=" + rewardVerify + ", amount=" + rewardAmount
                            + ", name=" + rewardName + ", err=" + errorCode + ", msg=" + errorMsg);
                    }
                });
            }
        }

        /**
         * Idempotent: timeout, error, close, skip and host-resume paths may all reach here, but
         * only the first one notifies JS and clears loading.
         */
        void finish(String result) {
            if (finished) {
                return;
            }
            finished = true;
            loading = false;
            if (activeSession == this) {
                activeSession = null;
            }
            MAIN.removeCallbacks(timeoutRunnable);
            notifyJs(result);
        }

        /**
         * Only sessions whose ad was shown are judged here; others keep waiting for their own
         * callbacks.
         */
        void finishFromHostResume() {
            if (finished || !shown) {
                return;
            }
            Log.w(TAG, "reward ad returned to host without close callback");
            finish(getCompletedStatus());
        }

        /**
         * Example: not skipped, no reward flag and shown 30 s ago gives 30000 ≥ 28000, so
         * "completed". The same ad skipped at 20 s gives "cancelled". A reward or completion flag
         * gives "completed" even after a skip.
         */
        private String getCompletedStatus() {
            long watchMs = showStartMs > 0L ? System.currentTimeMillis() - showStartMs : 0L;
            if (showStartMs <= 0L) {
                Log.w(TAG, "reward complete check before ad show, treat as failed");
                return "failed";
            }
            boolean completed = rewarded || videoCompleted || (!skipped && watchMs >= MIN_COMPLETED_WATCH_MS);
            Log.i(TAG, "reward complete check, rewarded=" + rewarded + ", videoCompleted=" + videoCompleted
                + ", skipped=" + skipped + ", watchMs=" + watchMs);
            return completed ? "completed" : "cancelled";
        }

        private void scheduleCloseFallback() {
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!finished && shown) {
                        Log.w(TAG, "reward skipped without close callback");
                        finish(getCompletedStatus());
                    }
                }
            }, 2000);
        }

        private void scheduleCloseFinish() {
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!finished) {
                        finish(getCompletedStatus());
                    }
                }
            }, 3000);
        }
    }
}
