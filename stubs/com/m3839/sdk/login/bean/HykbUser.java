package com.m3839.sdk.login.bean;

/** Stand-in for the Hykb login SDK's signed-in user. */
public final class HykbUser {
    private final String userId;
    private final String nick;
    private final int type;
    private final String accessToken;

    public HykbUser(String userId, String nick, int type, String accessToken) {
        this.userId = userId;
        this.nick = nick;
        this.type = type;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public int getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
