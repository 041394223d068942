/*
 * Marker interface that adds no members to AdRequestBase.
 */
package ad.reward.impl;

import ad.reward.api.AdRequestBase;

public interface RewardAdOptions extends AdRequestBase {
}
