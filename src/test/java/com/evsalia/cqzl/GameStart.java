package com.evsalia.cqzl;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the Cocos engine's part under Robolectric, the host. Launches AppActivity, asks
 * the channel as the JS layer does, passes each line of the file named by -Dmessages ("type data")
 * to SDKApplication.onRecvJavaScript, lets 35 s of main-looper time pass after each, and destroys
 * the activity at the end. android.util.Log goes to the console, so each script that JS receives
 * is printed, and so is the age tip's state after each message.
 * Run: mvn -q test -Dtest=GameStart -Dmessages=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void run() throws IOException {
        ShadowLog.stream = System.out;
        String path = System.getProperty("messages");
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("name the file of JS messages: -Dmessages=FILE");
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), UTF_8);
        } catch (IOException e) {
            throw new IOException("cannot read the file of JS messages " + path + ": " + e, e);
        }
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class)
            .create().start().resume();
        System.out.println("channel: " + SDKApplication.getDistributionChannel()
            + ", isHykbChannel=" + SDKApplication.isHykbChannel());
        for (String line : lines) {
            String[] message = line.trim().split(" ", 2);
            if (message[0].isEmpty()) {
                continue;
            }
            SDKApplication.onRecvJavaScript(Integer.parseInt(message[0]), message.length > 1 ? message[1] : "");
            ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
            printAgeTip(game.get());
        }
        game.pause().stop().destroy();
        System.out.println("activity destroyed");
    }

    /** What the screen shows beside the game: the age tip, once it has been added. */
    private static void printAgeTip(Activity activity) {
        for (ImageView tip : ageTips(activity)) {
            System.out.println("screen: age tip " + (tip.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
    }

    /** The image views added to the activity's content: the age tip. */
    static List<ImageView> ageTips(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<ImageView> tips = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                tips.add((ImageView) content.getChildAt(i));
            }
        }
        return tips;
    }
}
