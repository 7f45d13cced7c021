// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the signed-in user a request is made for.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_UserInfo {
    private final String loginCookie;
    private final String uin;

    public TVK_UserInfo(String loginCookie, String uin) {
        this.loginCookie = loginCookie;
        this.uin = uin;
    }
}
