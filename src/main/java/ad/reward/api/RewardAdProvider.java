package ad.reward.api;

/** Reward ad provider API. */
public interface RewardAdProvider extends AdBaseApi {
}
