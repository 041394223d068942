package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JS bridge. No JS engine runs here: each script is written to
 * android.util.Log under the tag "JS", which is how the start and the tests see what JS receives.
 */
public final class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JS";

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
