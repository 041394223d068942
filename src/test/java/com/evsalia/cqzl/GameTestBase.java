/*
 * Base for Robolectric tests that drive AppActivity the way the game does. Before each test it
 * puts RewardAdSdk and GromoreAdManager's static fields back to a fresh state; a test then
 * launches the activity, sends JS messages with js, advances the main looper's clock with idle,
 * and reads the scripts logged under the JS tag or counts other log lines. After each test the
 * activity is destroyed unless the test already did that itself.
 */
package com.evsalia.cqzl;

import android.content.Context;
import android.content.SharedPreferences;

import ads.RewardAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Launches AppActivity as the game does and reads what JS receives from the Cocos stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<AppActivity> game;

    /** The managers keep static state, as in one process; each test starts as a new one. */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        RewardAdSdk.reset();
        // Each name must be a static field of GromoreAdManager, since set is given a null target.
        // Boolean fields go back to false and every other field to null.
        for (String name : new String[] {"initialized", "initializing", "loading", "activeSession"}) {
            Field field = GromoreAdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
    }

    @After
    public void destroy() {
        // Several tests destroy the activity part way through, so teardown only destroys one that
        // is still alive.
        if (game != null && !game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    protected void launch() {
        game = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        // Running what is due right after create and resume lets posted work finish before the
        // test goes on. For example, RewardAdSdk.start answers on the main looper, so isStarted
        // only turns true after this idle.
        idle(0);
    }

    /**
     * The store where privacy consent is kept under privacy_accepted. Tests write it before a
     * launch or read it after a type 7 message.
     */
    protected static SharedPreferences privacyPrefs() {
        return RuntimeEnvironment.getApplication()
            .getSharedPreferences("hyzl_privacy", Context.MODE_PRIVATE);
    }

    /** One message from JS, then the main looper runs what is due now. */
    protected static void js(int type, String data) {
        SDKApplication.onRecvJavaScript(type, data);
        idle(0);
    }

    protected static void idle(long seconds) {
        // This advances the fake clock by the given number of seconds and runs every task that
        // falls due by then; with 0 it runs only what is already due.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    protected static List<String> scripts() {
        // These are the messages logged under the JS tag, in order, and they build up until
        // ShadowLog.clear is called.
        return ShadowLog.getLogsForTag("JS").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static long logCount(String tag, String text) {
        // This is a substring match, so one line that holds the text counts once, whatever else it
        // says.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }
}
