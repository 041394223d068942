package ads;

import ad.reward.api.AdRequest;
import ad.reward.impl.AdConfig;

/**
 * Stand-in for the ad SDK's reward video request. The code id names the ad unit, and the reward
 * name and amount are what a watched ad pays; the other targeting settings have no effect here.
 */
public final class RewardAdSlot implements AdRequest {
    final String codeId;
    final String rewardName;
    final int rewardAmount;
    private final AdConfig adConfig;

    private RewardAdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        adConfig = builder.adConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public static final class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;
        private AdConfig adConfig;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdConfig(AdConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        public RewardAdSlot build() {
            return new RewardAdSlot(this);
        }
    }
}
