/*
 * Tests the reward video flow. JS type 3, with an optional JSON request (placement, rewardLabel,
 * rewardAmount, playerName), loads and shows an ad through RewardAdSdk, and each request gets one
 * onRewardVideoAd script: completed, cancelled, failed, timeout or unavailable. Type 7 stores
 * privacy consent, which the SDK needs before it starts. RewardAdSdk's hooks decide how the next
 * start, load or show behaves; without them a load succeeds and the ad plays to the end on its
 * own.
 */
package com.evsalia.cqzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ad.reward.api.RewardVideoAd;
import ad.reward.impl.AdConfig;
import ads.RewardAdSdk;
import ads.RewardAdSlot;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RewardAdTest extends GameTestBase {
    private static final String COMPLETED = result("completed");

    private static String result(String status) {
        // This is the exact text of the result script, with the status single-quoted.
        return "cc && cc.jsbcb && cc.jsbcb.onRewardVideoAd && cc.jsbcb.onRewardVideoAd('" + status + "');";
    }

    private void launchWithConsent() {
        // commit writes synchronously, so the consent is already stored when the activity reads it
        // during launch.
        privacyPrefs().edit().putBoolean("privacy_accepted", true).commit();
        launch();
    }

    /** A request whose ad the test plays by hand; returns the shown ad's listener. */
    private static RewardVideoAd.InteractionListener requestByHand() {
        // By the time js returns, the load and show have run under idle(0), so shownListener is
        // the listener for this request.
        RewardAdSdk.playNextAdByHand();
        js(3, "");
        return RewardAdSdk.shownListener();
    }

    /** Lets every delay settle and returns the results JS got, clearing the log. */
    private static List<String> settle() {
        // 35 s is enough for the 30 s load timeout and the 5 s resume delay seen in the tests
        // below.
        idle(35);
        List<String> scripts = scripts();
        ShadowLog.clear();
        return scripts;
    }

    @Test
    public void startReadsStoredConsent() {
        launch();
        assertFalse(RewardAdSdk.isStarted());
        game.pause().stop().destroy();

        launchWithConsent();
        assertTrue(RewardAdSdk.isStarted());
    }

    @Test
    public void consentPayloadsAreStoredAndStartTheSdk() {
        launch();
        // None of these count as consent: a plain other word, an empty object, action declined, an
        // empty string or null.
        for (String ignored : Arrays.asList("yes", "{}", "{\"action\":\"declined\"}", "", null)) {
            js(7, ignored);
            assertFalse(ignored, privacyPrefs().getBoolean("privacy_accepted", false));
        }
        assertFalse(RewardAdSdk.isStarted());
        // Accepted forms are the bare word or a JSON object with an action of accepted.
        // Surrounding whitespace and letter case, in both key and value, do not matter.
        for (String accepted : Arrays.asList("accepted", "  ACCEPTED\n", "{\"action\":\"accepted\"}", " {\"Action\":\"Accepted\"} ")) {
            // Consent is cleared before each payload, so each one has to store it on its own.
            privacyPrefs().edit().clear().commit();
            js(7, accepted);
            assertTrue(accepted, privacyPrefs().getBoolean("privacy_accepted", false));
        }
        assertTrue(RewardAdSdk.isStarted());
    }

    @Test
    public void rewardAdPlaysAndAnswersCompletedOnce() {
        launchWithConsent();
        js(3, "{\"placement\":\"chest\",\"rewardLabel\":\"gold\",\"rewardAmount\":5,\"playerName\":\"hero\"}");
        // The amount and name in the log are the request's rewardAmount and rewardLabel.
        assertEquals(1, logCount("GromoreAdManager", "reward verify=true, amount=5, name=gold"));
        assertEquals(Collections.singletonList(COMPLETED), settle());
    }

    @Test
    public void requestCarriesAdConfigThroughTheContract() {
        launchWithConsent();
        js(3, "{\"placement\":\"chest\",\"rewardLabel\":\"gold\",\"rewardAmount\":5,\"playerName\":\"hero\"}");
        // The mapping is placement to userId, rewardLabel to scene and rewardAmount to
        // rewardCount. Volume is 1.0, the ad is not server-side, and the extra map carries the
        // flag show_adn_load_error_detail set to true.
        AdConfig config = ((RewardAdSlot) RewardAdSdk.lastRequest()).getAdConfig();
        assertEquals("chest", config.getUserId());
        assertEquals("gold", config.getScene());
        assertEquals(5, config.getRewardCount());
        assertEquals(1.0f, config.getVolume(), 0f);
        assertFalse(config.isServerSide());
        assertEquals(Boolean.TRUE, config.getExtraObject().get("show_adn_load_error_detail"));
    }

    @Test
    public void requestFallsBackToDefaults() {
        launchWithConsent();
        // With null, empty, non-JSON input, or empty fields and a non-numeric amount, the defaults
        // apply: userId "reward_video", scene "广告奖励" and count 1. The count of 1 log line holds on
        // each pass because settle clears the log.
        for (String request : Arrays.asList(null, "", "not json", "{\"placement\":\"\",\"rewardLabel\":\"\",\"rewardAmount\":\"x\"}")) {
            js(3, request);
            AdConfig config = ((RewardAdSlot) RewardAdSdk.lastRequest()).getAdConfig();
            assertEquals(request, "reward_video", config.getUserId());
            assertEquals(request, "广告奖励", config.getScene());
            assertEquals(request, 1, config.getRewardCount());
            assertEquals(request, 1, logCount("GromoreAdManager", "placement=reward_video, userId=default_user"));
            assertEquals(Collections.singletonList(COMPLETED), settle());
        }
    }

    @Test
    public void completedByRewardByVideoEndOrByA28SecondWatch() {
        launchWithConsent();
        RewardVideoAd.InteractionListener ad = requestByHand();
        ad.onAdShow();
        // A verified reward completes the session. In the next parts, video end completes it, and
        // so does closing after 25 s on screen with neither a reward nor a video end.
        ad.onRewardVerify(true, 1, "gold", 0, "");
        ad.onAdClose();
        assertEquals(Collections.singletonList(COMPLETED), settle());

        ad = requestByHand();
        ad.onAdShow();
        ad.onVideoComplete();
        ad.onAdClose();
        assertEquals(Collections.singletonList(COMPLETED), settle());

        ad = requestByHand();
        ad.onAdShow();
        idle(25);
        ad.onAdClose();
        assertEquals(Collections.singletonList(COMPLETED), settle());
    }

    @Test
    public void cancelledByEarlyCloseOrSkipWithoutClose() {
        launchWithConsent();
        RewardVideoAd.InteractionListener ad = requestByHand();
        ad.onAdShow();
        // Closing after 20 s on screen, with no reward or video end, is cancelled.
        idle(20);
        ad.onAdClose();
        assertEquals(Collections.singletonList(result("cancelled")), settle());

        ad = requestByHand();
        ad.onAdShow();
        idle(29);
        // A skip with no close is reported as cancelled within the next 2 s, without a settle.
        ad.onSkippedVideo();
        idle(2);
        assertEquals(Collections.singletonList(result("cancelled")), scripts());
    }

    @Test
    public void failedOnLoadErrorVideoErrorOrCloseBeforeShowAndReportedOnce() {
        launchWithConsent();
        RewardAdSdk.failNextLoad(20001, "no fill");
        js(3, "");
        assertEquals(Collections.singletonList(result("failed")), settle());

        RewardVideoAd.InteractionListener ad = requestByHand();
        ad.onAdShow();
        // Two video errors still give only one failed result.
        ad.onVideoError();
        ad.onVideoError();
        ad.onAdClose();
        assertEquals(Collections.singletonList(result("failed")), settle());

        ad = requestByHand();
        // Closing an ad that was never shown counts as failed.
        ad.onAdClose();
        assertEquals(Collections.singletonList(result("failed")), settle());
    }

    @Test
    public void timeoutWhenTheLoadNeverAnswersAndUnavailableWhileItRuns() {
        launchWithConsent();
        // The held load never answers. A second request while it runs gets unavailable at once,
        // nothing more arrives by 29 s, and timeout arrives at 30 s. The hold covers one load
        // only, so the next request completes.
        RewardAdSdk.holdNextLoad();
        js(3, "");
        js(3, "");
        assertEquals(Collections.singletonList(result("unavailable")), scripts());
        idle(29);
        assertEquals(1, scripts().size());
        idle(1);
        assertEquals(Arrays.asList(result("unavailable"), result("timeout")), settle());
        js(3, "");
        assertEquals(Collections.singletonList(COMPLETED), settle());
    }

    @Test
    public void unavailableWithoutConsentAndBeforeTheSdkHasStarted() {
        launch();
        // Without consent the SDK never starts, so a request is unavailable.
        js(3, "");
        assertEquals(Collections.singletonList(result("unavailable")), settle());

        // The start after consent fails, so this request is unavailable. By the following request
        // the SDK has started, since failNextStart covers only one start.
        RewardAdSdk.failNextStart();
        js(7, "accepted");
        assertFalse(RewardAdSdk.isStarted());
        js(3, "");
        assertEquals(Collections.singletonList(result("unavailable")), settle());
        js(3, "");
        assertEquals(Collections.singletonList(COMPLETED), settle());
    }

    @Test
    public void hostResumeFinishesAShownSessionAndLeavesAnUnshownOne() {
        launchWithConsent();
        RewardVideoAd.InteractionListener ad = requestByHand();
        ad.onAdShow();
        ad.onRewardArrived(true, 0, null);
        // A host resume with a shown session that has its reward finishes it as completed after 5
        // s: nothing has arrived at 4 s, and the result is there at 5 s.
        game.pause().resume();
        idle(4);
        assertTrue(scripts().isEmpty());
        idle(1);
        assertEquals(Collections.singletonList(COMPLETED), settle());

        // A resume before the request does not end a session shown afterwards; that session waits
        // for its own video end and close.
        game.pause().resume();
        ad = requestByHand();
        ad.onAdShow();
        idle(5);
        assertTrue(scripts().isEmpty());
        ad.onVideoComplete();
        ad.onAdClose();
        assertEquals(Collections.singletonList(COMPLETED), settle());

        RewardAdSdk.holdNextLoad();
        js(3, "");
        // A resume while the load is still held leaves the unshown session alone, and it ends
        // later by timeout.
        game.pause().resume();
        idle(5);
        assertTrue(scripts().isEmpty());
        assertEquals(Collections.singletonList(result("timeout")), settle());
    }
}
