package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos engine's helper. There is no GL thread here, so a task runs at once on
 * the caller's thread.
 */
public final class Cocos2dxHelper {
    private Cocos2dxHelper() {
    }

    public static void runOnGLThread(Runnable task) {
        task.run();
    }
}
