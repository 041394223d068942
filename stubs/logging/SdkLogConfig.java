package logging;

/** Stand-in for the ad SDK's log settings: whether the SDK stand-in logs what it does. */
public final class SdkLogConfig {
    private final boolean enabled;

    private SdkLogConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final class Builder {
        private boolean enabled;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /** The stand-in has no debug output; the flag is accepted and has no effect. */
        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public SdkLogConfig build() {
            return new SdkLogConfig(enabled);
        }
    }
}
