package ad.reward.api;

/** What RewardAdLoader.LoadResultCallback receives. */
public interface AdLoadResult {
}
