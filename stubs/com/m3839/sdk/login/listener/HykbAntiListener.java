package com.m3839.sdk.login.listener;

/** Stand-in for the Hykb login SDK's anti-addiction callback. */
public interface HykbAntiListener {
    void onAnti(int code, String message);
}
