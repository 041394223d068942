package ad.reward.api;

/** Base of the ad provider APIs. */
public interface AdBaseApi {
}
