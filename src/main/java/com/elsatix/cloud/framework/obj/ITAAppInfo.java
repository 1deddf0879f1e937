/*
 * Holds one app's package name, authority string and login state. mFlag is a bit set: bit 0x01
 * records whether the authority is enabled and bit 0x02 whether a user is logged in. login and
 * logout keep that bit in step with mLoginUser, so getUserId returns null whenever no user is
 * held.
 */
package com.elsatix.cloud.framework.obj;

public class ITAAppInfo {
    private String mPackageName;
    //授权地址
    private String mAuthority;
    public static final int FLAG_APP_AUTHORISED = 0x01;
    //用户登录到app
    public static final int FLAG_USER_LOGIN = 0x02;
    //标志位
    private int mFlag;
    //代表app中登录用户的信息
    private ITAUserInfo mLoginUser;

    public ITAAppInfo(String pkgName){
        mPackageName = pkgName;
    }

    public String getPackageName() { return mPackageName; }

    public void setAuthority(String authority) {
        mAuthority = authority;
    }

    public String getAuthority() {
        return mAuthority;
    }

    public void enableAuthority(boolean enabled) {
        // Clears the authority bit, then sets it again only when enabled, so the login bit
        // survives. For example, with mFlag 0x03, enableAuthority(false) leaves 0x02.
        mFlag = (mFlag & ~FLAG_APP_AUTHORISED) | (enabled ? FLAG_APP_AUTHORISED : 0);
    }

    public boolean isAuthorityEnabled() {
        return (mFlag & FLAG_APP_AUTHORISED) != 0;
    }

    public void login(ITAUserInfo userInfo) {
        mLoginUser = userInfo;
        mFlag |= FLAG_USER_LOGIN;
    }

    public void logout() {
        mLoginUser = null;
        mFlag &= ~FLAG_USER_LOGIN;
    }

    public boolean isUserLogin() {
        return (mFlag & FLAG_USER_LOGIN) != 0;
    }

    public String getUserId() {
        return mLoginUser != null ? mLoginUser.getUserId() : null;
    }

    public ITAUserInfo getUserInfo() {
        return mLoginUser;
    }
}
