package ads;

import logging.SdkLogConfig;

/**
 * Stand-in for the ad SDK's start settings. The app id is required by RewardAdSdk.init and the
 * log config decides whether the stand-in logs; the other settings have no effect here.
 */
public final class AdSdkConfig {
    final String appId;
    final SdkLogConfig logConfig;

    private AdSdkConfig(Builder builder) {
        appId = builder.appId;
        logConfig = builder.logConfig;
    }

    public static final class Builder {
        private String appId;
        private SdkLogConfig logConfig;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder setPaidApp(boolean paidApp) {
            return this;
        }

        public Builder setUseMediaPlayer(boolean useMediaPlayer) {
            return this;
        }

        public Builder setLogConfig(SdkLogConfig logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public AdSdkConfig build() {
            return new AdSdkConfig(this);
        }
    }
}
