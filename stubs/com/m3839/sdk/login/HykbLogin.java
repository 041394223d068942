package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;

import java.util.UUID;

/**
 * Stand-in for the Hykb login SDK; no account server is reached. init succeeds, login signs a
 * local user in with an id and token made at login, and checkAnti allows a signed-in user and
 * refuses when nobody is signed in. Only a test's own call (failNextInit, failNextLogin,
 * answerNextAnti) makes the next answer carry another code and message.
 */
public final class HykbLogin {
    public static final int CODE_NOT_SIGNED_IN = 1001;

    private static HykbUserListener userListener;
    private static HykbAntiListener antiListener;
    private static HykbUser user;
    private static int logins;
    private static Answer nextInit;
    private static Answer nextLogin;
    private static Answer nextAnti;

    private HykbLogin() {
    }

    /** The stand-in has no debug output; the flag has no effect. */
    public static void setDebug(boolean debug) {
    }

    public static void setUserListener(HykbUserListener listener) {
        userListener = listener;
    }

    public static void setAntiListener(HykbAntiListener listener) {
        antiListener = listener;
    }

    public static void init(Activity activity, String gameId, int orientation, HykbV2InitListener listener) {
        Answer answer = nextInit;
        nextInit = null;
        if (answer != null) {
            listener.onFailed(answer.code, answer.message);
        } else {
            listener.onSucceed();
        }
    }

    public static void login(Activity activity) {
        Answer answer = nextLogin;
        nextLogin = null;
        if (answer != null) {
            userListener.onLoginFailed(answer.code, answer.message);
            return;
        }
        logins++;
        user = new HykbUser("local-" + logins, "Player " + logins, 1, UUID.randomUUID().toString());
        userListener.onLoginSucceed(user);
    }

    public static HykbUser getUser() {
        return user;
    }

    public static void checkAnti(Activity activity) {
        Answer answer = nextAnti;
        nextAnti = null;
        if (answer != null) {
            antiListener.onAnti(answer.code, answer.message);
        } else if (user != null) {
            antiListener.onAnti(0, "user " + user.getUserId() + " may play");
        } else {
            antiListener.onAnti(CODE_NOT_SIGNED_IN, "nobody is signed in");
        }
    }

    public static void releaseSDK() {
        user = null;
        userListener = null;
        antiListener = null;
    }

    /** Test hook: the next init answers onFailed with this code and message. */
    public static void failNextInit(int code, String message) {
        nextInit = new Answer(code, message);
    }

    /** Test hook: the next login answers onLoginFailed with this code and message. */
    public static void failNextLogin(int code, String message) {
        nextLogin = new Answer(code, message);
    }

    /** Test hook: the next anti check answers onAnti with this code and message. */
    public static void answerNextAnti(int code, String message) {
        nextAnti = new Answer(code, message);
    }

    private static final class Answer {
        final int code;
        final String message;

        Answer(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
