package com.m3839.sdk.login.listener;

/** Stand-in for the Hykb login SDK's init callbacks. */
public interface HykbV2InitListener {
    void onSucceed();

    void onFailed(int code, String message);
}
