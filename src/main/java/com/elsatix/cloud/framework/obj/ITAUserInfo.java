package com.elsatix.cloud.framework.obj;

/**
 * The user logged in to an app.
 */
public class ITAUserInfo {
    private final String mUserId;

    public ITAUserInfo(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
