package ad.reward.api;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * Provider plugin context.
 */
public interface PluginContext {

    /**
     * Receives a code together with the plugin's class loader, resources and a config bundle.
     */
    void onPluginListener(int code, ClassLoader classLoader, Resources mResources, Bundle super_config);

    /**
     * Get provider plugin context config.
     */
    Bundle config();

    /**
     * plugin package name
     */
    String packageName();
}
