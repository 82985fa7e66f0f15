package com.teltario.camera.util;

/**
 * The user's account for the app's online services. No sign-in service is part of the app, so no
 * user is ever logged in.
 */
public final class UserAccount {
    private static UserAccount sInstance;

    private UserAccount() {
    }

    public static synchronized UserAccount getInstance() {
        if (sInstance == null) {
            sInstance = new UserAccount();
        }
        return sInstance;
    }

    public static boolean isLoggedIn() {
        return false;
    }
}
