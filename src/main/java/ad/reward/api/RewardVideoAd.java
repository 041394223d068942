/*
 * Declares a reward video ad that is shown on an Activity and reports show, click, close,
 * completion, error, skip and reward outcomes to one InteractionListener.
 */
package ad.reward.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * 激励视频广告接口
 */
public interface RewardVideoAd {
    void showRewardVideoAd(Activity activity);

    void setRewardAdInteractionListener(InteractionListener listener);

    /**
     * 激励视频广告交互监听
     */
    interface InteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /**
         * Reports the reward result with a type code and a Bundle of extra values.
         */
        void onRewardArrived(boolean isSuccess, int rewardType, Bundle extra);

        /**
         * 激励视频广告验证回调监听
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
