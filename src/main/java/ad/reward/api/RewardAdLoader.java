/*
 * Declares how a reward video ad is loaded: loadRewardVideoAd takes a request and one
 * LoadListener, which reports an error code and message, a cached signal with or without the ad,
 * or the loaded ad itself.
 */
package ad.reward.api;

public interface RewardAdLoader {
    void loadRewardVideoAd(AdRequest adRequest, LoadListener listener);

    interface LoadListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(RewardVideoAd ad);

        /**
         * Overload of the argument-free cached callback that also hands over the cached ad.
         */
        void onRewardVideoCached(RewardVideoAd ad);
    }

    interface ResultCallback {
        void onError(int code, String message);

    }

    interface LoadErrorListener {
        void onError(int code, String message);
    }

    interface ShowErrorListener {
        void onError(int code, String message);
    }

    interface CacheErrorListener {
        void onError(int code, String message);
    }

    interface LoadResultCallback {
        void onResult(AdLoadResult result);
    }

    interface ResultErrorListener {
        void onError(int code, String message);
    }
}
