package ad.reward.api;

/** Base of the ad request option types. */
public interface AdRequestBase {
}
