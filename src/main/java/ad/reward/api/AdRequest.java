package ad.reward.api;

/** A request handed to RewardAdLoader.loadRewardVideoAd; the ad SDK's slot is one. */
public interface AdRequest {
}
