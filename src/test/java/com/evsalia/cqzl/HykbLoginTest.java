/*
 * Tests the Hykb flow through JS message types: 12 initializes with a gameId and orientation, 10
 * logs in, 11 runs the anti check, 13 shows or hides the age tip and 7 gives consent. Answers come
 * back as scripts that call cc.jsbcb.onHykbLogin or onHykbAnti with a quoted JSON string, which
 * answers() unwraps. HykbLogin's hooks failNextInit, failNextLogin and answerNextAnti set what the
 * next SDK call returns.
 */
package com.evsalia.cqzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m3839.sdk.login.HykbLogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class HykbLoginTest extends GameTestBase {

    /** The JSON objects that JS got through cc.jsbcb.EVENT("..."), clearing the log. */
    private static List<JSONObject> answers(String event) throws JSONException {
        // Every script must have this exact shape; anything else fails the assertion on the next
        // lines.
        String prefix = "cc && cc.jsbcb && cc.jsbcb." + event + " && cc.jsbcb." + event + "(";
        List<JSONObject> answers = new ArrayList<>();
        for (String script : scripts()) {
            assertTrue(script, script.startsWith(prefix) && script.endsWith(");"));
            // What sits between the prefix and the closing ");" is a quoted string literal.
            // Wrapping it in brackets lets JSONArray parse it, getString(0) gives the JSON text,
            // and that text is parsed again. For example, onHykbLogin("{\"status\":\"success\"}");
            // gives an object whose status is success.
            String literal = script.substring(prefix.length(), script.length() - 2);
            answers.add(new JSONObject(new JSONArray("[" + literal + "]").getString(0)));
        }
        // Clearing here means the next call sees only the scripts that arrive after this one.
        ShadowLog.clear();
        return answers;
    }

    private static JSONObject onlyAnswer(String event) throws JSONException {
        List<JSONObject> answers = answers(event);
        // The message lists every answer, so a duplicate or unexpected answer shows up in the
        // failure.
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    private ImageView ageTip() {
        // Any ImageView child of the content view counts, so expecting exactly one also checks
        // that showing the tip again reuses the same view.
        List<ImageView> tips = GameStart.ageTips(game.get());
        assertEquals("one age tip view", 1, tips.size());
        return tips.get(0);
    }

    @Test
    public void initAppliesTheConfigAndAFailureAnswersAFailedLogin() throws JSONException {
        launch();
        // A valid init logs its config and sends no login answer.
        js(12, "{\"gameId\":\"g1\",\"orientation\":0}");
        assertEquals(1, logCount("HykbSdkManager", "init gameId=g1, orientation=0"));
        assertTrue(answers("onHykbLogin").isEmpty());
        game.pause().stop().destroy();

        launch();
        HykbLogin.failNextInit(500, "bad game");
        js(12, "{\"gameId\":\"\",\"orientation\":2}");
        // answers() cleared the log above, so this count of 1 comes from the second init. It shows
        // that the second init, given an empty gameId and orientation 2, still logged gameId g1
        // and orientation 0.
        assertEquals(1, logCount("HykbSdkManager", "init gameId=g1, orientation=0"));
        JSONObject answer = onlyAnswer("onHykbLogin");
        assertEquals("failed", answer.getString("status"));
        assertEquals(500, answer.getInt("code"));
        assertEquals("bad game", answer.getString("message"));
        // A failed init only answers a failed login; it does not finish the activity.
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void loginBeforeInitIsReplayedAndAHeldUserIsCached() throws JSONException {
        launch();
        // No type 12 has been sent, yet this login still succeeds with a user that has a token.
        js(10, "");
        JSONObject first = onlyAnswer("onHykbLogin");
        assertEquals("success", first.getString("status"));
        assertEquals("login succeed", first.getString("message"));
        JSONObject user = first.getJSONObject("user");
        assertFalse(user.getString("accessToken").isEmpty());

        // The second login, with a user already held, answers "cached" with the same user object.
        js(10, "");
        JSONObject second = onlyAnswer("onHykbLogin");
        assertEquals("cached", second.getString("message"));
        assertEquals(user.toString(), second.getJSONObject("user").toString());
    }

    @Test
    public void loginWaitsThroughAFailedInitUntilOneSucceeds() throws JSONException {
        launch();
        HykbLogin.failNextInit(-2, "network down");
        // The failed init answers the waiting login as failed. A later successful init then sends
        // a second login answer, a success, without a new type 10 message.
        js(10, "");
        assertEquals("failed", onlyAnswer("onHykbLogin").getString("status"));
        js(12, "");
        assertEquals("success", onlyAnswer("onHykbLogin").getString("status"));
    }

    @Test
    public void antiCheckBlocksUntilAUserIsSignedIn() throws JSONException {
        launch();
        js(12, "");
        // An anti check with nobody signed in is blocked with the SDK's not-signed-in code.
        js(11, "");
        JSONObject blocked = onlyAnswer("onHykbAnti");
        assertEquals("blocked", blocked.getString("status"));
        assertFalse(blocked.getBoolean("allowed"));
        assertEquals(HykbLogin.CODE_NOT_SIGNED_IN, blocked.getInt("code"));

        js(10, "");
        // This drains the login answer so that onlyAnswer below sees only the anti answer.
        answers("onHykbLogin");
        js(11, "");
        JSONObject allowed = onlyAnswer("onHykbAnti");
        assertEquals("success", allowed.getString("status"));
        assertTrue(allowed.getBoolean("allowed"));
    }

    @Test
    public void antiAllowedByCodeOrByAnAllowingMessage() throws JSONException {
        launch();
        js(12, "");
        // Each row is code, message, expected allowed. Codes 0 and 200 allow whatever the message
        // is. Code 1001 allows only with the message "已实名"; with a null message or the other
        // messages shown it is blocked.
        Object[][] cases = {
            {0, "any", true}, {200, null, true}, {1001, null, false},
            {1001, "未成年人游戏时间已用完", false}, {1001, "已实名", true}, {1001, "请稍后再试", false},
        };
        for (Object[] c : cases) {
            HykbLogin.answerNextAnti((Integer) c[0], (String) c[1]);
            js(11, "");
            JSONObject answer = onlyAnswer("onHykbAnti");
            assertEquals(c[0] + " " + c[1], c[2], answer.getBoolean("allowed"));
            // status is "success" exactly when allowed is true, and "blocked" otherwise.
            assertEquals(c[2] == Boolean.TRUE ? "success" : "blocked", answer.getString("status"));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void ageTipIsShownInTheTopRightCornerAndHidden() {
        launch();
        js(13, "");
        ImageView tip = ageTip();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertNotNull(tip.getDrawable());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
        assertEquals(128, params.width);
        assertEquals(172, params.height);
        assertEquals(36, params.topMargin);
        assertEquals(36, params.rightMargin);
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);

        js(13, "{\"visible\":false}");
        // Hiding uses GONE, not INVISIBLE, and showing again brings back the same single view.
        assertEquals(View.GONE, tip.getVisibility());
        js(13, "{\"visible\":true}");
        assertEquals(View.VISIBLE, ageTip().getVisibility());
    }

    @Test
    public void exitCodesFinishTheActivityOnce() {
        launch();
        js(12, "");
        // A blocked anti answer with this code and message does not finish the activity.
        HykbLogin.answerNextAnti(1001, "请稍后再试");
        js(11, "");
        assertFalse(game.get().isFinishing());

        // Login error 2005 finishes the activity. The anti answer 1102 that follows adds no second
        // finish, as the log count of 1 shows.
        HykbLogin.failNextLogin(2005, "account banned");
        js(10, "");
        assertTrue(game.get().isFinishing());
        HykbLogin.answerNextAnti(1102, "closed");
        js(11, "");
        assertEquals(1, logCount("HykbSdkManager", "finish activity for sdk callback"));
    }

    @Test
    public void hostDestroyReleasesLoginHidesTheAgeTipAndStopsConsent() throws JSONException {
        launch();
        js(10, "");
        js(13, "");
        ImageView tip = ageTip();
        // Destroying the host hides the tip, drops the HykbLogin user and sends a login answer,
        // which is drained here.
        game.pause().stop().destroy();
        assertEquals(View.GONE, tip.getVisibility());
        assertNull(HykbLogin.getUser());
        answers("onHykbLogin");

        js(11, "");
        // After destroy, an anti request is answered through onHykbLogin with "activity missing".
        assertEquals("activity missing", onlyAnswer("onHykbLogin").getString("message"));
        // Consent sent after destroy is not stored.
        js(7, "accepted");
        assertFalse(privacyPrefs().getBoolean("privacy_accepted", false));
    }

    @Test
    public void channelIsHykbAndUnknownTypesAreDropped() {
        // The channel is read before any launch, so it does not depend on an activity.
        assertTrue(SDKApplication.isHykbChannel());
        assertEquals("hykb", SDKApplication.getDistributionChannel());
        launch();
        // An unknown type sends no script, even after 35 s of looper time.
        js(99, "accepted");
        idle(35);
        assertTrue(scripts().isEmpty());
    }
}
