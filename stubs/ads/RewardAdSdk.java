package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ad.reward.api.AdRequest;
import ad.reward.api.RewardAdLoader;
import ad.reward.api.RewardVideoAd;

/**
 * Stand-in for the reward video ad SDK; no ad network is reached. init accepts a config that has
 * an app id, start answers on the main looper and succeeds only after that, and each load answers
 * with a local ad (loaded, then cached) that, when shown, plays as a viewer who watches to the
 * end. Only a test's own call changes that: failNextStart, failNextLoad, holdNextLoad and
 * playNextAdByHand.
 */
public final class RewardAdSdk {
    private static final String TAG = "RewardAdSdk";
    private static final String SDK_VERSION = "0.1-standin";
    private static final AdManager AD_MANAGER = new AdManager();

    private static AdSdkConfig config;
    private static boolean started;
    private static AdRequest lastRequest;
    private static RewardVideoAd.InteractionListener shownListener;
    private static Integer nextLoadErrorCode;
    private static String nextLoadErrorMessage;
    private static boolean failNextStart;
    private static boolean holdNextLoad;
    private static boolean nextAdByHand;

    private RewardAdSdk() {
    }

    public interface StartListener {
        void success();

        void fail(int code, String message);
    }

    public static boolean init(Context context, AdSdkConfig sdkConfig) {
        boolean accepted = context != null && sdkConfig != null
            && sdkConfig.appId != null && sdkConfig.appId.length() > 0;
        config = accepted ? sdkConfig : null;
        return accepted;
    }

    public static void start(StartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || failNextStart) {
                failNextStart = false;
                listener.fail(4001, "init was not given a valid config, or the start was refused");
                return;
            }
            started = true;
            log("started, version " + SDK_VERSION);
            listener.success();
        });
    }

    public static boolean isStarted() {
        return started;
    }

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }

    /** Test hook: the next start fails. */
    public static void failNextStart() {
        failNextStart = true;
    }

    /** Test hook: the next load answers onError with this code and message. */
    public static void failNextLoad(int code, String message) {
        nextLoadErrorCode = code;
        nextLoadErrorMessage = message;
    }

    /** Test hook: the next load never answers. */
    public static void holdNextLoad() {
        holdNextLoad = true;
    }

    /** Test hook: the next shown ad makes no callbacks; the test makes them on shownListener(). */
    public static void playNextAdByHand() {
        nextAdByHand = true;
    }

    /** Test hook: the listener of the ad shown last. */
    public static RewardVideoAd.InteractionListener shownListener() {
        return shownListener;
    }

    /** Test hook: the request of the last load. */
    public static AdRequest lastRequest() {
        return lastRequest;
    }

    /** Test hook: back to the state of a new process. */
    public static void reset() {
        config = null;
        started = false;
        lastRequest = null;
        shownListener = null;
        failNextStart = false;
        nextLoadErrorCode = null;
        holdNextLoad = false;
        nextAdByHand = false;
    }

    private static void log(String message) {
        if (config != null && config.logConfig != null && config.logConfig.isEnabled()) {
            Log.i(TAG, message);
        }
    }

    private static void load(AdRequest request, RewardAdLoader.LoadListener listener) {
        lastRequest = request;
        if (!started) {
            listener.onError(4002, "sdk not started");
        } else if (nextLoadErrorCode != null) {
            int code = nextLoadErrorCode;
            nextLoadErrorCode = null;
            listener.onError(code, nextLoadErrorMessage);
        } else if (holdNextLoad) {
            holdNextLoad = false;
            log("load held, no answer");
        } else {
            RewardAdSlot slot = (RewardAdSlot) request;
            log("load codeId=" + slot.codeId);
            LocalAd ad = new LocalAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }
    }

    public static final class AdManager {
        private AdManager() {
        }

        public String getSDKVersion() {
            return SDK_VERSION;
        }

        public RewardAdLoader createAdNative(Activity activity) {
            return RewardAdSdk::load;
        }
    }

    private static final class LocalAd implements RewardVideoAd {
        private final RewardAdSlot slot;
        private InteractionListener listener;

        LocalAd(RewardAdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(InteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            shownListener = listener;
            if (nextAdByHand) {
                nextAdByHand = false;
                return;
            }
            log("play " + slot.codeId + " to the end");
            Bundle extra = new Bundle();
            extra.putString("rewardName", slot.rewardName);
            extra.putInt("rewardAmount", slot.rewardAmount);
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            listener.onRewardArrived(true, 0, extra);
            listener.onAdClose();
        }
    }
}
