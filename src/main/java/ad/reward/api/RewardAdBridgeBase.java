package ad.reward.api;

/** Base of the reward ad bridge types. */
public interface RewardAdBridgeBase {
}
