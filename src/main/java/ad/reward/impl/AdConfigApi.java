package ad.reward.impl;

import java.util.Map;

/** Read side of an ad request's configuration; AdConfig is built through its Builder. */
public interface AdConfigApi {

    boolean isPreload();

    InteractionConfig getInteractionConfig();

    DrawConfig getDrawConfig();

    boolean isRewardEnabled();

    float getVolume();

    float getExpressWidth();

    float getExpressHeight();

    boolean isServerSide();

    boolean isShowLoading();

    String getScene();

    int getRewardCount();

    String getUserId();

    boolean isBidding();

    String getMediaId();

    boolean isMute();

    Map getExtraObject();

    /** Interstitial ad settings. */
    interface InteractionConfig {
    }

    /** Draw video ad settings. */
    interface DrawConfig {
    }

    /** Native ad settings. */
    interface NativeConfig {
    }

    /** Feed ad settings. */
    interface FeedConfig {
    }
}
