/*
 * Marker interface that adds nothing to RewardAdBridgeBase.
 */
package ad.reward.bridge;

import ad.reward.api.RewardAdBridgeBase;

public interface RewardAdBridge extends RewardAdBridgeBase {

}
