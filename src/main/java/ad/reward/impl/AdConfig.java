/*
 * Carries ad settings such as reward, server-side reward, user, scene, volume, size and extra
 * values, exposed through AdConfigApi getters. The constructor is private, so instances come only
 * from the nested Builder. Builder fields start at defaults, its setters return the Builder for
 * chaining, and build copies each field into a fresh AdConfig. Numbers and strings are fixed at
 * build time, but the extras map is passed by reference.
 */
package ad.reward.impl;

import java.util.HashMap;
import java.util.Map;

public class AdConfig implements AdConfigApi {

    /**
     * 激励视频
     */
    private boolean rewardEnabled;
    /**
     * build always overwrites this, and Builder starts scene as an empty string, so it stays
     * non-null unless setScene(null) is called.
     */
    private String scene = "";
    /**
     * 激励视频服务器奖励参数配置
     */
    private boolean serverSide;
    private int rewardCount;
    private String userId;
    /**
     * 竞价
     */
    private boolean bidding;
    private boolean showLoading;
    /**
     * 是否预加载广告
     */
    private boolean preload;
    /**
     * 媒体id
     */
    private String mediaId;
    /**
     * 静音模式
     */
    private boolean mute;
    /**
     * 音量
     */
    private float volume;
    private float expressWidth;
    private float expressHeight;
    /**
     * 额外传入的参数
     */
    private Map extraObject;

    /**
     * Private so that Builder.build is the only way to obtain an instance.
     */
    private AdConfig() {
    }

    @Override
    public boolean isPreload() {
        return preload;
    }

    @Override
    public InteractionConfig getInteractionConfig() {
        getFeedConfig();
        return null;
    }

    @Override
    public DrawConfig getDrawConfig() {
        getNativeConfig();
        return null;
    }

    public NativeConfig getNativeConfig() {
        return null;
    }

    public FeedConfig getFeedConfig() {
        return null;
    }

    @Override
    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getExpressWidth() {
        return expressWidth;
    }

    @Override
    public float getExpressHeight() {
        return expressHeight;
    }

    @Override
    public boolean isServerSide() {
        return serverSide;
    }

    @Override
    public boolean isShowLoading() {
        return showLoading;
    }

    @Override
    public String getScene() {
        return scene;
    }

    @Override
    public int getRewardCount() {
        return rewardCount;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public boolean isBidding() {
        return bidding;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    /**
     * Returns the very map the Builder filled, so putExtra calls on that Builder after build still
     * show up here.
     */
    @Override
    public Map getExtraObject() {
        return extraObject;
    }

    public static class Builder {

        private boolean rewardEnabled;
        private String scene;
        private boolean serverSide;
        private int rewardCount;
        private String userId;
        private boolean bidding;

        private boolean mute;// 为true时静音，不设置的情况下默认不静音

        private boolean showLoading;

        private boolean preload;//默认不预加载
        private float volume;
        private String mediaId;
        /**
         * Both express dimensions start at 80, and build copies them as they are.
         */
        private float expressWidth = 80;
        private float expressHeight = 80;
        /**
         * Starts as an empty HashMap that putExtra fills and build hands over to the config
         * without copying.
         */
        private Map extraObject = new HashMap();

        /**
         * Gives scene an empty default so a built config reports an empty scene when setScene is
         * never called.
         */
        public Builder() {
            this.scene = "";
        }

        /**
         * A repeated key replaces the earlier value, as HashMap.put does.
         */
        public Builder putExtra(String key, Object value) {
            if (extraObject != null) {
                extraObject.put(key, value);
            }
            return this;
        }

        public Builder setServerSide(boolean serverSide) {
            this.serverSide = serverSide;
            return this;
        }

        /**
         * No range check, so zero or negative counts pass straight into the config.
         */
        public Builder setRewardCount(int rewardCount) {
            this.rewardCount = rewardCount;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored as given, with no clamping, and independent of the mute flag.
         */
        public Builder setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public AdConfig build() {
            AdConfig adConfig = new AdConfig();
            adConfig.rewardEnabled = this.rewardEnabled;
            adConfig.bidding = this.bidding;
            adConfig.volume = this.volume;
            adConfig.mute = this.mute;
            // Shares the map rather than copying it, so later edits through the Builder also reach
            // this config.
            adConfig.extraObject = this.extraObject;
            adConfig.preload = this.preload;
            adConfig.serverSide = this.serverSide;
            adConfig.userId = this.userId;
            adConfig.scene = this.scene;
            adConfig.rewardCount = this.rewardCount;
            adConfig.showLoading = this.showLoading;
            adConfig.expressWidth = this.expressWidth;
            adConfig.expressHeight = this.expressHeight;
            adConfig.mediaId = this.mediaId;

            return adConfig;
        }
    }
}
